/*
 * Runs circle detection on the image file at path, using the fragment's current scale, with tries
 * set to 0 and Hough circle display off. The detector reports through CirclesResultCallback, which
 * posts a ShowCirclesRunnable to the fragment's view so the results are handled on the UI thread.
 * If the view is gone, the results are dropped.
 */
package app.map.overlay

import android.graphics.Bitmap
import android.graphics.PointF
import app.CircleDetector
import app.CircleDetector.Circle
import com.quarelor.ui.fragment.RecognizeMapFragment

class ProcessCirclesRunnable(
    val fragment: RecognizeMapFragment,
    val path: String?,
) : Runnable {
    class CirclesResultCallback(
        val owner: ProcessCirclesRunnable,
    ) : (Bitmap, List<Circle>, Triple<PointF, PointF, PointF>?) -> Unit {
        override fun invoke(
            bitmap: Bitmap,
            circles: List<Circle>,
            points: Triple<PointF, PointF, PointF>?,
        ) {
            owner.fragment.view?.post(ShowCirclesRunnable(this, bitmap, circles, points))
        }
    }

    override fun run() {
        CircleDetector.detectCircles(
            path!!,
            fragment.getScaleValue(),
            tries = 0,
            showHoughCircles = false,
            CirclesResultCallback(this),
        )
    }
}
