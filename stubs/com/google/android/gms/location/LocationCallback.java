// Stand-in for Google Play services' com.google.android.gms.location.LocationCallback: what the
// FusedLocationProviderClient stand-in calls with each location.
package com.google.android.gms.location;

/**
 * This class has only onLocationResult. Play services' LocationCallback also has
 * onLocationAvailability.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
