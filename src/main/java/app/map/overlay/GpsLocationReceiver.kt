/*
 * Turns each broadcast fix into a TrackPoint and records it in the fragment: the status text, the
 * last location and point, the session's points and the list the screen shows.
 */
package app.map.overlay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.widget.TextView
import app.ViewIds
import app.gpx.TrackPoint
import com.quarelor.ui.fragment.RecordGpsFragment

/** Receives the fixes LocationService broadcasts and adds each to the recorded list and the track. */
class GpsLocationReceiver(private val fragment: RecordGpsFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A broadcast without a location extra is dropped before any state changes.
        val location = intent?.getParcelableExtra<Location>("location") ?: return
        val point = TrackPoint(location.time, location.latitude, location.longitude, location.altitude)
        (fragment.getCachedView(ViewIds.statusText) as TextView?)?.text = fragment.formatLocation(location)
        fragment.lastLocation = location
        fragment.lastPoint = point
        fragment.viewModel.addPoint(point)
        // These items are the points the save button writes to GPX.
        fragment.pointsAdapter.items.add(point)
        fragment.pointsAdapter.notifyDataSetChanged()
    }
}
