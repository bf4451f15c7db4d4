/*
 * Scales the route stroke width from the seek bar, rebuilds the paints and the border so the new
 * width shows, and saves the progress under KEY_WIDTH.
 */
package app.map.overlay

import android.widget.SeekBar
import app.SeekProgressListener
import app.ViewIds
import com.quarelor.ui.fragment.RouteFragment
import com.quarelor.ui.view.map.ControlsRouteMapView
import kotlin.math.pow

class RouteWidthSeekListener(private val fragment: RouteFragment) : SeekProgressListener() {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val current = fragment.findCachedViewById(ViewIds.subSamplingView) as ControlsRouteMapView?
        current?.let {
            // Quadratic in progress / 50: 25 gives a quarter of the default width, 50 the default
            // and 100 four times it.
            it.strokeWidth = it.defaultStrokeWidth * (progress / 50f).pow(2)
            // Paints are rebuilt with the scale already in use, so only the width changes.
            val size = it.paceScale
            it.createPaints(size / 50f)
            it.invalidate()
            it.paceScale = size
            it.updateBorder(it.borderSize)
        }
        fragment.putPrefInt("KEY_WIDTH", progress)
    }
}
