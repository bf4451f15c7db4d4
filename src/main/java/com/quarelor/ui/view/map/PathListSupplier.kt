/*
 * Supplies a new, empty, mutable list of Path on each call, through one shared instance.
 */
package com.quarelor.ui.view.map

import android.graphics.Path

class PathListSupplier : Function0<ArrayList<Path>> {
    override fun invoke(): ArrayList<Path> {
        return ArrayList()
    }

    companion object {
        @JvmField
        val INSTANCE = PathListSupplier()
    }
}
