/*
 * Decodes the image file at path and gives the fragment an editable RGB_565 copy, or null when
 * decoding fails.
 */
package app.map.overlay

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.quarelor.ui.fragment.RecognizeMapFragment

class BitmapLoadRunnable(private val fragment: RecognizeMapFragment, private val path: String) :
    Runnable {
    override fun run() {
        val original = BitmapFactory.decodeFile(path)
        fragment.bitmap = original?.copy(Bitmap.Config.RGB_565, true)
    }
}
