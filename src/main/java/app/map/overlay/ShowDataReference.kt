/*
 * Binds RouteFragment.showData to one route fragment so it can be passed as a (MotionEvent,
 * PointF) callback.
 */
package app.map.overlay

import android.graphics.PointF
import android.view.MotionEvent
import com.quarelor.ui.fragment.RouteFragment

class ShowDataReference(private val routeFragment: RouteFragment) : (MotionEvent, PointF) -> Unit {
    override fun invoke(ev: MotionEvent, point: PointF) {
        RouteFragment.showData(routeFragment, ev, point)
    }
}
