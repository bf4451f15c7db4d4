package app

import android.graphics.Bitmap
import android.graphics.Point
import com.google.android.gms.tasks.OnFailureListener

/** The text of the cut around [circle] could not be read: the circle keeps no number. */
class OnFailureHandler(
    val circle: CircleDetector.Circle,
    val topLeft: Point,
    val factor: Int,
    val mean: Double,
    val bottomRight: Point,
    val bitmap: Bitmap,
    val callback: DetectionCallback,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        callback()
    }
}
