/*
 * When the points switch is checked, route splits on the map view are hidden; when it is
 * unchecked, they are shown. The switch state is saved under KEY_POINTS.
 */
package app.map.overlay

import android.widget.CompoundButton
import androidx.preference.PreferenceManager
import com.quarelor.ui.fragment.RouteFragment
import com.quarelor.ui.view.map.ControlsRouteMapView

class PointsCheckListener(private val routeFragment: RouteFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        routeFragment.view?.findViewById<ControlsRouteMapView>(app.ViewIds.subSamplingView)?.run {
            // Points and splits are shown as opposites, and invalidate redraws the view with the
            // new flag.
            showSplits = !isChecked
            invalidate()
        }
        PreferenceManager.getDefaultSharedPreferences(routeFragment.context).edit().putBoolean("KEY_POINTS", isChecked).apply()
    }
}
