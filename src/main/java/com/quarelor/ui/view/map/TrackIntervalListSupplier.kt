/*
 * Supplies a new, empty, mutable list of TrackInterval on each call, through one shared stateless
 * instance.
 */
package com.quarelor.ui.view.map

import com.quarelor.data.TrackInterval

class TrackIntervalListSupplier : Function0<ArrayList<TrackInterval>> {
    override fun invoke(): ArrayList<TrackInterval> {
        return ArrayList()
    }

    companion object {
        @JvmField
        val INSTANCE = TrackIntervalListSupplier()
    }
}
