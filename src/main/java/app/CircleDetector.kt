/*
 * Finds circles and equilateral triangles in an image file with OpenCV and infers which circles
 * are joined by drawn lines, then sends a crop around each circle to ML Kit text recognition.
 * detectCircles preprocesses the decoded bitmap according to tries, runs Hough circle detection on
 * a blurred grayscale copy, and calls itself with tries + 1 when no circle is found. Connections
 * come from sampling the preprocessed bitmap between every pair of circle centers, and a triangle
 * is paired with a circle lying on one of its medians. The shared cancelled flag is checked
 * through consumeCancel between stages, so one cancel request aborts one run. linkCircles then
 * spreads numbers and links between circles in place.
 */
package app

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import androidx.core.graphics.ColorUtils
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import org.opencv.core.Mat
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc
import org.opencv.core.MatOfPoint
import org.opencv.core.MatOfPoint2f

object CircleDetector {

    /**
     * A detected circle in image pixel coordinates; id is the column index in the Hough result,
     * numbers holds recognized labels, and connectedCirclesIds holds ids of linked circles, which
     * the code here always adds in both directions.
     */
    class Circle(val id: Int, var x: Float, var y: Float, var radius: Float,
                      var selected: Boolean = false, val numbers: MutableSet<Int> = HashSet(), val connectedCirclesIds: MutableSet<Int> = HashSet()) {
        /**
         * Joins the labels with "/" in the set's iteration order, e.g. {3, 4} gives "3/4".
         */
        fun numbersKey() = numbers.joinToString("/")
        /**
         * Converting to Int truncates toward zero, so x = 12.9 gives 12.
         */
        fun centerPoint() = Point(x.toInt(), y.toInt())
        fun toPointF() = PointF(x, y)
        override fun toString() = super.toString() + "id=${id},numbers=$numbers,connected=$connectedCirclesIds"
    }

    @JvmField var cancelled: Boolean = false

    /**
     * Reads the first three vertices of a triangle contour into PointF values; a null input gives
     * null.
     */
    fun toPointTriple(triangle: MatOfPoint2f?): Triple<PointF, PointF, PointF>? {
        if (triangle == null) return null
        val coord = triangle.toArray()
        return Triple(PointF(coord[0].x.toFloat(), coord[0].y.toFloat()), PointF(coord[1].x.toFloat(), coord[1].y.toFloat()),
                PointF(coord[2].x.toFloat(), coord[2].y.toFloat()))
    }

