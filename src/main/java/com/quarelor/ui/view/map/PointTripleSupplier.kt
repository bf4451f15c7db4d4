/*
 * Supplies a Triple of three separate new PointF objects at the origin, so writing to one point
 * never changes another.
 */
package com.quarelor.ui.view.map

import android.graphics.PointF

class PointTripleSupplier : Function0<Triple<PointF, PointF, PointF>> {
    override fun invoke(): Triple<PointF, PointF, PointF> {
        return Triple(PointF(), PointF(), PointF())
    }

    companion object {
        @JvmField
        val INSTANCE = PointTripleSupplier()
    }
}
