/*
 * Supplies a new ControlsRouteMapView.DoublePoint on each call, and the four indexed instances
 * differ only in index, each building the object the same way.
 */
package com.quarelor.ui.view.map

class StateFactory(private val index: Int) : Function0<ControlsRouteMapView.DoublePoint> {
    override fun invoke(): ControlsRouteMapView.DoublePoint {
        // Indices outside 0 to 3 throw NullPointerException.
        if (index !in 0..3) throw NullPointerException()
        return ControlsRouteMapView.DoublePoint()
    }

    companion object {
        @JvmField
        val INDEX_0 = StateFactory(0)
        @JvmField
        val INDEX_1 = StateFactory(1)
        @JvmField
        val INDEX_2 = StateFactory(2)
        @JvmField
        val INDEX_3 = StateFactory(3)
    }
}
