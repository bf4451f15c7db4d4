/*
 * Builds one of two bitmaps for a ControlsRouteMapView, chosen by index: 0 gives a blank ARGB_8888
 * bitmap the size of the view, and 1 decodes the control icon resource.
 */
package com.quarelor.ui.view.map

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.quarelor.R

class BitmapSupplier(private val index: Int, private val view: Any) : Function0<Bitmap> {
    override fun invoke(): Bitmap {
        if (index == 0) {
            // The view must already be laid out, because a width or height of 0 makes createBitmap
            // throw.
            return Bitmap.createBitmap((view as ControlsRouteMapView).width, view.height, Bitmap.Config.ARGB_8888)
        }
        // Any index other than 0 or 1 throws NullPointerException.
        if (index != 1) throw NullPointerException()
        return BitmapFactory.decodeResource((view as ControlsRouteMapView).resources, R.drawable.ic_control)
    }
}
