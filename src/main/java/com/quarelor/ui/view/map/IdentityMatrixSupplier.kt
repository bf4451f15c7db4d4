/*
 * Supplies a new la4j vector (1, 0, 0) on each call, and all three indexed instances return the
 * same values.
 */
package com.quarelor.ui.view.map

import org.la4j.Vector

class IdentityMatrixSupplier(private val index: Int) : Function0<Vector> {
    override fun invoke(): Vector {
        // Only indices 0 to 2 are accepted, and any other index throws NullPointerException.
        if (index !in 0..2) throw NullPointerException()
        return Vector.fromArray(doubleArrayOf(1.0, 0.0, 0.0))
    }

    companion object {
        @JvmField
        val INDEX_0 = IdentityMatrixSupplier(0)
        @JvmField
        val INDEX_1 = IdentityMatrixSupplier(1)
        @JvmField
        val INDEX_2 = IdentityMatrixSupplier(2)
    }
}
