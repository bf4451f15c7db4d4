/*
 * Forwards a short click to the shared callback with the bound control and its layout, passing
 * false where the long-click listener passes true.
 */
package app.split

import android.view.View
import com.quarelor.data.Control

/**
 * [View.OnClickListener] which implements [Control] click behavior.
 */
class ControlClickListener(
        private val layout: CachedRelativeLayout,
        private val callback: (Control, Boolean, CachedRelativeLayout) -> Unit,
        private val control: Control
) : View.OnClickListener {
    override fun onClick(view: View?) {
        callback(control, false, layout)
    }
}
