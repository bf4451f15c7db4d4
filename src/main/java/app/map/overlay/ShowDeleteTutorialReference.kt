/*
 * A no-argument callback that shows the delete tutorial on its bound route fragment.
 */
package app.map.overlay

import com.quarelor.ui.fragment.RouteFragment

class ShowDeleteTutorialReference(private val routeFragment: RouteFragment) : () -> Unit {
    override fun invoke() {
        RouteFragment.showDeleteTutorial(routeFragment)
    }
}
