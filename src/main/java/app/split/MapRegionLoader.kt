/*
 * Decodes a small window from the middle of the image file at path, then posts it to the layout's
 * map image view.
 */
package app.split

import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.widget.ImageView
import app.ViewIds
import com.quarelor.util.dpToPx
import java.io.IOException

/**
 * Decodes the centre region of the map image at [path] and shows it, unless the image view
 * has been bound to another path in the meantime.
 */
class MapRegionLoader(
        private val layout: CachedRelativeLayout,
        private val path: String)
    : Runnable {
    override fun run() {
        try {
            // Stops before any decoding when the layout has no map image view.
            layout.findCachedView(ViewIds.mapImage) as ImageView? ?: return
            val decodeOptions = BitmapFactory.Options()
            // A bounds-only decode fills outWidth and outHeight without loading pixels, giving the
            // size used to centre the region.
            decodeOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, decodeOptions)
            val decoder = BitmapRegionDecoder.newInstance(path, false)
            val targetOuterWidth = dpToPx(40)
            val targetOuterHeight = dpToPx(40)
            // For a 1000x600 image and a 120 px target, the region is (440, 240, 560, 360); an 80
            // px wide image gives left 0 and right 80, the full width.
            val region = decoder.decodeRegion(
                    Rect(Math.max(0, (decodeOptions.outWidth - targetOuterWidth) / 2),
                            Math.max(0, (decodeOptions.outHeight - targetOuterHeight) / 2),
                            Math.min(decodeOptions.outWidth,
                                    (decodeOptions.outWidth + targetOuterWidth) / 2),
                            Math.min(decodeOptions.outHeight,
                                    (decodeOptions.outHeight + targetOuterHeight) / 2)), null)
            // The bitmap is applied through post, so setImageBitmap runs on the view's UI thread.
            layout.post({
                (layout.findCachedView(ViewIds.mapImage) as ImageView?)?.let {
                    // The tag check keeps a decode for an earlier path from overwriting an image
                    // view rebound to another path.
                    if (it.tag == path) {
                        it.setImageBitmap(region)
                    }
                }
            })
            // The decoder is released only after its region has been decoded.
            decoder.recycle()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
