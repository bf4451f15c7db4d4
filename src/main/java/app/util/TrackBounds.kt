package app.util

import android.graphics.Rect
import app.gpx.TrackPoint
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min

/** The bounds of the track, or null for an empty track. */
fun trackBounds(points: List<TrackPoint>): LatLngBounds? {
    if (points.isEmpty()) return null
    val builder = LatLngBounds.builder()
    for (point in points) {
        builder.include(LatLng(point.latitude, point.longitude))
    }
    return builder.build()
}

/**
 * The largest rect centred in [rect] with the proportions of [bounds] (longitudes shortened by the
 * cosine of the middle latitude, as ControlsRouteMapView.LinearTransform.fit projects them).
 */
fun fitBounds(rect: Rect, bounds: LatLngBounds): Rect {
    val latitudeFactor = cos((bounds.northeast.latitude + bounds.southwest.latitude) * PI / 360)
    val trackWidth = (bounds.northeast.longitude - bounds.southwest.longitude) * latitudeFactor
    val trackHeight = bounds.northeast.latitude - bounds.southwest.latitude
    if (trackWidth <= 0 || trackHeight <= 0) return Rect(rect)
    val scale = min(rect.width() / trackWidth, rect.height() / trackHeight)
    val width = (trackWidth * scale).toInt()
    val height = (trackHeight * scale).toInt()
    val left = rect.left + (rect.width() - width) / 2
    val top = rect.top + (rect.height() - height) / 2
    return Rect(left, top, left + width, top + height)
}
