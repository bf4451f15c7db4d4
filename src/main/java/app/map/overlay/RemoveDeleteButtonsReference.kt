/*
 * Wraps the route fragment's delete-button removal as a no-argument callback that returns its
 * Boolean result.
 */
package app.map.overlay

import com.quarelor.ui.fragment.RouteFragment

class RemoveDeleteButtonsReference(private val routeFragment: RouteFragment) : () -> Boolean {
    override fun invoke(): Boolean {
        return RouteFragment.removeDeleteButtons(routeFragment)
    }
}
