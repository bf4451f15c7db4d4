/*
 * One-line internal accessors that give the touch code in this package the view's touch slop,
 * control lookup, controls, coordinates, route and split insertion.
 */
package app.map.touch

import android.graphics.PointF
import app.gpx.TrackPoint
import com.quarelor.data.Control
import com.quarelor.ui.view.map.ControlsRouteMapView

/** How far (px) a touch may move and still count as the same press. */
internal fun touchRadius(view: ControlsRouteMapView): Float = view.scaledTouchSlop.toFloat()

/**
 * Null when the view finds no control at the touch.
 */
internal fun findControl(view: ControlsRouteMapView, point: PointF): Control? = view.findControlNear(point)

internal fun controlsOf(view: ControlsRouteMapView): List<Control> = view.mControls

internal fun coordinatesOf(view: ControlsRouteMapView): List<TrackPoint> = view.mCoordinates

internal fun routeOf(view: ControlsRouteMapView): List<PointF> = view.mRoute

internal fun insertControl(view: ControlsRouteMapView, time: Int, point: PointF): Control =
    view.insertSplit(time, point)
