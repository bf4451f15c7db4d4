/*
 * Turns a single tap on the map into a control placement. The tap is mapped to image coordinates
 * and matched first against placed controls, then known circles, within the default scale; a hit
 * goes to the fragment directly. Otherwise a square around the tap is cut from the loaded bitmap
 * and searched with OpenCV, for a triangle in edit mode or for a circle of about the default
 * radius otherwise. The result goes to onMarkersMoved or moveActiveControl together with the cut
 * rectangle, and every path returns true, so the tap always counts as handled.
 */
package app.map.overlay

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import app.CircleDetector
import app.ViewIds
import com.quarelor.ui.fragment.RecognizeMapFragment
import com.quarelor.ui.view.map.CirclesMapView
import com.quarelor.util.dpToPx
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

class RecognizeTapListener(private val fragment: RecognizeMapFragment) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        val imageView = fragment.findCachedViewById(ViewIds.subSamplingView) as CirclesMapView
        // Taps before the image is ready, or without an adapter, are consumed and ignored.
        if (!imageView.isReady) return true
        val adapter = fragment.controlAdapter ?: return true
        // Edit mode while the first control of the list is the selected one
        val isEditMode = adapter.items.getOrNull(0)?.selected == true
        // Converts view pixels to bitmap pixels; a null result also drops the tap.
        val sourcePoint =
            (fragment.findCachedViewById(ViewIds.subSamplingView) as CirclesMapView)
                .viewToSourceCoord(e.x, e.y) ?: return true
        // Search area around the tap, clamped to the bitmap bounds
        val cutRect = Rect()
        val mapBitmap = fragment.bitmap
        if (mapBitmap != null) {
            // The radius comes from dp but is applied in bitmap pixels. Example: a tap at (10,
            // 300) with radius 60 on a 1000x800 bitmap gives left 0, right 70, top 240 and bottom
            // 360, a 70x120 cut.
            val handleRadius = dpToPx(20)
            cutRect.left =
                max(0f, sourcePoint.x - handleRadius).toInt()
            cutRect.right =
                min(mapBitmap.width.toFloat(), sourcePoint.x + handleRadius).toInt()
            cutRect.top =
                max(0f, sourcePoint.y - handleRadius).toInt()
            cutRect.bottom =
                min(mapBitmap.height.toFloat(), sourcePoint.y + handleRadius).toInt()
        }
        // A placed control near the tap takes precedence over the known circles
        val tappedMarker =
            adapter.items.filter { it.isPlaced() }.find { marker ->
                val x = marker.positionX()!!
                val y = marker.positionY()!!
                val distance = hypot(x - sourcePoint.x, y - sourcePoint.y)
                // A control counts as hit within getDefaultScale of the tap; the first placed one
                // in list order wins.
                distance <= fragment.getDefaultScale()
            }
        // Wraps the tapped control as a circle at its position with the default radius and its
        // number, or returns null when no control was hit.
        fun generateMarker(): CircleDetector.Circle? {
            val activeMarker = tappedMarker ?: return null
            val circle = CircleDetector.Circle(
                0,
                activeMarker.positionX() ?: 0f,
                activeMarker.positionY() ?: 0f,
                radius = fragment.getDefaultScale(),
                numbers = hashSetOf(activeMarker.number())
            )
            return circle
        }
        // Known circles are searched only when no placed control was hit, using the same distance
        // limit.
        val marker = generateMarker() ?: adapter.circles.find { marker ->
            val distance = hypot(
                marker.x - sourcePoint.x,
                marker.y - sourcePoint.y
            )
            distance <= fragment.getDefaultScale()
        }
        marker?.let {
            // These hit coordinates are already in bitmap pixels, which is why the non-edit call
            // passes an empty Rect instead of cutRect.
            if (isEditMode) {
                fragment.updateCircleCenter(null, it.toPointF())
                return true
            } else {
                fragment.moveActiveControl(it, sourcePoint, Rect())
                return true
            }
        }
        val bitmap = fragment.bitmap ?: return true
        // The rect is empty when the tap lies past the bitmap: x = 1100 on a 1000-wide bitmap with
        // radius 60 gives left 1040 and right 1000.
        if (cutRect.isEmpty) return true
        // Detected coordinates are relative to this cut's top-left corner.
        val cutBitmap = Bitmap.createBitmap(
            bitmap, cutRect.left, cutRect.top, cutRect.width(), cutRect.height(),
        )
        val circle = if (isEditMode) {
            val scale = fragment.getDefaultScale()
            val mat = Mat()
            Utils.bitmapToMat(cutBitmap, mat)
            val src = Mat()
            // Grayscale plus a 5x5 Gaussian blur, with sigma taken from the kernel size, reduces
            // noise before detection.
            Imgproc.cvtColor(mat, src, Imgproc.COLOR_RGBA2GRAY)
            Imgproc.GaussianBlur(src, src, Size(5.0, 5.0), 0.0)
            mat.release()
            val circles = CircleDetector.findTriangles(src, scale.toDouble())
            src.release()
            // When no triangle is found, the fragment gets null with an empty Rect.
            if (circles.isEmpty()) {
                fragment.onMarkersMoved(null, sourcePoint, Rect())
                return true
            }
            val points = CircleDetector.toPointTriple(circles.first())
            // cutRect is passed only when toPointTriple returned points.
            fragment.onMarkersMoved(points, sourcePoint, points?.let { cutRect } ?: Rect())
            return true
        } else {
            val radius = fragment.getDefaultScale().toDouble()
            var detected: List<CircleDetector.Circle> = emptyList()
            val mat = Mat()
            Utils.bitmapToMat(cutBitmap, mat)
            val src = Mat()
            Imgproc.cvtColor(mat, src, Imgproc.COLOR_RGBA2GRAY)
            Imgproc.GaussianBlur(src, src, Size(5.0, 5.0), 0.0)
            val circles = Mat()
            // HoughCircles parameters: dp, minDist, param1 (Canny high threshold), param2 (accumulator threshold), radius range
            val dp = 1.0
            // For a default scale of 20: minDist is 100 and radii run from 19 to 21, so only
            // circles of about control size are found and centers closer than 100 are not reported
            // twice.
            val minDist = 5 * radius
            val param1 = 200.0
            val param2 = 20.0
            val minRadius = (radius * 0.95).toInt()
            val maxRadius = (radius * 1.05).toInt()
            Imgproc.HoughCircles(
                src,
                circles,
                Imgproc.HOUGH_GRADIENT,
                dp,
                minDist,
                param1,
                param2,
                minRadius,
                maxRadius
            )
            mat.release()
            src.release()
            // HoughCircles writes one row with a column per circle; zero columns means none, and
            // moveActiveControl gets null with cutRect.
            val cols = circles.cols()
            if (cols == 0) {
                fragment.moveActiveControl(null, sourcePoint, cutRect)
                return true
            }
            val detectedTmp = mutableListOf<CircleDetector.Circle>()
            for (i in 0 until cols) {
                val data = circles.get(0, i)
                // Each column holds x, y and radius
                if (data != null && data.size >= 3) {
                    detectedTmp.add(
                        CircleDetector.Circle(
                            i,
                            data[0].toFloat(),
                            data[1].toFloat(),
                            data[2].toFloat(),
                        )
                    )
                }
            }
            circles.release()
            detected = detectedTmp
            if (detected.isEmpty()) {
                fragment.moveActiveControl(null, sourcePoint, cutRect)
                return true
            }
            // Pick the circle closest to the center of the cut area
            val centerX = cutBitmap.width / 2
            val centerY = cutBitmap.height / 2
            detected.minByOrNull { circle -> hypot(circle.x - centerX, circle.y - centerY) }
        }
        // Only the non-edit branch reaches this call, because the edit branch returns inside.
        fragment.moveActiveControl(circle, sourcePoint, cutRect)
        return true
    }
}
