package app

import android.graphics.Bitmap
import android.graphics.PointF
import org.opencv.core.MatOfPoint2f

/** Counts the circles whose numbers are read; after the last one links the circles and reports them. */
class DetectionCallback(
    val circles: List<CircleDetector.Circle>,
    val showHoughCircles: Boolean,
    val bitmap: Bitmap,
    val callback: (Bitmap, List<CircleDetector.Circle>, Triple<PointF, PointF, PointF>?) -> Unit,
    val triangle: MatOfPoint2f?,
) : () -> Unit {
    private var done = 0

    override fun invoke() {
        done++
        if (done < circles.size) return
        CircleDetector.linkCircles(circles)
        callback(bitmap, circles, CircleDetector.toPointTriple(triangle))
    }
}
