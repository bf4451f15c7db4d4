/*
 * Clears the fragment's overlays on any click.
 */
package app.map.overlay

import android.graphics.PointF
import android.view.View
import com.quarelor.ui.fragment.RouteFragment

class RouteClickListener(private val fragment: RouteFragment, private val point: PointF) :
    View.OnClickListener {
    override fun onClick(v: View) {
        fragment.clearOverlays()
    }
}
