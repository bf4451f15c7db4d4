/*
 * Supplies a new, empty, mutable list of AffineCoefficient on every call, through one shared
 * stateless instance.
 */
package com.quarelor.ui.view.map

import com.quarelor.data.AffineCoefficient

class AffineCoefficientListSupplier : Function0<ArrayList<AffineCoefficient>> {
    override fun invoke(): ArrayList<AffineCoefficient> {
        return ArrayList()
    }

    companion object {
        @JvmField
        val INSTANCE = AffineCoefficientListSupplier()
    }
}
