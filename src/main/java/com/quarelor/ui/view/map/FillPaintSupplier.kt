/*
 * Creates a new Paint for solid black fills with dithering and anti-aliasing on, so each caller
 * gets its own instance and can change it without affecting others.
 */
package com.quarelor.ui.view.map

import android.graphics.Color
import android.graphics.Paint

class FillPaintSupplier : Function0<Paint> {
    override fun invoke(): Paint {
        return Paint().apply {
            style = Paint.Style.FILL
            color = Color.BLACK
            isDither = true
            isAntiAlias = true
        }
    }

    companion object {
        @JvmField
        val INSTANCE = FillPaintSupplier()
    }
}
