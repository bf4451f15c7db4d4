/*
 * Creates a new RouteTouchListener on each call, passing this supplier as its constructor
 * argument.
 */
package com.quarelor.ui.view.map

import app.map.touch.RouteTouchListener

internal class RouteTouchListenerSupplier(val mapView: ControlsRouteMapView) : Function0<RouteTouchListener> {
    override fun invoke(): RouteTouchListener {
        return RouteTouchListener(this)
    }
}
