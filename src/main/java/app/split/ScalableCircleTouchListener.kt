/*
 * Sends every touch on the view to the scale detector tied to the circle view.
 */
package app.split

import android.view.MotionEvent
import android.view.View
import com.quarelor.ui.view.ScalableCircleView

class ScalableCircleTouchListener(private val view: ScalableCircleView)
    : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        ScalableCircleView.scaleDetectorOf(view).onTouchEvent(event)

        // Returning true consumes each event, so the view keeps receiving the rest of the gesture.
        return true
    }
}
