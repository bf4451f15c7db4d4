/*
 * Passes the last known location, which can be null, to the service's broadcast unchanged.
 */
package app.sync.location

import android.location.Location
import com.google.android.gms.tasks.OnSuccessListener
import com.quarelor.service.LocationService

class LastLocationListener(private val service: LocationService) : OnSuccessListener<Location?> {
    override fun onSuccess(location: Location?) {
        LocationService.broadcastLocation(service, location)
    }
}