    /**
     * tries selects preprocessing: 1 whitens pixels by HSL rules, 0 doubles the RGB channels, 2
     * draws the image with factor 1. The callback is called directly only when no circle is found
     * at tries 2; otherwise it is handed to DetectionCallback.
     */
    fun detectCircles(fileName: String, expectedRadius: Float, tries: Int, showHoughCircles: Boolean, callback: (Bitmap, List<Circle>, Triple<PointF, PointF, PointF>?) -> Unit) {

        var imagePath = fileName
        // Because the flag is reset here, a cancel request made before this call has no effect on
        // the run.
        cancelled = false


        // Every pixel with hue 24..220 degrees, saturation below 0.025 or lightness below 0.5
        // becomes white. Example: pure red (hue 0, saturation 1, lightness 0.5) stays, black
        // (lightness 0) turns white.
        var bitmapDecoloredBlueAndAchromatic = if (tries == 1) {
            val src = BitmapFactory.decodeFile(imagePath).copy(Bitmap.Config.RGB_565, true)
            val pixels = IntArray(src.width * src.height)
            src.getPixels(pixels, 0, src.width, 0, 0, src.width, src.height)
            val hsl = FloatArray(3)
            for (i in pixels.indices) {
                ColorUtils.colorToHSL(pixels[i], hsl)
                if ((hsl[0] in 24.0..220.0 || hsl[1]<0.025) || hsl[2]<0.5) {
                    pixels[i] = Color.WHITE
                }
            }
            src.setPixels(pixels, 0, src.width, 0, 0, src.width, src.height)
            src
        } else {
            val bitmapSource = BitmapFactory.decodeFile(imagePath).copy(Bitmap.Config.RGB_565, true)
            // scale the RGB channels
            val saturation = if (tries == 0) 2f else 1f
            // Each RGB channel is multiplied by the factor and alpha kept; with factor 2 a channel
            // of 100 becomes 200 and 200 saturates at 255.
            val filterMatrixArr = floatArrayOf(
                saturation, 0f, 0f, 0f, 0f,
                0f, saturation, 0f, 0f, 0f,
                0f, 0f, saturation, 0f, 0f,
                0f, 0f, 0f, 1f, 0f)
            val filterMatrix = ColorMatrix(filterMatrixArr)
            // The target has the source's size and RGB_565 config; drawing through the paint
            // applies the color filter.
            val ret = Bitmap.createBitmap(bitmapSource.width, bitmapSource.height, bitmapSource.config)
            val canvas = Canvas(ret)
            val paint = Paint()
            paint.colorFilter = ColorMatrixColorFilter(filterMatrix)
            canvas.drawBitmap(bitmapSource, 0f, 0f, paint)
            ret
        }
        // For tries 0 and 1 the processed bitmap is saved as a PNG named with the "decolored_"
        // prefix beside the source, and imagePath is switched to it so OpenCV reads the processed
        // pixels; tries 2 reads the original file.
        if (tries != 2) {
            if (consumeCancel()) return
            val imageFile = File(imagePath)
            val newFile = File(imageFile.parentFile, "decolored_"+imageFile.name)
            FileOutputStream(newFile).use { bitmapDecoloredBlueAndAchromatic.compress(Bitmap.CompressFormat.PNG, 100, it) }
            imagePath = newFile.absolutePath
        }

        if (consumeCancel()) return

        // Load a color image
        val img = Imgcodecs.imread(imagePath, Imgcodecs.IMREAD_COLOR)
        if (img.empty()) {
            println("Error opening image!")
        }

        val gray = Mat()
        // HoughCircles needs a single-channel image; the 5x5 Gaussian blur, with sigma derived
        // from the kernel size, smooths noise before edge detection.
        Imgproc.cvtColor(img, gray, Imgproc.COLOR_BGR2GRAY)
        Imgproc.GaussianBlur(gray, gray, org.opencv.core.Size(5.0, 5.0), 0.0)
        if (consumeCancel()) return

        val circles = Mat()

        // Accumulator resolution 1, minimum center distance 2.85 times expectedRadius, Canny upper
        // threshold 200, accumulator threshold 20, radii 95% to 105%. Example: expectedRadius 20
        // gives distance 57 and radii 19 to 21.
        Imgproc.HoughCircles(gray, circles, Imgproc.CV_HOUGH_GRADIENT, 1.0, expectedRadius * 0.95 * 3,
                200.0, 20.0, (expectedRadius * 0.95).toInt(), (expectedRadius * 1.05).toInt())
        if (consumeCancel()) return


        // Output drawing is done on the original file, not on the processed copy.
        var bmp = BitmapFactory.decodeFile(fileName).copy(Bitmap.Config.RGB_565, true)
        // Starting from tries 0 the retries go 0, 1, 2; after tries 2 the callback receives the
        // bitmap, an empty list and no triangle.
        if (circles.cols() == 0) {
            if (tries != 2) {
                detectCircles(fileName, expectedRadius, tries + 1, showHoughCircles, callback)
            } else {
                callback(bmp, listOf(), null)
            }
            return
        }

        val circlesList = mutableListOf<Circle>()

        // The result Mat holds one row whose columns are (x, y, radius); the null and size check
        // skips any column that does not yield three values.
        for (i in 0..circles.cols()) {
            val c = circles.get(0, i)
            if (c != null && c.size >= 3) {
                circlesList.add(Circle(i, c[0].toFloat(), c[1].toFloat(), c[2].toFloat()))
            }
        }
        // Mean radius, e.g. radii 19, 20 and 21 give 20; it sizes the triangle filter and the
        // recognition crops.
        val mean = circlesList.sumByDouble { it.radius.toDouble() } / circlesList.size.toDouble()

        if (consumeCancel()) return

        // The debug overlay darkens the whole bitmap with black at alpha 128, then outlines each
        // circle in red.
        if (showHoughCircles) {
            val canvas = Canvas(bmp)
            canvas.drawARGB(128, 0, 0, 0)
            for (circle in circlesList) {
                val paint = Paint()
                paint.color = Color.RED
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 3f
                canvas.drawCircle(circle.x, circle.y, circle.radius, paint)
            }
        }
        var triangle : MatOfPoint2f? = null
        // findTriangles thresholds gray in place, so gray is binary afterwards; triangle defaults
        // to the first triangle found.
        val triangles = findTriangles(gray, mean)
        triangle = triangles.firstOrNull()
        // draw triangles for debugging
        if (showHoughCircles) {
            val canvas = Canvas(bmp)
            val paint = Paint()
            paint.color = Color.RED
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 3f
            for (tri in triangles) {
                val coord = tri.toArray()
                for (i in 0..2) {
                    val next = (i + 1) % 3
                    canvas.drawLine(coord[i].x.toFloat(), coord[i].y.toFloat(), coord[next].x.toFloat(), coord[next].y.toFloat(), paint)
                }
            }
        }

        var lineStarts = mutableListOf<PointF>()
        var lineEnds = mutableListOf<PointF>()

        // fill line connection data
        for (i in circlesList.indices) {
            // Each unordered pair (i < j) is tested once; pixels are sampled on the segment
            // between the centers, leaving out r pixels at each end, where r is circle1's radius.
            val circle1 = circlesList[i]
            if (i == circlesList.size) continue
            for (j in (i + 1) until circlesList.size) {
                val circle2 = circlesList[j]
                //2. collect the points between the circles
                val linePoints = mutableListOf<Point>()
                val center1 = circle1.centerPoint()
                val center2 = circle2.centerPoint()
                val r = circle1.radius.toInt()
                if (center1.x == center2.x) {
                    for (y in (min(center1.y, center2.y) + r .. max(center1.y, center2.y) - r)) {
                        linePoints.add(Point(center1.x, y))
                    }
                } else if (center1.y == center2.y) {
                    for (x in (min(center1.x, center2.x) + r .. max(center1.x, center2.x) - r)) {
                        linePoints.add(Point(x, center1.y))
                    }
                } else {
                    // The centers define y = kx + q. For |k| < 1 one point per column is sampled,
                    // otherwise one per row, so steep segments are not sparse. Example: centers
                    // (0,0) and (10,20) give k = 2, q = 0, and x = y / 2.
                    val k = (center1.y - center2.y).toFloat() / (center1.x - center2.x).toFloat()
                    val q = (center2.y * center1.x - center1.y * center2.x).toFloat() / (center1.x - center2.x).toFloat()
                    if (abs(k) < 1) {
                        //use x-axis
                        for (x in (min(center1.x, center2.x) + r .. max(center1.x, center2.x) - r)) {
                            linePoints.add(Point(x, (k * x + q).toInt()))
                        }
                    } else {
                        //use y-axis
                        for (y in (min(center1.y, center2.y) + r .. max(center1.y, center2.y) - r)) {
                            linePoints.add(Point(((y - q) / k).toInt(), y))
                        }
                    }
                }

                //3. check if points are not white
                val nonWhitePoints = mutableListOf<Point>()
                var hsl = FloatArray(3)
                for (point in linePoints) {
                    // Samples come from the preprocessed bitmap; lightness below 0.95 counts as
                    // ink.
                    ColorUtils.colorToHSL(bitmapDecoloredBlueAndAchromatic.getPixel(point.x, point.y), hsl)
                    if (hsl[2] < 0.95) {
                        nonWhitePoints.add(point)
                    }
                }

                // The pair is linked when more than half the samples are ink, e.g. 40 samples need
                // 21. With no samples, 0 > 0 is false and no link is made.
                if (nonWhitePoints.size > linePoints.size * 0.5f) {
                    lineStarts.add(circle1.toPointF())
                    lineEnds.add(circle2.toPointF())

                    circle1.connectedCirclesIds.add(circle2.id)
                    circle2.connectedCirclesIds.add(circle1.id)
                }
            }
        }

        if (consumeCancel()) return

        // search if a triangle is nearly on a connecting line of two circles
        var triangleOnLine: Pair<MatOfPoint2f, Circle>? = null
        // For each triangle and vertex i2, the line from that vertex through the midpoint of the
        // opposite side is tested against every circle; the first circle within half its radius of
        // the line is paired with the triangle and the search stops.
        outerloop@ for (triangle in triangles) {
            val coord = triangle.toArray()
            for (i in 0..2) {
                val i2 = (i + 1) % 3
                val i3 = (i2 + 1) % 3
                val mid = PointF((coord[i].x + coord[i3].x).toFloat() / 2f, (coord[i].y + coord[i3].y).toFloat() / 2f)

                // For a vertical median only the horizontal distance between the circle center and
                // the vertex is compared.
                if (mid.x.toDouble() == coord[i2].x) {// x-parallel
                    val nearCircle = circlesList.find { abs(it.x.toDouble() - coord[i2].x) < it.radius / 2 }
                    if (nearCircle != null) {
                        triangleOnLine = Pair(triangle, nearCircle)
                        break@outerloop
                    }
                } else {//check if point is on line
                    val linGradient = (mid.y - coord[i2].y).toFloat() / (mid.x - coord[i2].x)
                    val linStart = (coord[i2].y * mid.x - mid.y * coord[i2].x).toFloat() / (mid.x - coord[i2].x)
                    for (nearCircle in circlesList) {
                        // The distance is measured vertically as |y - (kx + b)|, not perpendicular
                        // to the line.
                        if (abs(nearCircle.y.toDouble() - linGradient * nearCircle.x.toDouble() - linStart) < nearCircle.radius / 2) {
                            triangleOnLine = Pair(triangle, nearCircle)
                            break@outerloop
                        }
                    }
                }

            }
        }
        // In debug mode the matching median is drawn from the vertex to the circle center,
        // repeating the tests for the chosen circle.
        if (triangleOnLine != null) {
            if (showHoughCircles) {
                val (triangle, circle) = triangleOnLine
                val coord = triangle.toArray()
                for (i in 0..2) {
                    val i2 = (i + 1) % 3
                    val i3 = (i2 + 1) % 3
                    val mid = PointF((coord[i].x + coord[i3].x).toFloat() / 2f, (coord[i].y + coord[i3].y).toFloat() / 2f)

                    if (mid.x == coord[i2].x.toFloat()) {// x-parallel
                        if (abs(circle.x - mid.x) < circle.radius / 2) {
                            val canvas = Canvas(bmp)
                            val paint = Paint()
                            paint.color = Color.RED
                            paint.style = Paint.Style.STROKE
                            paint.strokeWidth = 3f
                            canvas.drawLine(coord[i2].x.toFloat(), coord[i2].y.toFloat(), circle.x, circle.y, paint)
                        }
                    } else {//check if point is on line
                        val linGradient = (mid.y - coord[i2].y).toFloat() / (mid.x - coord[i2].x)
                        val linStart = (coord[i2].y * mid.x - mid.y * coord[i2].x).toFloat() / (mid.x - coord[i2].x)
                        if (abs(circle.y - linGradient * circle.x - linStart) < circle.radius / 2) {
                            val canvas = Canvas(bmp)
                            val paint = Paint()
                            paint.color = Color.RED
                            paint.style = Paint.Style.STROKE
                            paint.strokeWidth = 3f
                            canvas.drawLine(coord[i2].x.toFloat(), coord[i2].y.toFloat(), circle.x, circle.y, paint)
                        }
                    }
                }
            }
            // A triangle paired with a circle replaces the first-found default.
            triangle = triangleOnLine.first
        }

        if (consumeCancel()) return

        // The circles, debug flag, bitmap, original callback and chosen triangle are handed to
        // DetectionCallback.
        val finalizeCallback = DetectionCallback(circlesList, showHoughCircles, bmp, callback, triangle)

        // 1 detect numbers on every circle
        val topLeftCircleCorner = Point()
        val bottomRightCircleCorner = Point()
        // Each crop spans 4 times the mean radius on each side of the center, clamped to the
        // bitmap. Example: mean 20 and center (50, 300) in a 1000x1000 image give x 0 to 130 and y
        // 220 to 380.
        for (circle in circlesList) {
            topLeftCircleCorner.x = max(circle.x - 4 * mean, 0.0).toInt()
            topLeftCircleCorner.y = max(circle.y - 4 * mean, 0.0).toInt()

            bottomRightCircleCorner.x = min(circle.x + 4 * mean, bitmapDecoloredBlueAndAchromatic.width.toDouble()).toInt()
            bottomRightCircleCorner.y = min(circle.y + 4 * mean, bitmapDecoloredBlueAndAchromatic.height.toDouble()).toInt()
            val subBitmap = Bitmap.createBitmap(
                    bitmapDecoloredBlueAndAchromatic,
                    topLeftCircleCorner.x,
                    topLeftCircleCorner.y,
                    bottomRightCircleCorner.x - topLeftCircleCorner.x,
                    bottomRightCircleCorner.y - topLeftCircleCorner.y
            )
            // A recognizer client is created per circle and closed on completion after success or
            // failure; process runs asynchronously, so this loop ends before results arrive.
            val recognizer = TextRecognition.getClient()
            val result = recognizer.process(InputImage.fromBitmap(subBitmap, 0))
                    .addOnSuccessListener(
                            OnSuccessHandler(circle, topLeftCircleCorner, 4, mean, bottomRightCircleCorner, bitmapDecoloredBlueAndAchromatic, finalizeCallback)
                    )
                    .addOnFailureListener(
                            OnFailureHandler(circle, topLeftCircleCorner, 4, mean, bottomRightCircleCorner, bitmapDecoloredBlueAndAchromatic, finalizeCallback)
                    )
                    .addOnCompleteListener { recognizer.close() }

        }


    }


