/*
 * Handles a click on a control in the list. A short click makes it the single selected control and
 * rebinds the map view. A long click on a placed control adds a removal button over the main
 * layout near the clicked item. Both paths start with removeOverlayViews, and a long click on an
 * unplaced control does nothing beyond that call.
 */
package app.map.overlay

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ViewIds
import com.quarelor.R
import com.quarelor.data.Control
import com.quarelor.ui.fragment.RecognizeMapFragment
import com.quarelor.ui.view.map.CirclesMapView
import com.quarelor.util.dpToPx

class ControlClickAction(private val fragment: RecognizeMapFragment) :
    (Control, Boolean, View) -> Unit {
    override fun invoke(control: Control, longClick: Boolean, view: View) {
        fragment.removeOverlayViews()
        if (!longClick) {
            fragment.controlAdapter!!.items.forEach { it.selected = false }
            // Matching is by number, and find selects only the first item with that number.
            control.number().let { id ->
                fragment.controlAdapter!!.items.find { it.number() == id }
                    ?.let { it.selected = true }
            }
            fragment.controlAdapter!!.notifyDataSetChanged()
            fragment.updateHintText()
            val imageView =
                fragment.findCachedViewById(ViewIds.subSamplingView) as CirclesMapView
            // Rebinding with the default scale lets the map view show the new selection.
            imageView.setAdapter(fragment.controlAdapter!!, fragment.getDefaultScale())
        } else if (control.isPlaced()) {
            val loc = IntArray(2)
            view.getLocationOnScreen(loc)
            val controlID = control.number()
            val button = ImageView(fragment.context)
            button.setImageResource(R.drawable.outline_remove_48)
            button.tag = "button"
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // Screen coordinates become margins: with density 2 and the view at (300, 900), the
            // button lands at left 288 and top 768.
            layoutParams.topMargin = loc[1] - dpToPx(66)
            layoutParams.leftMargin = loc[0] - dpToPx(6)
            (fragment.findCachedViewById(ViewIds.mainLayout) as RelativeLayout?)
                ?.addView(button, layoutParams)
            button.setOnClickListener(ClearControlClickListener(fragment, controlID, button))
        }
    }

}
