/*
 * Binds a route fragment to showDeletePin so it can be passed as a MotionEvent callback.
 */
package app.map.overlay

import android.view.MotionEvent
import com.quarelor.ui.fragment.RouteFragment

class ShowDeletePinReference(private val routeFragment: RouteFragment) : (MotionEvent) -> Unit {
    override fun invoke(ev: MotionEvent) {
        RouteFragment.showDeletePin(routeFragment, ev)
    }
}
