/*
 * Adapts the map view's sourceToViewCoord into a function that writes source's view position into
 * target.
 */
package app.map.touch

import android.graphics.PointF
import com.quarelor.ui.view.map.ControlsRouteMapView

internal class ViewCoordConverter(
    private val view: ControlsRouteMapView
) : (PointF, PointF) -> Unit {
    override fun invoke(source: PointF, target: PointF) {
        view.sourceToViewCoord(source, target)
    }
}
