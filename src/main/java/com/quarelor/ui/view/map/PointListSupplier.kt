/*
 * Supplies a new, empty, mutable list of PointF on each call, and the four indexed instances
 * differ only in index while all returning separate lists.
 */
package com.quarelor.ui.view.map

import android.graphics.PointF

class PointListSupplier(private val index: Int) : Function0<ArrayList<PointF>> {
    override fun invoke(): ArrayList<PointF> {
        // Indices outside 0 to 3 throw NullPointerException.
        if (index !in 0..3) throw NullPointerException()
        return ArrayList()
    }

    companion object {
        @JvmField
        val INDEX_0 = PointListSupplier(0)
        @JvmField
        val INDEX_1 = PointListSupplier(1)
        @JvmField
        val INDEX_2 = PointListSupplier(2)
        @JvmField
        val INDEX_3 = PointListSupplier(3)
    }
}
