package com.quarelor.data

import app.gpx.TrackPoint

/** The affine map of the track points between [start] and [end] onto the map image (identity by default). */
class AffineCoefficient {
    var xx = 1f
    var xy = 0f
    var x0 = 0f
    var yx = 0f
    var yy = 1f
    var y0 = 0f
    var start: TrackPoint? = null
    var end: TrackPoint? = null
}
