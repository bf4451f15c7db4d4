/*
 * On click, removes the route view's selected control if the view is found, then clears the
 * fragment's overlays in either case.
 */
package app.map.overlay

import android.view.View
import app.ViewIds
import com.quarelor.ui.fragment.RouteFragment
import com.quarelor.ui.view.map.ControlsRouteMapView

class RouteClearClickListener(private val fragment: RouteFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        (fragment.findCachedViewById(ViewIds.subSamplingView) as ControlsRouteMapView?)?.removeSelectedControl()
        fragment.clearOverlays()
    }
}
