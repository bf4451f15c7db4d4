/*
 * Supplies a new PointF at (0, 0) on each call, and the five indexed instances differ only in
 * index while returning identical fresh points.
 */
package com.quarelor.ui.view.map

import android.graphics.PointF

class PointFactory(private val index: Int) : Function0<PointF> {
    override fun invoke(): PointF {
        // Indices outside 0 to 4 throw NullPointerException.
        if (index !in 0..4) throw NullPointerException()
        return PointF()
    }

    companion object {
        @JvmField
        val INDEX_0 = PointFactory(0)
        @JvmField
        val INDEX_1 = PointFactory(1)
        @JvmField
        val INDEX_2 = PointFactory(2)
        @JvmField
        val INDEX_3 = PointFactory(3)
        @JvmField
        val INDEX_4 = PointFactory(4)
    }
}
