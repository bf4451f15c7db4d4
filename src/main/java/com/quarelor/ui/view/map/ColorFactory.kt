/*
 * Returns a fixed color chosen by index: 0 gives red and 1 gives white, and the two shared
 * instances cover both cases.
 */
package com.quarelor.ui.view.map

import android.graphics.Color

class ColorFactory(private val index: Int) : Function0<Int> {
    override fun invoke(): Int {
        // Indices outside 0..1 throw NullPointerException.
        if (index !in 0..1) throw NullPointerException()
        return if (index == 0) Color.RED else Color.WHITE
    }

    companion object {
        @JvmField
        val INDEX_0 = ColorFactory(0)
        @JvmField
        val INDEX_1 = ColorFactory(1)
    }
}
