package com.quarelor.ui.view.map

import app.map.touch.RouteTouchListener

class OwnerBoundSupplier(private val view: ControlsRouteMapView) : Function0<RouteTouchListener> {
    override fun invoke(): RouteTouchListener {
        return RouteTouchListener(view)
    }
}
