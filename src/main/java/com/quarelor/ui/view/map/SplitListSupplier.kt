/*
 * Supplies a new, empty, mutable list of Split on each call, through one shared instance.
 */
package com.quarelor.ui.view.map

import com.quarelor.data.Split

class SplitListSupplier : Function0<ArrayList<Split>> {
    override fun invoke(): ArrayList<Split> {
        return ArrayList()
    }

    companion object {
        @JvmField
        val INSTANCE = SplitListSupplier()
    }
}
