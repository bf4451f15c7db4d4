package com.quarelor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import com.quarelor.service.LocationService
import com.quarelor.ui.fragment.MainFragment
import com.quarelor.ui.fragment.RecordGpsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Record a GPS track (RecordGpsFragment_, LocationService, GpsLocationReceiver, save as GPX). */
@RunWith(RobolectricTestRunner::class)
class RecordGpsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val start = 1_765_000_000_000L // whole seconds: GPX keeps seconds

    @Test
    fun recordFivePointsWithControlAndSave() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val driver = AppDriver()
        driver.screen.requireView().findViewById<View>(R.id.trackButton).performClick()
        driver.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        driver.idle()
        val fragment = driver.screen as RecordGpsFragment
        // the location permission is asked (request 0); granted, the GPS searches
        answerPermission(driver, Manifest.permission.ACCESS_FINE_LOCATION)
        assertTrue(shadowOf(locationManager).getRequestLocationUpdateListeners().contains(fragment.satelliteSearchListener))

        // play: the app starts LocationService; Robolectric only records the intent, so the service is run with it
        fragment.requireView().findViewById<View>(ViewIds.playPauseButton).performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(LocationService::class.java.name, started.component!!.className)
        // Robolectric only records the start intent, so the service is built and given that intent
        // here.
        val service = Robolectric.buildService(LocationService::class.java, started).create().startCommand(0, 1)
        driver.idle()

        val status = fragment.requireView().findViewById<TextView>(ViewIds.statusText)
        val texts = ArrayList<String>()
        for (i in 0 until 5) {
            // Each location is delivered on the main looper, so the status is read only after
            // idling.
            shadowOf(locationManager).simulateLocation(location(i))
            driver.idle()
            texts.add(status.text.toString())
            // The control is pressed after locations 2 and 4, which ends a leg at each of them.
            if (i == 2 || i == 4) fragment.requireView().findViewById<View>(ViewIds.controlButton).performClick()
        }
        // The first location shows its coordinates to six decimals, since no pace is known yet.
        assertEquals("59.000000,18.000000", texts[0])
        // once four fixes follow the first: the average pace of the last three legs (25 m in 10 s) and the distance
        assertEquals("6:40 /km (100 m)", texts[4])
        val list = fragment.requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        assertEquals(5, list.adapter!!.itemCount)

        // pause stops the service
        fragment.requireView().findViewById<View>(ViewIds.playPauseButton).performClick()
        assertEquals(LocationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()

        // save: the storage permission is asked (request 19) and, granted, the track is written and loaded
        fragment.requireView().findViewById<View>(ViewIds.saveButton).performClick()
        answerPermission(driver, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertTrue(driver.screen is MainFragment)

        val session = driver.session
        val file = File(session.way!!.trackFilePath!!)
        assertEquals(app.getExternalFilesDir(null), file.parentFile)
        val gpx = file.readText()
        val lats = Regex("<trkpt lat=\"([0-9.]+)\" lon=\"([0-9.]+)\"").findAll(gpx).map { it.groupValues[1].toDouble() }.toList()
        assertEquals((0 until 5).map { location(it).latitude }, lats)
        // The three segments are the two legs ended by the controls, plus the segment that
        // follows.
        assertEquals(3, Regex("<trkseg>").findAll(gpx).count()) // each control ends a leg

        assertEquals((0 until 5).map { location(it).latitude }, session.trackPoints.map { it.latitude })
        assertEquals(listOf(false, false, true, false, true), session.trackPoints.map { it.endOfSegment })
        // two legs, from the start to the control and on to the control pressed at the finish: two fixes of 10 s each
        assertEquals(listOf(20, 20), session.splits.map { it.totalSeconds() })
    }

    /** The point i of a straight run north, 25 m every 10 s. */
    private fun location(i: Int) = Location(LocationManager.GPS_PROVIDER).apply {
        // 0.00022443° of latitude is about 25 m, at roughly 111.4 km per degree.
        latitude = 59.0 + i * 0.00022443
        longitude = 18.0
        altitude = 20.0
        accuracy = 5f
        time = start + i * 10_000L
        // The elapsed-realtime clock also advances 10 s per point, so it agrees with time.
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() + i * 10_000_000_000L
    }

    /** Grants [permission] and answers the app's pending permission request with it, as the system dialog does
     * (through the activity's result, which also ends the request so that the next one can be made). */
    private fun answerPermission(driver: AppDriver, permission: String) {
        val request = shadowOf(driver.activity).nextStartedActivityForResult
        // The request must ask for exactly this one permission.
        assertEquals(listOf(permission), request.intent.getStringArrayExtra(PERMISSION_NAMES)!!.toList())
        shadowOf(app).grantPermissions(permission)
        // The grant alone does not reach the app. The result sent to the activity completes the
        // pending request, as the system dialog would.
        shadowOf(driver.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra(PERMISSION_NAMES, arrayOf(permission)).putExtra(PERMISSION_RESULTS, intArrayOf(PackageManager.PERMISSION_GRANTED)))
        driver.idle()
    }

    private companion object {
        /**
         * The extras the platform's permission request intent carries and its result returns.
         */
        const val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        const val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
    }
}
