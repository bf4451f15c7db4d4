/*
 * Supplies a new, empty, mutable list of TrackPoint on each call, through one shared instance.
 */
package com.quarelor.ui.view.map

import app.gpx.TrackPoint

class ItemListSupplier : Function0<ArrayList<TrackPoint>> {
    override fun invoke(): ArrayList<TrackPoint> {
        return ArrayList()
    }

    companion object {
        @JvmField
        val INSTANCE = ItemListSupplier()
    }
}
