/*
 * Draws numbered controls over a zoomable image as circles, with a triangle around the first
 * control, number labels, linking lines, and any detected circles that match no control.
 * setAdapter loads the controls in source-image coordinates and resets every cache. Each onDraw
 * converts them to view coordinates with the current scale and translation, merges controls at the
 * same point into one circle, and draws in layers. Many scratch PointF fields are shared between
 * the getters and the drawing steps and are overwritten on each pass, so those steps must run on
 * one thread in the order onDraw uses.
 */
package com.quarelor.ui.view.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import androidx.core.graphics.component1
import androidx.core.graphics.component2
import app.CircleDetector.Circle
import app.ui.adapter.ControlListAdapter
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.quarelor.data.Control
import com.quarelor.util.spToPx
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class CirclesMapView(context: Context, attrs: AttributeSet) :
    SubsamplingScaleImageView(context, attrs) {

    /**
     * Holds the adapter's items in source-image coordinates; index 0 anchors the triangle and
     * index 1, when positioned, sets the direction it points.
     */
    val controls: ArrayList<Control> by lazy { ArrayList<Control>() }
    /**
     * View-coordinate copies of the drawable controls; onDraw and setAdapter clear it so a zoom or
     * pan is picked up.
     */
    private var filteredControlsCache: List<Control>? = null
    private val circles by lazy { ArrayList<Circle>() }
    private var filteredCirclesCache: List<Circle>? = null
    /**
     * Corners of the triangle in view coordinates, updated in place by computeViewTriangle and
     * read through viewCoordTriangle and viewTrianglePoints.
     */
    private val viewTriangle by lazy { Triple(PointF(), PointF(), PointF()) }
    private val trianglePoints by lazy { arrayListOf(PointF(), PointF(), PointF()) }
    private val textPoint by lazy { PointF() }
    /**
     * Scratch points reused by the getters and each draw; their values only hold until the next
     * step overwrites them.
     */
    private val start by lazy { PointF() }
    private val middle by lazy { PointF() }
    private val end by lazy { PointF() }
    private val median by lazy { PointF() }
    /**
     * Parallel lists: index i is one undirected segment from startPoints[i] to endPoints[i].
     */
    internal val startPoints by lazy { arrayListOf<PointF>() }
    internal val endPoints by lazy { arrayListOf<PointF>() }
    private val connected by lazy { arrayListOf<PointF>() }

    internal val selectedColor by lazy {
        Color.GREEN
    }

    internal val routeColor by lazy {
        Color.LTGRAY
    }

    private val routePaint: Paint by lazy(PaintFactory(0, this))

    private val selectedPaint: Paint by lazy(PaintFactory(1, this))

    private val selectedTextPaint: Paint by lazy(PaintFactory(2, this))

    private val textPaint: Paint by lazy(PaintFactory(3, this))

    /**
     * Triangle in source coordinates, taken from the adapter's anchors or built once from the
     * first two controls when those are null.
     */
    private var sourceTriangle: Triple<PointF, PointF, PointF>? = null
    /**
     * Caches the selected circle's index, including -1 when nothing is selected, until setAdapter
     * resets it.
     */
    private var selectedIndex: Int? = null

    /**
     * Radius in source pixels; the drawn radius is circleSize * scale, so 30 at scale 0.5 gives 15
     * view pixels.
     */
    private var circleSize = 0F

    private val filteredCircles: List<Circle>
        get() {
            // refresh the view coordinates of the previous result before rebuilding it
            this.filteredCirclesCache?.forEach {
                // Moves each circle of the previous result to its control's current view position
                // before the list is rebuilt below.
                it.radius = scale * circleSize
                val control = controls.find { candidate -> it.numbers.contains(candidate.number) }
                sourceToViewCoord(control!!.toPointF(), start)
                it.x = start.x
                it.y = start.y
            }
            val viewControls = filteredControls
            val radius = scale * circleSize
            // Controls with identical view coordinates fold into one circle, so controls 3 and 7
            // at one spot give a single circle with numbers {3, 7}; every new circle gets id 0.
            val viewCircles = viewControls.fold(ArrayList<Circle>()) { acc, cur ->
                // controls at the same point share one circle
                val sharedCircle = acc.find { it.x == cur.x && it.y == cur.y }
                sharedCircle?.also {
                    it.numbers?.add(cur.number)
                } ?: run {
                    acc.add(Circle(id = 0, x = cur.x!!, y = cur.y!!, radius = radius, numbers = hashSetOf(cur.number)))
                }
                acc
            }
            filteredCirclesCache = viewCircles
            return viewCircles
        }

    private val filteredControls: List<Control>
        get() {
            // A cached list is only present when every coordinate was converted on the last build.
            filteredControlsCache?.let { return it }
            var missingCoord = false
            filteredControlsCache = controls.filter {
                it.number != 0 && it.hasPosition()
            }.map { ctrl ->
                val viewCoord =
                    sourceToViewCoord(ctrl.x!!, ctrl.y!!)
                // sourceToViewCoord returns null when it cannot convert, and the control then
                // keeps its source coordinates.
                if (viewCoord == null) missingCoord = true
                val viewControl = Control(ctrl)
                viewControl.x = viewCoord?.x ?: ctrl.x
                viewControl.y = viewCoord?.y ?: ctrl.y
                viewControl
            }
            // a result with unconverted coordinates is not cached
            if (missingCoord) {
                // Hands out fresh Control objects and drops the cache, so the next call tries the
                // conversion again.
                return filteredControlsCache!!.map { Control(it) }.also {
                    filteredControlsCache = null
                }
            }
            return filteredControlsCache!!
        }

    private val selectedPosition: Int
        get() = selectedIndex ?: filteredCircles.indexOfFirst { circle -> filteredControls.any { it.selected && circle.numbers.contains(it.number) } }.also {
            selectedIndex = it
        }

    private val viewCoordTriangle: Triple<PointF, PointF, PointF>
        get() {
            // The triangle is recomputed on every read because view coordinates follow the current
            // zoom and pan.
            computeViewTriangle()
            return viewTriangle
        }

    private val viewTrianglePoints: List<PointF>
        get() {
            if (trianglePoints.size < 3) {
                for (idx in 0 until 3) trianglePoints.add(PointF())
            }
            // Puts the viewTriangle point objects themselves into the list, so it tracks later
            // in-place updates.
            trianglePoints[0] = viewTriangle.first
            trianglePoints[1] = viewTriangle.second
            trianglePoints[2] = viewTriangle.third
            return trianglePoints
        }

    fun computeViewTriangle() {
        // Needs a non-empty controls list, since both branches read the first control.
        if (sourceTriangle == null) {
            val firstControl = controls.firstOrNull()
            sourceTriangle = if (firstControl != null && firstControl.hasPosition() && controls.getOrNull(1)?.hasPosition() == true) {
                val second = controls[1].toPointF()
                val first = controls.first().toPointF()
                val angle = Math.atan2(
                    (second.y - first.y).toDouble(),
                    (second.x - first.x).toDouble()
                ).toFloat()
                // The angle is negated and turned into degrees because makeTriangle measures with
                // y pointing up, while image y grows downward; this aims the first corner at the
                // second control.
                makeTriangle(controls.first().toPointF(), circleSize * 2, -180.0 * angle / Math.PI)
            } else {
                val firstPoint = controls.first().toPointF()
                val secondControl = controls.getOrNull(1)
                if (secondControl != null && secondControl.hasPosition()) {
                    val next = controls.getOrNull(1)!!.toPointF()
                    val angle = Math.atan2(
                        (next.y - firstPoint.y).toDouble(),
                        (next.x - firstPoint.x).toDouble()
                    ).toFloat()
                    makeTriangle(firstPoint, circleSize * 2, -180 * angle / Math.PI)
                } else makeTriangle(firstPoint, circleSize * 2, 0.0)
            }
        }
        // A triangle with all three corners at the origin counts as unset and leaves viewTriangle
        // untouched.
        val allZero = sourceTriangle!!.toList().all { it.x == 0f && it.y == 0f }
        if (!allZero) {
            sourceToViewCoord(sourceTriangle!!.first, viewTriangle.first)
            sourceToViewCoord(sourceTriangle!!.second, viewTriangle.second)
            sourceToViewCoord(sourceTriangle!!.third, viewTriangle.third)
        }
    }

    /**
     * Builds an equilateral triangle centred on center with side length size, circumradius
     * size/√3, and corners at degrees, degrees+120 and degrees+240, with y pointing up; for size
     * 20 and 0 degrees the corners are about (x+11.55, y), (x-5.77, y+10) and (x-5.77, y-10).
     */
    fun makeTriangle(center: PointF, size: Float, degrees: Double): Triple<PointF, PointF, PointF> {
        val sqrt3 = sqrt(3.0)
        val degRad = Math.PI * degrees / 180.0
        val (x, y) = center
        val first = PointF(
            (cos(degRad) * size * sqrt3 / 3.0 + x).toFloat(),
            (y - sin(degRad) * size * sqrt3 / 3.0).toFloat()
        )
        val secondAngle = Math.PI / 6.0 - degRad
        val second = PointF(
            (x - sin(secondAngle) * size * sqrt3 / 3.0).toFloat(),
            (y + cos(secondAngle) * size * sqrt3 / 3.0).toFloat()
        )
        val thirdAngle = degRad + Math.PI / 6.0
        val third = PointF(
            (x - sin(thirdAngle) * size * sqrt3 / 3.0).toFloat(),
            (y - cos(thirdAngle) * size * sqrt3 / 3.0).toFloat()
        )
        return Triple(first, second, third)
    }

    /**
     * Replaces the controls and clears every cache and the selection, so the next draw starts from
     * the new items.
     */
    fun setAdapter(adapter: ControlListAdapter, circleSz: Float) {
        circleSize = circleSz
        controls.run {
            clear()
            addAll(adapter.items)
            this@CirclesMapView.filteredControlsCache = null
            this@CirclesMapView.selectedIndex = null
            with(viewTriangle) {
                listOf(first, second, third).forEach {
                    it.set(0f, 0f)
                }
            }
            filteredCirclesCache = null
            // A null anchors value makes computeViewTriangle build the triangle from the first two
            // controls.
            sourceTriangle = adapter.anchors
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // the view coordinates change with every zoom and pan
        filteredControlsCache = null
        if (controls.isNotEmpty()) {
            filteredCircles.forEach {
                it.radius = circleSize * scale
            }
            // Draws a half-transparent black overlay first, then the control circles on top, with
            // the selected circle in selectedPaint.
            drawCircles(canvas, filteredCircles, selectedColor, selectedPosition)
            if (controls.first().hasPosition()) {
                val paint = if (controls[0].selected) selectedPaint else routePaint
                computeViewTriangle()
                // Joins the corners in order 0→1, 1→2, 2→0 to close the outline.
                for (idx in 0 until 3) {
                    canvas.drawLine(
                        viewTrianglePoints[idx].x,
                        viewTrianglePoints[idx].y,
                        viewTrianglePoints[(idx + 1) % 3].x,
                        viewTrianglePoints[(idx + 1) % 3].y,
                        paint
                    )
                }
            }
            filteredCircles.let { viewCircles ->
                val selected: Int? = selectedPosition
                viewCircles.forEachIndexed { idx, circle ->
                    (selected?.takeIf { it == idx }?.let { selectedTextPaint } ?: textPaint).also {
                        // The label size grows with zoom, like the circles.
                        it.textSize = spToPx(14) * scale
                    }.also {
                        if (circle.numbers.isNotEmpty()) {
                            // Neighbours are found by the number the set's iteration order puts
                            // last, minus and plus one.
                            val prev = viewCircles.firstOrNull { it.numbers.contains(circle.numbers.last() - 1) }
                            val next = viewCircles.firstOrNull { it.numbers.contains(circle.numbers.last() + 1) }
                            if (prev != null && next != null) {
                                val prevPoint = prev.toPointF()
                                val point = circle.toPointF()
                                val nextPoint = next.toPointF()
                                val angle1 = Math.atan2(
                                    prevPoint.y.toDouble() - point.y.toDouble(),
                                    prevPoint.x.toDouble() - point.x.toDouble()
                                )
                                val angle2 = Math.atan2(
                                    nextPoint.y.toDouble() - point.y.toDouble(),
                                    nextPoint.x.toDouble() - point.x.toDouble()
                                )
                                // Converts screen angles, where y grows downward, to
                                // counter-clockwise angles in (0, 2π].
                                val prevDirection = if (angle1 < 0) -angle1 else 2 * Math.PI - angle1
                                val nextDirection = if (angle2 < 0) -angle2 else 2 * Math.PI - angle2
                                // the label goes on the side away from both neighbours
                                var mid = (prevDirection + nextDirection) / 2
                                // When the two directions are less than π apart, their average
                                // points between the neighbours, so it is flipped: prev at 0 and
                                // next at π/2 give π/4, then 5π/4.
                                if (Math.abs(prevDirection - nextDirection) < Math.PI) mid += Math.PI
                                textPoint.run {
                                    // Places the label 2.5 circle radii from the centre in the
                                    // chosen direction, with y negated back to screen orientation.
                                    x = (cos(mid) * (circleSize * 2.5 * scale) + point.x).toFloat()
                                    y = (point.y - sin(mid) * (circleSize * 2.5 * scale)).toFloat()
                                }
                            } else {
                                // A circle without both neighbours gets its label above and to the
                                // right, one radius out.
                                textPoint.x = circle.x + circle.radius
                                textPoint.y = circle.y - circle.radius
                            }
                            canvas.drawText(
                                circle.numbersKey(), textPoint.x, textPoint.y,
                                selected?.takeIf { it == idx }?.let { selectedTextPaint } ?: textPaint
                            )
                        }
                    }
                }
            }
            val firstControl = controls.getOrNull(0)
            if (firstControl != null && firstControl.hasPosition()) {
                val secondControl = controls.getOrNull(1)
                if (secondControl != null && secondControl.hasPosition()) {
                    // Uses the first filtered circle, so the filtered list must not be empty at
                    // this point.
                    val triangle = viewCoordTriangle
                    val firstCircle = filteredCircles[0]
                    val points = triangle.toList()
                    for (idx in 0 until 3) {
                        val midIdx = (idx + 1) % 3
                        val endIdx = (midIdx + 1) % 3
                        start.set(points[idx])
                        middle.set(points[midIdx])
                        end.set(points[endIdx])
                        // Midpoint of the opposite side, so middle→median is the triangle's median
                        // through the middle corner.
                        median.set(
                            (start.x + end.x) / 2f,
                            (start.y + end.y) / 2f
                        )
                        // distance of the first circle from the median through the middle corner
                        val distance = if (median.x == middle.x) Math.abs(firstCircle.x - median.x)
                        else {
                            // Writes that median as y = slope·x + b and takes the point-to-line
                            // distance |y - slope·x - b| / √(1 + slope²); a vertical median uses
                            // the x difference above.
                            val slope = (median.y - middle.y) / (median.x - middle.x)
                            val b = (median.x * middle.y - median.y * middle.x) /
                                    (median.x - middle.x)
                            Math.abs(firstCircle.y - slope * firstCircle.x - b) / sqrt(1 + slope * slope)
                        }
                        // Only medians that pass within half a radius of the circle centre get a
                        // line, drawn from the corner to the circle's edge rather than its centre.
                        if (distance < firstCircle.radius / 2f) {
                            Math.atan2(
                                firstCircle.y.toDouble() - middle.y.toDouble(),
                                firstCircle.x.toDouble() - middle.x.toDouble()
                            ).let { atan2 ->
                                canvas.drawLine(
                                    middle.x,
                                    middle.y,
                                    (firstCircle.x - cos(atan2) * (circleSize * scale)).toFloat(),
                                    (firstCircle.y - sin(atan2) * (scale * circleSize)).toFloat(),
                                    routePaint
                                )
                            }
                        }
                    }
                }
            }
            filteredCircles.let { viewCircles ->
                startPoints.clear()
                endPoints.clear()
                // Gathers each circle's partners from its connectedCirclesIds and from circles
                // that hold an adjacent number.
                viewCircles.forEach { circle: Circle ->
                    connected.also { it.clear() }.addAll(
                        circle.connectedCirclesIds.map { connectedId ->
                            viewCircles.find { it.id == connectedId }!!.toPointF()
                        }
                    )
                    circle.numbers.forEach { num ->
                        viewCircles.filter {
                            it.numbers.contains(num + 1) ||
                                    it.numbers.contains(num - 1)
                        }.forEach { neighbour ->
                            connected.add(neighbour.toPointF())
                        }
                    }
                    connected.forEach {
                        val oldPoint = circle.toPointF()
                        // Adds the pair only if neither direction is already recorded, so each
                        // link is drawn once.
                        if (startPoints.mapIndexed { idx, pt ->
                                (oldPoint == pt && it == endPoints[idx]) ||
                                        (it == pt && oldPoint == endPoints[idx])
                            }.none { it }
                        ) {
                            startPoints.add(circle.toPointF())
                            endPoints.add(it)
                        }
                    }
                }
                var total = 0.0
                viewCircles.forEach { total += it.radius }
                // With no circles this divides by zero and gives NaN, but then there are no
                // segments to draw.
                val meanRadius = (total / viewCircles.size).toFloat()
                // Shortens each segment by the mean radius at both ends: centres 100 px apart with
                // mean radius 20 give a 60 px line.
                startPoints.forEachIndexed { idx, pt ->
                    end.set(endPoints[idx])
                    Math.atan2(
                        end.y.toDouble() - pt.y.toDouble(),
                        end.x.toDouble() - pt.x.toDouble()
                    ).also { angle ->
                        canvas.drawLine(
                            (cos(angle) * meanRadius + pt.x).toFloat(),
                            (sin(angle) * meanRadius + pt.y).toFloat(),
                            (end.x - cos(angle) * meanRadius).toFloat(),
                            (end.y - sin(angle) * meanRadius).toFloat(),
                            routePaint
                        )
                    }
                }
            }
        }
        // Works on copies so the stored circles keep the source coordinates that this filter
        // compares against the controls' source positions.
        circles.filter { circle ->
            controls.none { it.x == circle.x && it.y == circle.y }
        }.map { circle ->
            Circle(
                id = circle.id, x = circle.x, y = circle.y, radius = circle.radius, selected = circle.selected,
                numbers = circle.numbers, connectedCirclesIds = circle.connectedCirclesIds
            )
        }.also { copies ->
            copies.forEach {
                val viewCoord = sourceToViewCoord(it.toPointF())
                // Circles that cannot be converted are placed at the view origin.
                it.x = viewCoord?.x ?: 0f
                it.y = viewCoord?.y ?: 0f
                it.radius = scale * circleSize
            }
            // Drawn without a second overlay, so the earlier darkening is not doubled.
            drawCircles(canvas, copies, background = false)
        }
    }

    /**
     * The new circles show on the next onDraw, since this does not invalidate the view.
     */
    fun setCircles(circles: List<Circle>) {
        this.circles.clear()
        this.circles.addAll(circles)
    }

    private fun drawCircles(
        canvas: Canvas,
        circles: List<Circle>,
        color: Int? = null,
        selectedIndex: Int? = null,
        background: Boolean = true
    ) {
        if (background) {
            // A 128 alpha over black dims the whole image about halfway before circles are drawn.
            canvas.drawARGB(128, 0, 0, 0)
        }
        circles.forEachIndexed { idx, circle ->
            // skip circles whose centre point was already drawn
            if ((0 until idx).none { circles[it].centerPoint() == circle.centerPoint() }) {
                canvas.drawCircle(
                    circle.x, circle.y, circle.radius,
                    if (idx == selectedIndex) selectedPaint else routePaint
                )
            }
        }
    }
}
