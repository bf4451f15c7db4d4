/*
 * Rebuilds the route view's paints at a factor of progress / 50, so 50 gives 1.0 and 100 gives
 * 2.0, redraws, and keeps the raw progress in paceScale, which RouteWidthSeekListener reads back.
 */
package app.map.overlay

import android.widget.SeekBar
import app.SeekProgressListener
import app.ViewIds
import com.quarelor.ui.fragment.RouteFragment
import com.quarelor.ui.view.map.ControlsRouteMapView

class RouteScaleSeekListener(private val fragment: RouteFragment) : SeekProgressListener() {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val view = fragment.findCachedViewById(ViewIds.subSamplingView) as ControlsRouteMapView?
        view?.createPaints(progress / 50f)
        view?.invalidate()
        view?.paceScale = progress
    }
}
