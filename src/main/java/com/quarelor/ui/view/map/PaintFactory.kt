/*
 * Builds one of four Paints from the colors of a CirclesMapView, chosen by index: 0 and 1 stroke
 * outlines in the route and selected colors, while 2 and 3 fill text in the selected and route
 * colors. Each call returns a new Paint, so changes one caller makes do not reach another.
 */
package com.quarelor.ui.view.map

import android.graphics.Paint
import com.quarelor.util.spToPx

class PaintFactory(private val index: Int, private val view: Any) : Function0<Paint> {
    override fun invoke(): Paint {
        // Any index other than 0 to 3 throws NullPointerException, and view must be a
        // CirclesMapView or the cast throws ClassCastException.
        when (index) {
            0 -> return Paint().apply {
                color = (view as CirclesMapView).routeColor
                style = Paint.Style.STROKE
                strokeWidth = 3f
            }
            1 -> return Paint().apply {
                color = (view as CirclesMapView).selectedColor
                style = Paint.Style.STROKE
                strokeWidth = 3f
            }
            2 -> return Paint().apply {
                color = (view as CirclesMapView).selectedColor
                style = Paint.Style.FILL
                strokeWidth = 3f
                // Text size is 14 sp converted to pixels by spToPx, then widened to float.
                textSize = spToPx(14).toFloat()
            }
            3 -> return Paint().apply {
                color = (view as CirclesMapView).routeColor
                style = Paint.Style.FILL
                strokeWidth = 3f
                textSize = spToPx(14).toFloat()
            }
            else -> throw NullPointerException()
        }
    }
}
