/*
 * Switches the route styling panel to the control for the clicked icon. It activates only the
 * clicked toggle, retints the icons and titles the settings panel. It then shows one of the
 * border, width or opacity seek bars, or the time counter, and hides the others. The border icon
 * is a FrameLayout and is handled as a group: it clears the plain icons' tint and turns the
 * separately tinted icons black.
 */
package app.map.overlay

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.quarelor.R
import com.quarelor.ui.fragment.RouteFragment

class RouteIconClickListener(private val routeFragment: RouteFragment, private val toggleViews: List<View>, private val iconViews: List<ImageView>,
                             private val tintedIconViews: List<ImageView>, private val showTimeCounter: Boolean) : View.OnClickListener {
    override fun onClick(view: View) {
        for (v in toggleViews) {
            // Only the clicked view stays activated; every other toggle is deactivated.
            v.isActivated = v == view
        }
        // Image tint lists need Lollipop, so on older versions the icons keep their current tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (view == routeFragment.view?.findViewById<FrameLayout>(app.ViewIds.borderIcon)) {
                for (iconView in iconViews) {
                    iconView.imageTintList = null
                }
                for (iconView in tintedIconViews) {
                    iconView.imageTintList = ColorStateList.valueOf(Color.BLACK)
                }
            } else {
                for (iconView in iconViews) {
                    // Among the plain icons, only the clicked one turns black and the rest lose
                    // their tint.
                    iconView.imageTintList = if (iconView == view) ColorStateList.valueOf(Color.BLACK) else null
                }
                for (iconView in tintedIconViews) {
                    iconView.imageTintList = null
                }
            }
        }
        routeFragment.view?.findViewById<TextView>(app.ViewIds.settingsNameText)?.run {
            // Any view other than the border, width or alpha icons gets the start-offset title.
            setText(when (view) {
                routeFragment.view?.findViewById<FrameLayout>(app.ViewIds.borderIcon) -> R.string.edges
                routeFragment.view?.findViewById<ImageView>(app.ViewIds.widthIcon) -> R.string.width
                routeFragment.view?.findViewById<ImageView>(app.ViewIds.alphaIcon) -> R.string.opacity
                else -> R.string.start_offset
            })
        }
        // The view chosen here is the one the loop below makes visible.
        val controlView = when (view) {
            routeFragment.view?.findViewById<FrameLayout>(app.ViewIds.borderIcon) -> routeFragment.view?.findViewById<SeekBar>(app.ViewIds.borderSeekBar)
            routeFragment.view?.findViewById<ImageView>(app.ViewIds.widthIcon) -> routeFragment.view?.findViewById<SeekBar>(app.ViewIds.widthSeekBar)
            routeFragment.view?.findViewById<ImageView>(app.ViewIds.alphaIcon) -> routeFragment.view?.findViewById<SeekBar>(app.ViewIds.opacitySeekBar)
            else -> if (showTimeCounter) {
                routeFragment.view?.findViewById<View>(app.ViewIds.timeCounterView)
            } else {
                routeFragment.view?.findViewById<TextView>(app.ViewIds.minusMinutesButton)
            }
        }
        arrayOf<View?>(routeFragment.view?.findViewById<SeekBar>(app.ViewIds.borderSeekBar),
                routeFragment.view?.findViewById<SeekBar>(app.ViewIds.widthSeekBar),
                routeFragment.view?.findViewById<SeekBar>(app.ViewIds.opacitySeekBar),
                routeFragment.view?.findViewById<View>(app.ViewIds.timeCounterView)).forEach {
            // The !! requires all four controls to exist in the fragment's view.
            it!!.visibility = if (it == controlView) View.VISIBLE else View.GONE
        }
    }
}
