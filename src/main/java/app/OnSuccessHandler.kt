package app

import android.graphics.Bitmap
import android.graphics.Point
import com.google.android.gms.tasks.OnSuccessListener
import com.google.mlkit.vision.text.Text
import kotlin.math.hypot
import kotlin.math.min

/**
 * Reads the number printed next to [circle] from the text found in the cut around it (the cut
 * reaches [factor] * [mean] from the circle's centre) and adds it to the circle's numbers.
 */
class OnSuccessHandler(
    val circle: CircleDetector.Circle,
    val topLeft: Point,
    val factor: Int,
    val mean: Double,
    val bottomRight: Point,
    val bitmap: Bitmap,
    val callback: DetectionCallback,
) : OnSuccessListener<Text> {
    override fun onSuccess(result: Text) {
        // the circle's centre within the cut (topLeft is shared by all circles and moves on)
        val centerX = min(circle.x.toDouble(), factor * mean).toFloat()
        val centerY = min(circle.y.toDouble(), factor * mean).toFloat()
        val nearest = result.textBlocks.flatMap { it.lines }.flatMap { it.elements }
            .filter { element -> element.boundingBox != null && element.text.any { it.isDigit() } }
            .minByOrNull { element ->
                val box = element.boundingBox!!
                hypot(box.exactCenterX() - centerX, box.exactCenterY() - centerY)
            }
        // "3" or "3/7" (a control visited twice)
        nearest?.text?.split(Regex("\\D+"))?.mapNotNull { it.toIntOrNull() }?.let { circle.numbers.addAll(it) }
        callback()
    }
}
