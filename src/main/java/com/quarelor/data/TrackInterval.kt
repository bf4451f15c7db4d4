package com.quarelor.data

import android.graphics.PointF
import android.location.Location
import app.gpx.TrackPoint
import com.quarelor.ui.view.map.ControlsRouteMapView

/**
 * A stretch of the track drawn in one colour: its points, their places on the map ([projected]) and the index of
 * the paint its average value ([average]: speed, heart rate or elevation) falls in.
 */
class TrackInterval(first: TrackPoint) {

    enum class ValueType { HR, SPEED, ELEVATION }

    val points = arrayListOf(first)
    val projected = ArrayList<PointF>()
    /** The average last computed, for the current value type. */
    var cache: Float? = null
    var paintIndex = 0

    /** Adds [point] at [index], or at the end when null. */
    fun addPoint(point: TrackPoint, index: Int?) {
        if (index == null) points.add(point) else points.add(index, point)
        cache = null
    }

    fun addProjected(point: PointF, index: Int?) {
        if (index == null) projected.add(point) else projected.add(index, point)
    }

    /** Speed in m/s, heart rate in beats per minute, elevation in metres. */
    fun average(type: ValueType): Float {
        cache?.let { return it }
        val value = when (type) {
            ValueType.HR -> points.map { it.hr }.average().toFloat()
            ValueType.ELEVATION -> points.map { it.elevation }.average().toFloat()
            ValueType.SPEED -> {
                var meters = 0f
                val result = FloatArray(1)
                for (i in 1 until points.size) {
                    Location.distanceBetween(points[i - 1].latitude, points[i - 1].longitude, points[i].latitude, points[i].longitude, result)
                    meters += result[0]
                }
                val seconds = (points.last().time - points.first().time) / 1000f
                if (seconds > 0) meters / seconds else 0f
            }
        }
        cache = value
        return value
    }

    /** Picks one of [count] paints by where the average lies between [min] and [max]. */
    fun updatePaint(type: ValueType, max: Float, min: Float, count: Int) {
        paintIndex = if (max > min) {
            ((average(type) - min) / (max - min) * (count - 1)).toInt().coerceIn(0, count - 1)
        } else {
            count - 1
        }
    }

    /** Places the points on the map again through [transform]. */
    fun reproject(transform: ControlsRouteMapView.RouteTransform) {
        points.forEachIndexed { i, point ->
            projected.getOrNull(i)?.let { transform.project(point, it) }
        }
    }

    fun applyTransform(transform: ControlsRouteMapView.RouteTransform) = reproject(transform)
}
