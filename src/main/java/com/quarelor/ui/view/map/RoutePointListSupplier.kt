/*
 * Supplies a new, empty, mutable list of PointF on each call, through one shared instance.
 */
package com.quarelor.ui.view.map

import android.graphics.PointF

class RoutePointListSupplier : Function0<ArrayList<PointF>> {
    override fun invoke(): ArrayList<PointF> {
        return ArrayList()
    }

    companion object {
        @JvmField
        val INSTANCE = RoutePointListSupplier()
    }
}
