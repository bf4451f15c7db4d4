/*
 * Maps the checked radio button to the value type that colors the route on the map view: heart
 * rate, speed, or elevation for any other id.
 */
package app.map.overlay

import android.widget.RadioGroup
import com.quarelor.R
import com.quarelor.data.TrackInterval
import com.quarelor.ui.fragment.RouteFragment
import com.quarelor.ui.view.map.ControlsRouteMapView

class RouteColorRadioListener(private val routeFragment: RouteFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // The !! throws if the fragment has no view or the map view is absent.
        routeFragment.view?.findViewById<ControlsRouteMapView>(app.ViewIds.subSamplingView)!!.setValueType(when (checkedId) {
            R.id.heartRateRadioButton -> TrackInterval.ValueType.HR
            R.id.speedRadioButton -> TrackInterval.ValueType.SPEED
            else -> TrackInterval.ValueType.ELEVATION
        })
    }
}
