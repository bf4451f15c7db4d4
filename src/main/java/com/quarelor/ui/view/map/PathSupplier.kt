/*
 * Supplies a new, empty Path on each call, through one shared instance.
 */
package com.quarelor.ui.view.map

import android.graphics.Path

class PathSupplier : Function0<Path> {
    override fun invoke(): Path {
        return Path()
    }

    companion object {
        @JvmField
        val INSTANCE = PathSupplier()
    }
}
