/*
 * Clears the recognize-map overlays on every touch event, then passes the event to the gesture
 * detector, whose result decides whether the touch is consumed.
 */
package app.map.overlay

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.quarelor.ui.fragment.RecognizeMapFragment

class RecognizeMapTouchListener(private val recognizeFragment: RecognizeMapFragment, private val gestureDetector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        RecognizeMapFragment.removeOverlayViews(recognizeFragment)
        return gestureDetector.onTouchEvent(event)
    }
}
