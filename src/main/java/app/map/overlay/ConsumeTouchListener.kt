/*
 * Returns true for every touch, so the view swallows all touch events.
 */
package app.map.overlay

import android.view.MotionEvent
import android.view.View

class ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean = true
}
