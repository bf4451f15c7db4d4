/*
 * Supplies a new dense 3 by 3 la4j matrix on each call, and every entry starts at zero.
 */
package com.quarelor.ui.view.map

class MatrixSupplier : Function0<org.la4j.matrix.dense.Basic2DMatrix> {
    override fun invoke(): org.la4j.matrix.dense.Basic2DMatrix {
        return org.la4j.matrix.dense.Basic2DMatrix(3, 3)
    }

    companion object {
        @JvmField
        val INSTANCE = MatrixSupplier()
    }
}
