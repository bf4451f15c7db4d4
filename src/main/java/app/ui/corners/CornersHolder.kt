package app.ui.corners

/**
 * Mutable per-corner radii, clockwise from top-left, shared by clipper and outline provider.
 */
data class CornersHolder(var topLeftCornerRadius:Float,var topRightCornerRadius:Float,var bottomRightCornerRadius:Float,var bottomLeftCornerRadius:Float)
