/*
 * Drives a GPS recording screen: it starts platform location and satellite-status updates, shows a
 * satellite count, an elapsed-time clock and a pace-or-coordinates readout, and tears these down
 * across the fragment lifecycle. Views are reached through a lazily built id-to-view cache, which
 * clearCachedViews empties once the view is destroyed. onPause removes location updates and stops
 * the recording service, while the satellite callbacks stay registered until onDestroyView. The
 * view model comes from the activity's store, so it is shared with the other fragments of that
 * activity.
 */
package com.quarelor.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.GnssStatus
import android.location.GpsStatus
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import app.core.SatelliteSearchListener
import app.ViewIds
import app.gpx.TrackPoint
import app.sync.training.TrainingSession
import app.ui.adapter.GpsPointListAdapter
import app.map.overlay.GpsLocationReceiver
import com.quarelor.R
import com.quarelor.service.LocationService
import java.util.Locale

open class RecordGpsFragment : BaseFragment() {
    /**
     * Recording start in epoch milliseconds; while it is null, updateTimer shows zero elapsed
     * time.
     */
    var startTime: Long? = null
    var viewCache: HashMap<Int, View?>? = null
    var lastPoint: TrackPoint? = null
    /**
     * While true, updateTimer keeps rescheduling itself; stopLocationService sets it back to
     * false.
     */
    var isRecording: Boolean = false
    /**
     * Running distance in metres, added to by formatLocation and reset to zero on a jump of 1000 m
     * or more.
     */
    var totalDistance: Float = 0f
    var lastLocation: Location? = null
    /**
     * Kept so that onDestroyView can unregister the same callback or listener object that
     * startLocationUpdates registered.
     */
    private var gnssStatusCallback: GnssStatus.Callback? = null
    private var gpsStatusListener: GpsStatus.Listener? = null

    internal fun updateSatelliteCount(count: Int) {
        // A zero count leaves the satellites row and its text untouched.
        if (count != 0) {
            val linearLayout = getCachedView(ViewIds.satellitesLayout) as LinearLayout?
            linearLayout?.visibility = View.VISIBLE
            (getCachedView(ViewIds.satellitesText) as TextView?)?.text = count.toString()
        }
    }

    /**
     * Once four fixes are collected, returns the average pace (minutes per kilometre) of the
     * last three segments and the total distance; otherwise returns the coordinates.
     */
    internal fun formatLocation(location: Location): String {
        val previousLocation = lastLocation
        var avgSpeedMin = 0f
        if (previousLocation != null) {
            val distance: Float = location.distanceTo(previousLocation)
            // A jump of 1000 m or more is treated as a fresh start and resets the running distance
            // instead of adding to it.
            if (distance < 1000) {
                totalDistance += distance
            } else {
                totalDistance = 0f
            }
            // a fix at the same place makes no leg to take a pace from
            if (distance > 0) locationList.add(location)
            // Four fixes give three legs; afterwards the oldest fix is dropped, so the window
            // slides and each later fix that moved yields a new pace.
            if (locationList.size == 4) {
                var i = 0
                while (i < 3) {
                    // Milliseconds per metre times 1000/60000 gives minutes per kilometre: for
                    // example, 30000 ms over 100 m is 300 ms/m, which is 5 min/km.
                    avgSpeedMin += (Math.abs(locationList.get(i).time - locationList.get(i + 1).time)
                            / locationList.get(i).distanceTo(locationList.get(i + 1))
                            * (1000.0f / 60000))

                    i++
                }
                locationList.removeAt(0)
                return "${com.quarelor.util.paceText(context, (avgSpeedMin / 3))} (${com.quarelor.util.distanceText(context, totalDistance)})"
            }
        }
        // Locale.CANADA makes the decimal separator a point, and each coordinate is shown with six
        // decimals.
        return String.format(Locale.CANADA, "%.6f,%.6f", location.latitude, location.longitude)
    }

    override fun getCachedView(viewId: Int): View? {
        // The map is created on first use. A cached null falls through the elvis operator, so that
        // id is searched again on the next call.
        val viewCache: HashMap<Int, View?> = this.viewCache
            ?: HashMap<Int, View?>().also { this.viewCache = it }
        return viewCache[viewId]
                ?: this.view?.let { root ->
                    root.findViewById<View>(viewId).also {
                        viewCache.put(viewId, it)
                    }
                }
    }

