/*
 * Supplies a new, empty, mutable list of Paint on each call, through one shared instance.
 */
package com.quarelor.ui.view.map

import android.graphics.Paint

class PaintListSupplier : Function0<ArrayList<Paint>> {
    override fun invoke(): ArrayList<Paint> {
        return ArrayList()
    }

    companion object {
        @JvmField
        val INSTANCE = PaintListSupplier()
    }
}
