/*
 * Gesture callbacks for the map's long-press detector. A long press is kept in lastEvent so
 * RouteTouchListener can clear it once the finger leaves the touch radius.
 */
package app.map.touch

import android.view.GestureDetector
import android.view.MotionEvent

internal class LongPressListener(
    private val holder: RouteTouchListener.LongPressListenerHolder
) : GestureDetector.SimpleOnGestureListener() {
    internal var lastEvent: MotionEvent? = null

    private val owner get() = holder.touchListener.owner

    /**
     * This is true only when removeDeleteButtons exists and returns true, which makes onTouch stop
     * handling this down.
     */
    override fun onDown(event: MotionEvent): Boolean = owner.mapView.removeDeleteButtons?.invoke() == true

    override fun onLongPress(event: MotionEvent) {
        lastEvent = event
        if (holder.touchListener.isNearStart(event)) {
            owner.mapView.handleLongPress(event)
            if (owner.mapView.selectedControl != null) {
                owner.mapView.onControlLongPress?.invoke(event)
            }
        }
    }
}
