/*
 * Supplies a new, empty, mutable list of CircleDetector.Circle on each call, through one shared
 * instance.
 */
package com.quarelor.ui.view.map

import app.CircleDetector

class RecordListSupplier : Function0<ArrayList<CircleDetector.Circle>> {
    override fun invoke(): ArrayList<CircleDetector.Circle> {
        return ArrayList()
    }

    companion object {
        @JvmField
        val INSTANCE = RecordListSupplier()
    }
}
