package app.ui.corners

import android.graphics.Path
import android.graphics.RectF

/** Adds [rect] with its own radius at each corner. */
fun Path.addRoundRectWithCorners(rect: RectF, topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
    // Each corner takes its radius for both x and y, starting at the top left and going clockwise.
    addRoundRect(
        rect,
        floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft),
        Path.Direction.CW
    )
}
