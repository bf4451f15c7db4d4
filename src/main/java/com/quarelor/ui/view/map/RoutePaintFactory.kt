/*
 * Builds the two route paints for a ControlsRouteMapView, chosen by index: 0 is a rounded black
 * stroke scaled by the view's scale, and 1 is a red fill. Both take their opacity from the view's
 * percent alpha, and each call makes a new Paint.
 */
package com.quarelor.ui.view.map

import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import com.quarelor.util.dpToPx

class RoutePaintFactory(private val index: Int, private val view: Any) : Function0<Paint> {
    override fun invoke(): Paint {
        if (index == 0) {
            return Paint().apply {
                style = Paint.Style.STROKE
                // A scale of exactly 0 falls back to 1, so the width is then just borderWidth; for
                // example, a scale of 2 with a borderWidth of 4 gives a width of 8.
                strokeWidth = (if ((view as ControlsRouteMapView).scale == 0.0f) 1f else view.scale) * view.borderWidth
                color = Color.BLACK
                isDither = true
                strokeJoin = Paint.Join.ROUND
                strokeCap = Paint.Cap.ROUND
                isAntiAlias = true
                // Corners are rounded with a 3 dp radius converted to pixels.
                pathEffect = CornerPathEffect(dpToPx(3).toFloat())
                // opacity is stored in percent, Paint takes 0..255
                alpha = view.alpha * 255 / 100
            }
        }
        // Any index other than 0 or 1 throws NullPointerException.
        if (index != 1) throw NullPointerException()
        return Paint().apply {
            style = Paint.Style.FILL
            // The fill width is twice borderWidth and ignores the view's scale.
            strokeWidth = (view as ControlsRouteMapView).borderWidth * 2
            color = Color.RED
            isDither = true
            isAntiAlias = true
            // This uses the same integer mapping from percent to 0..255, so an alpha of 50 gives
            // 12750 / 100 = 127.
            alpha = view.alpha * 255 / 100
        }
    }
}
