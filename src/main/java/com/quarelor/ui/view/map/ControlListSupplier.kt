/*
 * Supplies a new, empty, mutable list of Control on each call, through one shared stateless
 * instance.
 */
package com.quarelor.ui.view.map

import com.quarelor.data.Control

class ControlListSupplier : Function0<ArrayList<Control>> {
    override fun invoke(): ArrayList<Control> {
        return ArrayList()
    }

    companion object {
        @JvmField
        val INSTANCE = ControlListSupplier()
    }
}