    /**
     * Reports a pending cancel once and clears it, so later checks and runs continue.
     */
    fun consumeCancel(): Boolean {
        return if (cancelled) {
            cancelled = false
            true
        } else false
    }

    /**
     * Binarizes grayImage in place with an adaptive mean threshold (11-pixel block, constant 2),
     * collects all contours, keeps those sized like a circle, simplifies each with a tolerance of
     * 7% of its perimeter, keeps three-vertex results, then keeps those with near-equal sides.
     */
    fun findTriangles(grayImage: Mat, meanRadius: Double) : List<MatOfPoint2f> {

        Imgproc.adaptiveThreshold(grayImage, grayImage, 255.0, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 11, 2.0)

        val contours = mutableListOf<MatOfPoint>()
        val hierarchy = Mat()
        Imgproc.findContours(grayImage, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE)

        val foundTriangles = mutableListOf<MatOfPoint2f>()
        for (contour in contours) {
            val rect = Imgproc.boundingRect(contour)

            //roughly the size of a circle
            if (rect.width <= meanRadius || rect.height <= meanRadius || rect.width >= 3 * meanRadius || rect.height >= 3 * meanRadius) continue

            val sPoints = MatOfPoint2f()
            sPoints.fromArray(*(contour.toArray()))
            val perimeter = Imgproc.arcLength(sPoints, true)
            // The simplified polygon overwrites sPoints.
            Imgproc.approxPolyDP(sPoints, sPoints, perimeter * 0.07, true)
            // this indicates this could be a equilateral triangle
            if (sPoints.toArray().size == 3) {
                foundTriangles.add(sPoints)
            }
        }

        // check for equilateral triangles
        val equilateralTriangles = mutableListOf<MatOfPoint2f>()
        // Side lengths are stored as sides 0-1, 1-2, 2-0 and 0-1 again; indices mod 3 compare all
        // three pairs against 10% of the first side. Example: sides 50, 52, 47 fail because 52
        // minus 47 is 5, not below 5.
        for (tri in foundTriangles) {
            val coord = tri.toArray()
            val sideLengths = mutableListOf<Double>()
            for (i in 0..3) {
                val next = (i + 1) % 3
                sideLengths.add(hypot(coord[i%3].x - coord[next].x, coord[i%3].y - coord[next].y))
            }
            var isEquilateral = true
            for (i in 0..3) {
                if (abs(sideLengths[i%3] - sideLengths[(i+1)%3]) >= sideLengths[0]*0.1) {
                    isEquilateral = false
                    break
                }
            }
            if (isEquilateral) equilateralTriangles.add(tri)
        }


        return equilateralTriangles
    }

