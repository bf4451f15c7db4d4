/*
 * Gives a view an outline path over its measured size, with per-corner radii read from the shared
 * holder each time the outline is requested.
 */
package app.ui.corners

import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewOutlineProvider

class CornerOutlineProvider (
    private val cornersHolder: CornersHolder
) :
    ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        // Uses measured rather than laid-out size, so a view not yet measured gets a zero-size
        // rectangle.
        val rect = RectF(
            0f, 0f, view.measuredWidth.toFloat(), view.measuredHeight.toFloat()
        )
        val corners = Path()
        // Radii go in clockwise order starting top-left, as in the clipper.
        corners.addRoundRectWithCorners(
            rect,
            cornersHolder.topLeftCornerRadius,
            cornersHolder.topRightCornerRadius,
            cornersHolder.bottomRightCornerRadius,
            cornersHolder.bottomLeftCornerRadius
        )
        corners.close()
        outline.setConvexPath(corners)
    }

}
