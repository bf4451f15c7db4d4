/*
 * Track point stored by Realm, with helpers for map and drawing coordinates; every constructor
 * parameter has a default, which gives the no-argument constructor Realm needs.
 */
package app.gpx

import android.graphics.PointF
import com.google.android.gms.maps.model.LatLng
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import io.realm.RealmObject

open class TrackPoint(
    var time: Long = 0,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var elevation: Double = 0.0,
    var hr: Int = 0,
    var cadence: Float = 0f,
    var endOfSegment: Boolean = false
): RealmObject() {
    /**
     * Not stored. toPointF refills this one object, so each call overwrites the previous result,
     * with x as latitude and y as longitude.
     */
    @io.realm.annotations.Ignore val pointF = PointF()
    val latLng: LatLng get() = LatLng(latitude, longitude)
    /**
     * Copies only time, position and elevation; hr, cadence and endOfSegment keep their current
     * values.
     */
    fun copyFrom(another: TrackPoint) {
        time = another.time
        latitude = another.latitude
        longitude = another.longitude
        elevation = another.elevation
    }
    fun toPointF(): PointF {
        pointF.x = latitude.toFloat()
        pointF.y = longitude.toFloat()
        return pointF
    }
    fun formatTime() = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date(time))

    override fun toString(): String {
        return super.toString() + toPointF().toString() + " " + formatTime()
    }
}
