package com.quarelor.ui.view.map

class MatrixSupplier : Function0<z.c.k.e.a> {
    override fun invoke(): z.c.k.e.a {
        return z.c.k.e.a(3, 3)
    }

    companion object {
        @JvmField
        val INSTANCE = MatrixSupplier()
    }
}
