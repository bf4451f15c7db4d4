/*
 * Clears one control on the recognition map. It finds the adapter item whose id matches, removes
 * that item's anchor and numbers, and refreshes the list. It then takes the control's marker image
 * out of the main layout and sets the adapter again on the circles map view at the default scale
 * so the map redraws. If controlAdapter is null, the item update is skipped.
 */
package app.map.overlay

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ViewIds
import com.quarelor.ui.fragment.RecognizeMapFragment
import com.quarelor.ui.view.map.CirclesMapView

class ClearControlClickListener(
    val fragment: RecognizeMapFragment,
    val id: Int,
    val imageView: ImageView,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            controlAdapter?.let { adapter ->
                adapter.items.find { it.id == this@ClearControlClickListener.id }?.apply {
                    setAnchor(null)
                    setNumbers(null)
                }
                adapter.notifyDataSetChanged()
            }
            view?.findViewById<RelativeLayout>(ViewIds.mainLayout)?.removeView(imageView)
            requireView().findViewById<CirclesMapView>(ViewIds.subSamplingView)
                .setAdapter(controlAdapter!!, getDefaultScale())
        }
    }
}
