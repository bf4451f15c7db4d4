/*
 * Runs text recognition on the part of the shown image that the user framed. It renders the
 * ImageView's drawable into a bitmap of the view's size and cuts out the border frame's inner
 * rectangle. It then passes that crop to ML Kit text recognition. Results come back on the main
 * thread: success goes to CropTextResultCallback and failure to CropFailureListener. The
 * recognizer is closed after either outcome.
 */
package app.map.overlay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import app.ViewIds
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.quarelor.ui.fragment.CropImageFragment
import com.quarelor.ui.view.AdjustableBordersFrameView

class CropConfirmClickListener(
    val fragment: CropImageFragment,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val imageView = fragment.view?.findViewById<ImageView>(ViewIds.imageView) ?: return
        val drawable = imageView.drawable ?: return
        val dw = imageView.width
        val dh = imageView.height
        // The picture is brought to the ImageView's pixel size so the frame rectangle can be
        // applied in view coordinates. For example, a 2000x1500 bitmap shown in a 1000x750 view is
        // scaled by half, and a bitmap that already matches is used as is.
        val bitmap = if (drawable is BitmapDrawable) {
            if (dw == drawable.intrinsicWidth && dh == drawable.intrinsicHeight) {
                drawable.bitmap
            } else {
                Bitmap.createScaledBitmap(drawable.bitmap, dw, dh, true)
            }
        } else {
            // Other drawables are drawn into a new ARGB bitmap. Their bounds are saved and then
            // restored because setBounds also changes how the ImageView itself draws them.
            val bounds = drawable.bounds
            val result = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888)
            drawable.setBounds(0, 0, dw, dh)
            drawable.draw(Canvas(result))
            drawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom)
            result
        }
        val innerRectangle =
            fragment.requireView().findViewById<AdjustableBordersFrameView>(ViewIds.bordersFrameView).innerRectangle
        // The rectangle must lie inside the bitmap, or createBitmap throws
        // IllegalArgumentException. Rotation 0 means the pixels are analysed in their current
        // orientation.
        val image = InputImage.fromBitmap(
            Bitmap.createBitmap(
                bitmap,
                innerRectangle.left.toInt(),
                innerRectangle.top.toInt(),
                innerRectangle.width().toInt(),
                innerRectangle.height().toInt(),
            ),
            0,
        )
        val recognizer = TextRecognition.getClient()
        recognizer.process(image)
            .addOnSuccessListener(TaskExecutors.MAIN_THREAD, CropTextResultCallback(fragment))
            .addOnFailureListener(TaskExecutors.MAIN_THREAD, CropFailureListener(fragment))
            .addOnCompleteListener(TaskExecutors.MAIN_THREAD) { recognizer.close() }
    }
}
