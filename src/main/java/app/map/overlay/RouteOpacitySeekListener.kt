/*
 * Applies the seek bar's progress as the route view's opacity and saves the raw progress under
 * KEY_OPACITY, even when the view is not found.
 */
package app.map.overlay

import android.widget.SeekBar
import app.SeekProgressListener
import app.ViewIds
import com.quarelor.ui.fragment.RouteFragment
import com.quarelor.ui.view.map.ControlsRouteMapView

class RouteOpacitySeekListener(private val fragment: RouteFragment) : SeekProgressListener() {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        (fragment.findCachedViewById(ViewIds.subSamplingView) as ControlsRouteMapView?)
            ?.updateOpacity(progress)
        fragment.putPrefInt("KEY_OPACITY", progress)
    }
}
