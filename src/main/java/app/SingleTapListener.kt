/*
 * Gesture listener that calls the target's onTap only for confirmed single taps and returns true
 * to mark each one handled.
 */
package app

import android.view.GestureDetector
import android.view.MotionEvent

class SingleTapListener(val target: TapTarget) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        target.onTap()
        return true
    }
}
