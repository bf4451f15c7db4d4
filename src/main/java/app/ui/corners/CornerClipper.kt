/*
 * Clips drawing to a rounded rectangle made from bounds and the holder's four radii, rebuilt on
 * each call so changed radii or bounds apply.
 */
package app.ui.corners

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF

class CornerClipper(private val corners: CornersHolder) {
    private val clipPath = Path()
    var bounds = RectF(0f,0f,0f,0f)
    fun clipAndDraw(canvas: Canvas, drawBlock:((Canvas)->Unit)) {
        clipPath.reset()
        clipPath.addRoundRectWithCorners(bounds, corners.topLeftCornerRadius, corners.topRightCornerRadius, corners.bottomRightCornerRadius, corners.bottomLeftCornerRadius)
        // Saving first and restoring to this count keeps the clip limited to drawBlock.
        val count = canvas.save()
        canvas.clipPath(clipPath)
        drawBlock(canvas)
        canvas.restoreToCount(count)
    }
}