    /**
     * Resolved against the activity's store and default factory, the same sources that
     * ViewModelStoreProvider and DefaultFactoryProvider return.
     */
    internal val viewModel: TrainingSession by createViewModelLazy(
            TrainingSession::class,
            { requireActivity().viewModelStore },
            { requireActivity().defaultViewModelProviderFactory }
    )
    /**
     * Window of up to four fixes from which formatLocation derives pace.
     */
    private val locationList: ArrayList<Location> by lazy {  ArrayList<Location>() }
    val pointsAdapter: GpsPointListAdapter by lazy {  GpsPointListAdapter() }

    val gpsReceiver: GpsLocationReceiver by lazy {
        GpsLocationReceiver(
                this
        )
    }

    val satelliteSearchListener: SatelliteSearchListener by lazy {  SatelliteSearchListener() }

    fun updateTimer() {

        val currentTime = System.currentTimeMillis()
        // For example, 3725000 ms elapsed gives 3725 s, 62 min and 1 h, shown as 01:02:05; under
        // an hour only mm:ss is shown.
        val elapsedTime = currentTime - (startTime ?: System.currentTimeMillis())
        val seconds = elapsedTime / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val secondsDisplay: Long = seconds - minutes * 60
        val minutesDisplay: Long = minutes - hours * 60
        val timerText = getCachedView(ViewIds.timerText) as android.widget.TextView?


        timerText?.text   =  when {
            hours == 0L -> String.format(Locale.getDefault(), "%02d:%02d", minutesDisplay, secondsDisplay)
            else -> String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutesDisplay, secondsDisplay)
        }
        // Reposts itself every second while recording; because it posts through the view, no ticks
        // are scheduled when there is no view.
        if (isRecording) view?.postDelayed({
            updateTimer() }, 1000)
    }

    fun stopLocationService() {
        // Cleared before the service stops, so the pending timer tick does not repost itself.
        isRecording = false
        activity?.stopService(Intent(context, LocationService::class.java))
    }

    fun startLocationUpdates() {
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        var satellitesCount: Int = 0
        if (locationManager != null) {
            // The dialog only informs the user; registration below continues even while GPS is
            // off.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                com.quarelor.util.showDialog(context, R.string.turn_gps_on, hideCancel = true,
                        onButton = { })
            }
            // On API 24 and later, GnssStatus is used only when fine location is granted; older
            // releases use GpsStatus.Listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (activity != null && activity?.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.registerGnssStatusCallback(object : GnssStatus.Callback() {
                        override fun onSatelliteStatusChanged(gnssStatus: GnssStatus) {
                            satellitesCount = gnssStatus.satelliteCount
                            updateSatelliteCount(satellitesCount)
                        }
                    }.also { gnssStatusCallback = it })
                }
            } else {
                locationManager.addGpsStatusListener(object : GpsStatus.Listener {

                    override fun onGpsStatusChanged(event: Int) {
                        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                            val gpsStatus = locationManager.getGpsStatus(null)
                            if (gpsStatus != null) {
                                satellitesCount = gpsStatus.satellites.count()
                                updateSatelliteCount(satellitesCount)
                            }
                        }
                    }
                }.also { gpsStatusListener = it })
            }


            // Requests a GPS fix every 500 ms with no minimum distance, delivered to
            // satelliteSearchListener.
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 500, 0.0f, satelliteSearchListener)
        }
    }

    override fun onPause() {
        // Stopping updates and the service here keeps them from outliving the visible screen; the
        // satellite callbacks are removed later, in onDestroyView.
        activity?.unregisterReceiver(gpsReceiver)
        stopLocationService()
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        locationManager?.removeUpdates(satelliteSearchListener)
        super.onPause()
    }

    override fun onDestroyView() {
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        gnssStatusCallback?.let { locationManager?.unregisterGnssStatusCallback(it) }
        gpsStatusListener?.let { locationManager?.removeGpsStatusListener(it) }
        super.onDestroyView()
        // Cleared after the view is destroyed, so later lookups cannot return views from the old
        // layout.
        clearCachedViews()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first grant result is checked, and an empty result counts as denied.
        if (!(grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // Request code 0 resumes location updates, and 19 replays the save button click now
            // that permission is granted.
            if (requestCode == 0) {
                startLocationUpdates()
            }
            if (requestCode == 19) {
                val saveButton = getCachedView(ViewIds.saveButton) as ImageView?
                saveButton?.performClick()
            }
        }
    }

    override fun clearCachedViews() {
        viewCache?.clear()
    }
}