    /**
     * Changes numbers and connectedCirclesIds in place and calls itself again after each change so
     * later circles see the updated data. Links follow consecutive labels; a circle with exactly
     * two neighbors can fill its own missing label or a neighbor's.
     */
    fun linkCircles(circlesList: List<Circle>) {
        var rerun = false
        for (circle in circlesList) {
            if (rerun) {
                linkCircles(circlesList)
            }
            if (circle.numbers.isNotEmpty()) {// has a number
                // circle search algorithm! start inside
                if (!circle.numbers.contains(1)) {
                    // look if there is a circle with a number one lower
                    for (number in circle.numbers) {
                        // Example: a circle labeled 5 is linked both ways to the first circle
                        // whose numbers contain 4, unless they are already linked both ways.
                        val connectNumber = number - 1
                        val otherCircle = circlesList.find { it.numbers.contains(connectNumber) }
                        if (otherCircle != null) {
                            if (!circle.connectedCirclesIds.contains(otherCircle.id) || !otherCircle.connectedCirclesIds.contains(circle.id)) {
                                circle.connectedCirclesIds.add(otherCircle.id)
                                otherCircle.connectedCirclesIds.add(circle.id)
                                rerun = true
                                linkCircles(circlesList)
                            }
                        }
                    }
                } else if (!circle.numbers.contains(circlesList.size-1)) {
                    // look if there is a circle with a number one higher
                    for (number in circle.numbers) {
                        // This branch runs only for a circle labeled 1 and not circlesList.size -
                        // 1, linking it to the first circle holding the next label.
                        val connectNumber = number + 1
                        val otherCircle = circlesList.find { it.numbers.contains(connectNumber) }
                        if (otherCircle != null) {
                            if (!circle.connectedCirclesIds.contains(otherCircle.id) || !otherCircle.connectedCirclesIds.contains(circle.id)) {
                                circle.connectedCirclesIds.add(otherCircle.id)
                                otherCircle.connectedCirclesIds.add(circle.id)
                                rerun = true
                                linkCircles(circlesList)
                            }
                        }
                    }
                }
            }
            // look if two connected neighbors have numbers
            var connectedCircles = circle.connectedCirclesIds.map { id ->
                circlesList.find { it.id == id }!!
            }
            // The mapping above requires every linked id to be present in circlesList.
            if (connectedCircles.size == 2) {

                // are both connected numbers and differ exactly by two?
                if (circle.numbers.isEmpty() && connectedCircles.all { it.numbers.size == 1 } ) {
                    // Neighbors labeled 4 and 6 give this unlabeled circle 5; labels differing by
                    // any other amount leave it unchanged.
                    if (abs(connectedCircles[0].numbers.elementAt(0) - connectedCircles[1].numbers.elementAt(0)) == 2) {
                        circle.numbers.add(min(connectedCircles[0].numbers.elementAt(0), connectedCircles[1].numbers.elementAt(0)) + 1)
                        linkCircles(circlesList)
                        rerun = true
                        continue
                    } else continue
                }

                if (circle.numbers.size == 1 && connectedCircles.any {it.numbers.isEmpty()} && connectedCircles.any {it.numbers.size == 1}) { // one connected circle has no number and one has a single number
                    val emptyCircleId = connectedCircles.find { it.numbers.isEmpty() }?.id
                    // With one neighbor unlabeled, the first labeled neighbor is the one with a
                    // single label.
                    val numberCircle = (connectedCircles.find { it.numbers.isNotEmpty() }!!)
                    val circleNumber = circle.numbers.elementAt(0)

                    // The empty neighbor continues the sequence away from the labeled one: circle
                    // 5 next to 6 gives it 4, next to 4 gives it 6.
                    if (abs(circleNumber - numberCircle.numbers.elementAt(0)) == 1) { // only fill a number +- 1 with current number
                        // circle (+-1) -> emptyCircle
                        if (circleNumber < numberCircle.numbers.elementAt(0)) {
                            circlesList.find { it.id == emptyCircleId }?.numbers?.add(circleNumber - 1)
                        } else {
                            circlesList.find { it.id == emptyCircleId }?.numbers?.add(circleNumber + 1)
                        }
                        linkCircles(circlesList)
                        rerun = true
                    }
                    continue
                }

            }
        }
    }
}
