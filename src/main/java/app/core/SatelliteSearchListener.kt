package app.core

import android.location.Location
import android.location.LocationListener

/** Keeps the GPS receiver searching for satellites until recording starts; the fixes themselves are not used. */
class SatelliteSearchListener : LocationListener {
    /**
     * Fixes are ignored; only being registered keeps the receiver searching.
     */
    override fun onLocationChanged(location: Location) {}
}
