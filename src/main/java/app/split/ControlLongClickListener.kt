/*
 * Forwards a long press to the shared callback with true as the flag, then gives long-press haptic
 * feedback from the layout.
 */
package app.split

import android.view.HapticFeedbackConstants
import android.view.View
import com.quarelor.data.Control

/**
 * [View.OnLongClickListener] which implements [Control] long-click behavior.
 */
class ControlLongClickListener(
        private val layout: CachedRelativeLayout,
        private val callback: (Control, Boolean, CachedRelativeLayout) -> Unit,
        private val control: Control)
    : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        callback(control, true, layout)
        layout.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        // Returning true consumes the long press, so the view does not also deliver a normal
        // click.
        return true
    }
}
