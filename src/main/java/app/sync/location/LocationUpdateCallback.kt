/*
 * Forwards each location of a delivered batch to the service's broadcast, one call per location,
 * in the batch's order.
 */
package app.sync.location

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.quarelor.service.LocationService

class LocationUpdateCallback(private val service: LocationService) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        for (location in result.locations) {
            LocationService.broadcastLocation(service, location)
        }
    }
}
