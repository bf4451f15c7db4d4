/*
 * Supplies a new Canvas with no backing bitmap on each call, so callers must attach one before
 * drawing.
 */
package com.quarelor.ui.view.map

import android.graphics.Canvas

class CanvasSupplier : Function0<Canvas> {
    override fun invoke(): Canvas {
        return Canvas()
    }

    companion object {
        @JvmField
        val INSTANCE = CanvasSupplier()
    }
}
