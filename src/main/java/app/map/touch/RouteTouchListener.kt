/*
 * Turns touches on the map view into edits of georeference controls and the map's transform. Each
 * event first goes to a long-press and a tap GestureDetector, and only events both leave
 * unconsumed reach the down, move and up handling. A down picks a control or the nearest route
 * point and may insert a control. Moves reshape the transform or move the selected control, then
 * reapply the transform to every coordinate interval. Up folds any pending pan into the
 * transformer and may add a control at the release point. TapListener reads selectedId and
 * hasSelection to delete a control that a down just inserted.
 */
package app.map.touch

import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.gpx.TrackPoint
import com.quarelor.data.TrackInterval
import com.quarelor.ui.view.map.ControlsRouteMapView
import com.quarelor.ui.view.map.ControlsRouteMapView.AffineTransform
import com.quarelor.ui.view.map.ControlsRouteMapView.TwoPointsTransformer
import com.quarelor.util.dpToPx

internal class RouteTouchListener(
    internal val owner: com.quarelor.ui.view.map.RouteTouchListenerSupplier
) : View.OnTouchListener {
    private val longPressHolder: LongPressListener by
        lazy(LongPressListenerHolder(this))

    internal val longPressListener: LongPressListener get() = longPressHolder

    private val tapListener: TapListener by lazy(TapListenerHolder(this))

    /**
     * Because onTouch uses ||, the tap detector never sees an event that the long-press detector
     * already reported as handled.
     */
    private val longPressDetector: GestureDetector by lazy {
        GestureDetector(owner.mapView.context, longPressListener)
    }
    private val tapDetector: GestureDetector by lazy {
        GestureDetector(owner.mapView.context, tapListener)
    }
    /**
     * These scratch points are changed in place; each lazy call builds a new PointF, so the points
     * never share an instance.
     */
    private val touchPoint: PointF by lazy(PointFactory.emptyPoint)
    private val downPoint: PointF by lazy(PointFactory.originPoint)
    /**
     * These coordinates are copied into, never reassigned. startCoord is set on down; endCoord
     * comes from the other split on down or from the release point on up.
     */
    private val startCoord: TrackPoint by lazy(CoordinateFactory.originCoord)
    private val endCoord: TrackPoint by lazy(CoordinateFactory.emptyCoord)
    /**
     * This holds from a down near the route until up, cancel or a second finger; moves are ignored
     * while it is false.
     */
    private var touching: Boolean = false
    /**
     * This is set only when this gesture's down inserted a control, so TapListener can delete that
     * control on a tap.
     */
    internal var hasSelection: Boolean = false
    /**
     * -1 means no control; otherwise it is the id of the control hit or inserted on down.
     */
    internal var selectedId: Int = -1
    /**
     * This is cleared when a TwoPointsTransformer control is hit, which skips the nearest-point
     * lookup; it is set back to true before the down ends.
     */
    private var useNearest: Boolean = true

    // whether the event is still within the touch radius of the long-press position
    internal fun isNearStart(event: MotionEvent): Boolean {
        // For example, a long press at (100,100) and an event at (103,104) give distance 5, which
        // is near when touchRadius is at least 5. With no recorded press, nothing counts as near.
        val lastEvent = longPressListener.lastEvent ?: return false
        return Math.hypot(
                (lastEvent.x - event.x).toDouble(),
                (lastEvent.y - event.y).toDouble(),
            )
            .toFloat() <= touchRadius(owner.mapView)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // GestureDetector passes back listener results such as onDown and onSingleTapUp, so when
        // one returns true the event skips the handling below.
        if (
            longPressDetector.onTouchEvent(event) ||
                tapDetector.onTouchEvent(event)
        ) {
            return true
        }
        if (owner.mapView.isHidingControls) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                hasSelection = false
                selectedId = -1
                downPoint.x = event.x
                downPoint.y = event.y
                touching = owner.mapView.isNearRoute(downPoint)

                if (touching && owner.mapView.georeferenceSplits.isNotEmpty()) {
                    if (owner.mapView.transform is AffineTransform) {
                        val control = findControl(owner.mapView, downPoint)
                        if (control != null) selectedId = control.id
                    }
                    if (owner.mapView.transform is TwoPointsTransformer) {
                        val control = findControl(owner.mapView, downPoint)
                        if (control != null) {
                            selectedId = control.id
                            useNearest = false
                            val split = owner.mapView.georeferenceSplits.find { s ->
                                s.id == selectedId
                            }
                            if (split != null) {
                                val startCoordPoint =
                                    owner.mapView.routePointOf(split, coordinatesOf(owner.mapView), owner.mapView.georeferenceSplits)
                                startCoord.copyFrom(startCoordPoint)
                                if (controlsOf(owner.mapView).size >= 2) {
                                    // The other split is chosen by position: selectedId 0 reads
                                    // index 1, and selectedId 3 reads index 0.
                                    val endCoordPoint =
                                        owner.mapView.routePointOf(
                                            owner.mapView.georeferenceSplits[if (selectedId == 0) 1 else 0],
                                            coordinatesOf(owner.mapView),
                                            owner.mapView.georeferenceSplits
                                        )
                                    endCoord.copyFrom(endCoordPoint)
                                }
                            }
                        }
                    }
                    // This runs for affine hits and misses alike; only a TwoPointsTransformer hit
                    // clears useNearest.
                    if (useNearest) {
                        val pt =
                            owner.mapView.nearestRoutePoint(downPoint)
                        if (pt != null) {
                            // The same index is used into both the route points and the coordinate
                            // list.
                            val coord = coordinatesOf(owner.mapView)[ routeOf(owner.mapView).indexOf(pt) ]
                            // A control is inserted only when two splits and two controls already
                            // exist and no control was hit.
                            if (
                                owner.mapView.georeferenceSplits.size >= 2 &&
                                    controlsOf(owner.mapView).size >= 2 &&
                                    selectedId == -1
                            ) {
                                // The time since the first coordinate is divided by 1000 and
                                // truncated: 125000 minus 5000 gives 120.
                                selectedId =
                                    insertControl(
                                            owner.mapView,
                                            ((coord.time -
                                                    coordinatesOf(owner.mapView).first().time) / 1000)
                                                .toInt(),
                                            pt,
                                        )
                                        .id
                                hasSelection = true
                                // The two-point transformer is saved in linearTransform and
                                // replaced by a fresh AffineTransform, so later moves take the
                                // affine branch.
                                if (owner.mapView.transform is TwoPointsTransformer) {
                                    owner.mapView.linearTransform = owner.mapView.transform as TwoPointsTransformer
                                    owner.mapView.transform = owner.mapView.AffineTransform()
                                }
                            }
                            startCoord.copyFrom(coord)
                        }
                    }
                    useNearest = true
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                touching = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!touching) return false
                // With no splits, or with one split and a selected control, the finger pans the
                // transform.
                if (
                    owner.mapView.georeferenceSplits.isEmpty() ||
                        (owner.mapView.georeferenceSplits.size == 1 && selectedId != -1)
                ) {
                    val t = owner.mapView.transform
                    if (t is TwoPointsTransformer) {
                        // This is the pending pan in source units: a down at x 200, the finger at
                        // 150 and scale 2 give anchorX 25.
                        t.anchorX = (downPoint.x - event.x) / owner.mapView.scale
                        t.anchorY = (downPoint.y - event.y) / owner.mapView.scale
                    }
                    // A lone control is kept on its route point by projecting startCoord through
                    // the current transform.
                    if (controlsOf(owner.mapView).size == 1) {
                        if (startCoord.toPointF().x != 0.0f) {
                            owner.mapView.transform?.project(startCoord, touchPoint)
                            controlsOf(owner.mapView)[0].x = touchPoint.x
                            controlsOf(owner.mapView)[0].y = touchPoint.y
                        }
                    }
                } else {
                    touchPoint.x = event.x
                    touchPoint.y = event.y
                    val similarityTransform = owner.mapView.transform
                    if (
                        similarityTransform is TwoPointsTransformer &&
                            owner.mapView.georeferenceSplits.isNotEmpty() &&
                            controlsOf(owner.mapView).size >= 1 &&
                            startCoord.toPointF().x != 0.0f
                    ) {
                        owner.mapView.viewToSourceCoord(touchPoint, owner.mapView.tempPoint)
                        // startCoord is pinned to the finger's source position and endCoord to the
                        // other control's coord; selectedId 0 uses control 1, and any other value
                        // uses control 0.
                        similarityTransform.setPoints(
                            startCoord,
                            endCoord,
                            owner.mapView.tempPoint,
                            controlsOf(owner.mapView)[
                                    if (selectedId != -1 && selectedId == 0) 1
                                    else 0,
                                ]
                                .coord,
                        )
                        if (selectedId != -1) {
                            controlsOf(owner.mapView)
                                .find { it.id == selectedId }
                                ?.x = owner.mapView.tempPoint.x
                            controlsOf(owner.mapView)
                                .find { it.id == selectedId }
                                ?.y = owner.mapView.tempPoint.y
                        }
                    } else if (owner.mapView.transform is AffineTransform) {
                        // In affine mode only the selected control follows the finger; with
                        // selectedId -1, find yields null and nothing moves.
                        owner.mapView.viewToSourceCoord(touchPoint, owner.mapView.tempPoint)
                        controlsOf(owner.mapView)
                            .find { it.id == selectedId }
                            ?.x = owner.mapView.tempPoint.x
                        controlsOf(owner.mapView)
                            .find { it.id == selectedId }
                            ?.y = owner.mapView.tempPoint.y
                    }
                }
                owner.mapView.updateRoute()
                for (interval: TrackInterval in owner.mapView.mCoordinateIntervals) {
                    // A null transform returns false at once, which skips invalidate and the
                    // long-press check.
                    owner.mapView.transform?.let { interval.applyTransform(it) } ?: return false
                }
                owner.mapView.invalidate()
                // Once the finger leaves the touch radius, later isNearStart calls return false.
                if (!isNearStart(event)) longPressListener.lastEvent = null
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // fold the pending drag offset into the transformer's offset
                val t = owner.mapView.transform
                if (t is TwoPointsTransformer) {
                    // For example, offsetX 10 with anchorX 25 becomes offsetX -15.
                    t.offsetX -= t.anchorX.toDouble()
                    t.offsetY -= t.anchorY.toDouble()
                    t.anchorX = 0f
                    t.anchorY = 0f
                }
                touchPoint.x = event.x
                touchPoint.y = event.y
                // A drag that began on the route, with a non-affine transform and no control
                // picked, adds a control at the release point if it moved more than 5 dp.
                if (
                    touching &&
                        owner.mapView.transform !is AffineTransform &&
                        selectedId == -1 &&
                        Math.hypot(
                                (downPoint.x - touchPoint.x).toDouble(),
                                (downPoint.y - touchPoint.y).toDouble(),
                            )
                            .toFloat() > dpToPx(5)
                ) {
                    val nearestPoint = owner.mapView.nearestRoutePoint(touchPoint)
                    if (nearestPoint != null) {
                        endCoord.copyFrom(
                            coordinatesOf(owner.mapView)[
                                    routeOf(owner.mapView).indexOf(nearestPoint),
                                ]
                        )
                        insertControl(
                            owner.mapView,
                            ((endCoord.time - coordinatesOf(owner.mapView).first().time) / 1000)
                                .toInt(),
                            nearestPoint,
                        )
                        // onFirstControlAdded fires once; after that, hasOverlay suppresses it.
                        if (owner.mapView.hasOverlay.not()) {
                            owner.mapView.onFirstControlAdded?.invoke()
                            owner.mapView.hasOverlay = true
                        }
                    }
                }
                selectedId = -1
                touching = false
                owner.mapView.invalidate()
                longPressListener.lastEvent = null
                hasSelection = false
            }
        }
        // A down away from the route returns false, reporting the event as not consumed.
        return touching
    }

    /**
     * These are initializers handed to lazy; each invoke returns a new default PointF.
     */
    private class PointFactory(private val kind: Int) : () -> PointF {
        override fun invoke(): PointF = PointF()

        companion object {
            val originPoint = PointFactory(0)
            val emptyPoint = PointFactory(1)
        }
    }

    private class CoordinateFactory(private val kind: Int) : () -> TrackPoint {
        override fun invoke(): TrackPoint = TrackPoint()

        companion object {
            val originCoord = CoordinateFactory(0)
            val emptyCoord = CoordinateFactory(1)
        }
    }

    /**
     * This serves as the lazy initializer and as the listener's path back to this
     * RouteTouchListener and its owner.
     */
    internal class LongPressListenerHolder(
        internal val touchListener: RouteTouchListener
    ) : () -> LongPressListener {
        override fun invoke(): LongPressListener = LongPressListener(this)
    }

    internal class TapListenerHolder(internal val touchListener: RouteTouchListener) : () -> TapListener {
        override fun invoke(): TapListener = TapListener(this)
    }
}
