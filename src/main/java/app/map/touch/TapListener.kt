/*
 * Handles single taps on the map. A tap near the route stores that route point's view position as
 * the map's touchPoint, and any other tap clears it; either way the tap is then reported to
 * onRouteTap.
 */
package app.map.touch

import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent

internal class TapListener(
    private val holder: RouteTouchListener.TapListenerHolder
) : GestureDetector.SimpleOnGestureListener() {
    private val owner get() = holder.touchListener.owner

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        var foundPoint: PointF? = null
        if (owner.mapView.isNearRoute(PointF(event.x, event.y))) {
            val maybePoint =
                owner.mapView.nearestRoutePoint(PointF(event.x, event.y)) ?: return false
            foundPoint = owner.mapView.sourceToViewCoord(maybePoint)
        }
        owner.mapView.touchPoint = foundPoint
        owner.mapView.onRouteTap?.invoke(event, owner.mapView.touchPoint ?: PointF())
        // onTouch runs the tap detector before its up branch resets selection, so a control
        // inserted by the matching down is still known here and is removed.
        if (holder.touchListener.selectedId != -1 && holder.touchListener.hasSelection) {
            owner.mapView.selectedControl = controlsOf(owner.mapView).find { it.id == holder.touchListener.selectedId }
            owner.mapView.removeSelectedControl()
            owner.mapView.selectedControl = null
        }
        owner.mapView.invalidate()
        return true
    }
}
