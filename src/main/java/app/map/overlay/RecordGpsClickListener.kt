package app.map.overlay

import android.view.View
import com.quarelor.ui.fragment.RecordGpsFragment

class RecordGpsClickListener(
    val fragment: RecordGpsFragment,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.recordModel?.let {
            it.setEndOfSegment(true)
            RecordGpsFragment.getViewModel(fragment).addPoint(it)
            fragment.statsStore.points.lastOrNull()?.setEndOfSegment(true)
            fragment.statsStore.notifyDataSetChanged()
        }
    }
}
