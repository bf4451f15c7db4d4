package app.map.overlay

import android.graphics.Bitmap
import android.graphics.PointF
import app.Circle
import app.CircleDetector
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
            path,
            fragment.getScaleValue(),
            threshold = 0,
            removeTextColor = false,
            CirclesResultCallback(this),
        )
    }
}
