/*
 * A foreground service that requests high-accuracy fused location updates every second and passes
 * them to an external callback, and asks once for the last known fix. onStartCommand builds the
 * request, registers the callback and posts the notification that keeps the service in the
 * foreground. onDestroy unregisters the updates, so the client and callback set on start must
 * still be in place at teardown. Removing the app's task stops the service, and the companion
 * helper sends a location as an extra on a named broadcast.
 */
package com.quarelor.service

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import android.widget.Toast

import app.sync.location.LastLocationListener
import app.sync.location.LocationUpdateCallback

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.quarelor.R

import androidx.core.app.NotificationCompat

class LocationService : Service() {

    private var locationListener: LocationListener? = null
    private var locationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null

    companion object {
        @JvmStatic
        fun broadcastLocation(context: LocationService, location: Location?) {
            // Receivers must register for this exact action string and read the location from the
            // extra named location.
            val intent = Intent("com.quarelor.service_location_broadcast")
            intent.putExtra("location", location)
            context.sendBroadcast(intent)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        // A SecurityException from either removal is caught here, so stopForeground and
        // super.onDestroy still run.
        try {
            locationListener?.let {
                val locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                locationManager?.removeUpdates(it)
            }
            locationClient!!.removeLocationUpdates(locationCallback)
        } catch (e: SecurityException) {
            e.printStackTrace()
            Toast.makeText(this, "security exception", Toast.LENGTH_SHORT).show()
        }

        stopForeground(true)

        super.onDestroy()
    }

    @SuppressLint("MissingPermission")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        locationClient = LocationServices.getFusedLocationProviderClient(this)
        val locationRequest = LocationRequest()

        // interval
        locationRequest.setInterval(1_000L)

        // fastest interval
        locationRequest.setFastestInterval(500L)

        // high accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        // Updates arrive only after the device has moved at least one metre, on top of the
        // interval limits.
        locationRequest.setSmallestDisplacement(1f)

        locationCallback = LocationUpdateCallback(this)

        try {
            locationClient?.requestLocationUpdates(locationRequest, locationCallback, null)
            // The last known fix is requested once, alongside the periodic updates.
            locationClient?.lastLocation?.addOnSuccessListener(LastLocationListener(this))
        } catch (e: SecurityException) {
            e.printStackTrace()
            Toast.makeText(this, getString(R.string.location_denied), Toast.LENGTH_SHORT).show()
        } catch (e: IllegalArgumentException) {
            Toast.makeText(this, getString(R.string.turn_gps_on), Toast.LENGTH_SHORT).show()
        }

        // Notification channels exist only from API 26. The builder below reuses the same channel
        // id, and the channel's sound is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("channel_id", "Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT)
            channel.setSound(null, null)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }

        val builder = NotificationCompat.Builder(this, "channel_id")
            .setContentTitle(getString(R.string.app_name))
            .setContentText("GPS")
            .setSound(null)

        builder.setSmallIcon(R.drawable.ic_gps_fixed_24px)

        // Promotes the service to the foreground with notification id 1.
        startForeground(1, builder.build())

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again, possibly with a null intent.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }
}
