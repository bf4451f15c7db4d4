package com.quarelor.ui.view.map

import z.c.e

class IdentityMatrixSupplier(private val index: Int) : Function0<e> {
    override fun invoke(): e {
        if (index !in 0..2) throw NullPointerException()
        return e.j(doubleArrayOf(1.0, 0.0, 0.0))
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
