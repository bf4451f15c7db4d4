/*
 * Ends the current GPS segment. It marks the last point as a segment end and adds it through the
 * view model, flags the last list item the same way, and refreshes the list. Nothing happens when
 * there is no last point.
 */
package app.map.overlay

import android.view.View
import com.quarelor.ui.fragment.RecordGpsFragment

class RecordGpsClickListener(
    val fragment: RecordGpsFragment,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.lastPoint?.let {
            it.endOfSegment = true
            fragment.viewModel.addPoint(it)
            fragment.pointsAdapter.items.lastOrNull()?.endOfSegment = true
            fragment.pointsAdapter.notifyDataSetChanged()
        }
    }
}
