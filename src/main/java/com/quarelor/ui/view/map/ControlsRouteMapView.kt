/*
 * Draws a GPS track over a zoomable image and lets the user georeference it with controls placed
 * on the image. Track points are kept in mCoordinates and projected into image pixels by the
 * current RouteTransform, both into mRoute and into per-interval projected lists. onDraw then
 * renders the border path, control circles, coloured interval paths, split markers and the touch
 * point into an off-screen bitmap. setTrack must run first: it fills the lists, picks a fitted
 * two-point or an affine transform, then calls updateRoute and updateIntervals. A control is
 * paired with the split of equal number, so insertSplit, removeSelectedControl and updateSplits
 * renumber both lists together.
 */
package com.quarelor.ui.view.map

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import app.gpx.TrackPoint
import app.map.touch.CoefficientToString
import app.map.touch.RouteTouchListener
import app.map.touch.ViewCoordConverter
import com.quarelor.util.dpToPx
import app.util.fitBounds
import app.util.trackBounds
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.gms.maps.model.LatLngBounds
import com.quarelor.data.AffineCoefficient
import com.quarelor.data.Control
import com.quarelor.data.Split
import com.quarelor.data.TrackInterval
import org.la4j.LinearAlgebra
import org.la4j.Matrix
import org.la4j.Vector
import org.la4j.inversion.MatrixInverter
import org.la4j.matrix.dense.Basic2DMatrix
import java.util.ArrayList
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.pow

/**
 * Touch handling is delegated to a RouteTouchListener that setTrack installs; drawing keeps
 * several scratch objects such as tempPoint, so methods here are not reentrant.
 */
@SuppressLint("ClickableViewAccessibility")
class ControlsRouteMapView(context: Context, attrs: AttributeSet) : SubsamplingScaleImageView(context, attrs) {

    /**
     * When true, drawControlsRoute skips the circles drawn at control positions.
     */
    var isHidingControls = false
    /**
     * Kept in view pixels and drawn as a grey dot with a black centre, both sized from
     * borderPaint's current stroke width.
     */
    var touchPoint: PointF? = null
    /**
     * Holds only the paint chosen for the interval path currently being drawn.
     */
    private var activePaint: Paint? = null

    /**
     * Written by routePointOf on every call: the elapsed split time in milliseconds and the first
     * track point's time.
     */
    private var timeOffset = 0L
    private var startTime = 0L

    var onControlLongPress: ((MotionEvent) -> Unit)? = null
    var removeDeleteButtons: (() -> Boolean)? = null
    var onRouteTap: ((MotionEvent, PointF) -> Unit)? = null
    var onFirstControlAdded: (() -> Unit)? = null

    var hasOverlay = false
    var selectedControl: Control? = null
    /**
     * Null until setTrack finds track bounds; while null, project calls are skipped and mRoute
     * keeps its previous values.
     */
    var transform: RouteTransform? = null
    /**
     * Reused by removeSelectedControl when exactly two controls remain; otherwise a new
     * transformer is built there.
     */
    var linearTransform: TwoPointsTransformer? = null

    var showSplits: Boolean = false

    /**
     * Used by handleLongPress as the hit radius in view pixels.
     */
    internal val scaledTouchSlop by lazy {
        ViewConfiguration.get(this.context).scaledTouchSlop
    }
    /**
     * Selects which average of each interval drives its colour; changed through setValueType.
     */
    private var valueType = TrackInterval.ValueType.SPEED

    /**
     * Widths are in source pixels and are multiplied by the image scale when drawing on screen.
     */
    val defaultStrokeWidth = dpToPx(2).toFloat()
    var strokeWidth = defaultStrokeWidth
    var borderWidth = defaultStrokeWidth * 2
    var borderSize = 50
    var paceScale = 50
    /**
     * Opacity in percent; every use converts it to 0..255 with alpha * 255 / 100, so 50 gives 127.
     */
    internal var alpha = 50

    /**
     * mCoordinates and mRoute are parallel: updateRoute keeps them the same size and stores the
     * projection of mCoordinates[i] in mRoute[i].
     */
    internal val mCoordinates by lazy { ArrayList<TrackPoint>() }
    internal val mCoordinateIntervals by lazy { ArrayList<TrackInterval>() }
    internal val mControls by lazy { ArrayList<Control>() }
    internal val mSplits by lazy { ArrayList<Split>() }
    internal val mRoute by lazy { ArrayList<PointF>() }

    /**
     * Marker bitmap drawn at each non-fixed split position when showSplits is on.
     */
    private val mControlBmp by lazy(BitmapSupplier(1, this))
    var tempPoint = PointF()
    /**
     * One canvas reused for every frame; drawControlsRoute points it at the target bitmap before
     * drawing.
     */
    private val mCanvas by lazy { Canvas() }
    /**
     * Off-screen overlay that onDraw renders into and then copies onto the view canvas.
     */
    private val mBitmap by lazy(BitmapSupplier(0, this))
    private val mPath by lazy { Path() }
    /**
     * One path per coordinate interval, created once when empty and cleared again by setTrack.
     */
    private val mIntervalPaths by lazy { ArrayList<Path>() }
    /**
     * Filled with ten paints by createPaints; an interval's paintIndex selects one of them.
     */
    internal val mPaints: MutableList<Paint> by lazy { ArrayList<Paint>() }

    /**
     * Its stroke width is recomputed from borderWidth on zoom, on image load, in updateBorder and
     * on every draw.
     */
    internal val borderPaint by lazy(RoutePaintFactory(0, this))
    private val circlePaint by lazy(RoutePaintFactory(1, this))
    private val blackCirclePaint by lazy { Paint() }

    private val onTouchListener: RouteTouchListener by lazy(RouteTouchListenerSupplier(this))

    val controls: ArrayList<Control>
        get() = mControls

    val splits: ArrayList<Split>
        get() = mSplits

    /**
     * Splits that are fixed or share a number with a control, in mSplits order; these are the
     * splits that can anchor the georeference.
     */
    val georeferenceSplits: List<Split>
        get() = mSplits.filter { it.isFixed || mControls.any { c -> it.number == c.number } }

    /**
     * Inserts a new split and control at the given track time (seconds), shifting the numbers
     * of the following splits and controls.
     */
    internal fun insertSplit(time: Int, point: PointF): Control {
        // Running end time of the georeference splits; the first split whose end reaches time is
        // cut in two. Example: durations 60 and 90, time 100: after the first split total is 60
        // and 100 > 60, so it continues; after the second total is 150, so index is 1.
        var total = 0
        for ((index, element) in georeferenceSplits.withIndex()) {
            total += element.totalSeconds
            if (time > total) {
                continue
            }
            // Splits and controls numbered at or above index are moved up by one to make room for
            // the new control numbered index.
            val dropList = georeferenceSplits.filter {
                it.number >= index
            }

            dropList.forEach {
                it.number = it.number + 1
            }

            // With the example above, newDuration = 90 + (100 - 150) = 40 and rest = 50, so the
            // existing split is shortened to 0 min 50 s and a 40 s split is inserted before it;
            // the two still add up to the original 90 s.
            val newDuration = element.totalSeconds + (time - total)
            val rest = element.totalSeconds - newDuration

            element.minutes = rest / 60
            element.seconds = rest - element.minutes * 60

            mSplits.add(index, Split(newDuration).apply {
                position = index
                isInserted = true
            })

            val controlDropList = mControls.filter {
                it.number >= index
            }

            controlDropList.forEach {
                it.number = it.number + 1
            }

            val control = Control(index, imageX = point.x, imageY = point.y)
            if (mControls.size < index) {
                println("$mControls $mSplits")
            }
            // minOf keeps the insertion position inside the list when there are fewer controls
            // than index.
            mControls.add(minOf(index, mControls.size), control)

            return control
        }

        // A time past the end of every georeference split appends a split covering the remainder,
        // and a control numbered like that last split.
        mSplits.add(Split(time - total).apply {
            position = mSplits.size
            isInserted = true
        })
        val control = Control(mSplits.last().number, imageX = point.x, imageY = point.y)
        mControls.add(control)
        return control
    }

    /**
     * Picks the first control whose view position lies within the touch slop of the press;
     * selectedControl stays null when none does.
     */
    internal fun handleLongPress(event: MotionEvent) {
        selectedControl = null
        for (c in mControls) {
            sourceToViewCoord(c.point, tempPoint)
            if (hypot(event.x - tempPoint.x, event.y - tempPoint.y) < scaledTouchSlop) {
                selectedControl = c
                break
            }
        }
    }

    /**
     * The comparison is in source pixels: 15 dp divided by the zoom scale turns a fixed on-screen
     * radius into image units, and a missing image coordinate counts as 0.
     */
    internal fun findControlNear(point: PointF): Control? {
        val source = viewToSourceCoord(point) ?: return null
        return mControls.find {
            hypot(
                (it.imageX ?: 0f) - source.x,
                (it.imageY ?: 0f) - source.y
            ) < dpToPx(15) / scale
        }
    }

    /**
     * Resizes mRoute to match mCoordinates, refits the affine coefficients from the controls that
     * pair with a georeference split, then projects every coordinate into its mRoute slot in
     * place.
     */
    fun updateRoute() {
        if (mCoordinates.size != mRoute.size) {
            mRoute.clear()
            mRoute.addAll((0 until mCoordinates.size).map { PointF() })
        }
        // AffineTransform.update throws when two or fewer controls are passed, so the filtered
        // list must keep at least three.
        val splits = georeferenceSplits
        (transform as? AffineTransform)?.update(mControls.filter { c -> splits.any { it.number == c.number } }, splits, mCoordinates)

        mCoordinates.forEachIndexed { index, it ->
            transform?.project(it, mRoute[index])
        }
    }

    /**
     * Returns the track point closest in time to the end of the given split
     * (the start of the track plus the accumulated split durations).
     */
    fun routePointOf(
        split: Split,
        points: List<TrackPoint>,
        splits: List<Split>
    ): TrackPoint {
        // Elapsed time is the sum of durations up to and including this split; with durations 60,
        // 90, 30 the second split ends at 150 s. A split missing from the list gives 0 s and so
        // the first point.
        val index = splits.indexOf(split)
        val elapsedSeconds = when (index) {
            0 -> {
                split.totalSeconds.toLong()
            }
            splits.size - 1 -> {
                splits.sumBy { it.totalSeconds }.toLong()
            }
            else -> {
                var sum = 0L
                for (i in 0..index) {
                    sum += splits[i].totalSeconds
                }
                sum
            }
        }
        // Track times are in milliseconds, so the seconds are scaled by 1000; points must not be
        // empty, since points[0] throws.
        timeOffset = elapsedSeconds * 1000
        startTime = points[0].time
        // Picks the point whose time is nearest startTime + timeOffset, so a split ending between
        // samples snaps to the closer one.
        return points.minByOrNull { abs(it.time - startTime - timeOffset) }!!
    }

    fun findRouteSegment(viewPoint: PointF): Pair<TrackPoint, List<TrackPoint>>? {
        if (isNearRoute(viewPoint)) {
            val point = nearestRoutePoint(viewPoint)
            if (point != null) {
                // The route point's index selects the parallel track point, because mRoute[i] is
                // the projection of mCoordinates[i].
                val index = mRoute.indexOf(point)
                val closest = mCoordinates[index]
                val points = ArrayList<TrackPoint>()

                // Walks backwards, adding points until the next one would lie more than 10,000 ms
                // from the closest point or the list start is passed; points outside that window
                // are never added.
                var i = index
                do {
                    val current = mCoordinates.getOrNull(i)
                    if (current != null && !points.contains(current)) {
                        points.add(current)
                    }
                    i--
                    if (mCoordinates.getOrNull(i) == null) {
                        break
                    }
                } while (abs((mCoordinates.getOrNull(i)?.time ?: 0L) - closest.time) <= 10_000L)

                // Same walk forwards; the closest point itself is skipped by the contains check
                // because the backward walk already added it.
                var j = index
                do {
                    val current = mCoordinates.getOrNull(j)
                    if (current != null && !points.contains(current)) {
                        points.add(current)
                    }
                    j++
                    if (mCoordinates.getOrNull(j) == null) {
                        break
                    }
                } while (abs((mCoordinates.getOrNull(j)?.time ?: 0L) - closest.time) <= 10_000L)

                // When the 10 s window held only the closest point, its immediate neighbours are
                // added where they exist, so callers usually get a segment of at least two points.
                if (points.size < 2) {
                    mCoordinates.getOrNull(index - 1)?.let { points.add(it) }
                    mCoordinates.getOrNull(index + 1)?.let { points.add(it) }
                }

                return Pair(closest, points)
            }
        }
        return null
    }

    /**
     * Works in source pixels: the touch is mapped to the image, then compared with the projected
     * end of each non-fixed split.
     */
    fun nearestRoutePoint(viewPoint: PointF): PointF? {
        var t = viewToSourceCoord(viewPoint) ?: return null

        val splits = mSplits.filter {
            !it.isFixed
        }

        val distances = splits.map {
            val track = routePointOf(it, mCoordinates, splits)
            transform?.project(track, tempPoint)
            hypot(t.x - tempPoint.x, t.y - tempPoint.y)
        }

        val minDistance = distances.minOrNull()
        if (minDistance != null) {
            val track = routePointOf(splits[distances.indexOf(minDistance)], mCoordinates, splits)
            transform?.project(track, tempPoint)
            // The marker check is made back in view pixels so the 10 dp snap radius does not
            // depend on zoom; when it matches, t becomes the marker position and the nearest route
            // point to the marker is returned.
            val p = sourceToViewCoord(tempPoint)
            // snap to the split marker when the touch is close enough to it
            if (p != null && hypot(p.x - viewPoint.x, p.y - viewPoint.y) <= dpToPx(10)) {
                t = tempPoint
            }
        }
        return mRoute.minByOrNull { hypot(it.x - t.x, it.y - t.y) }
    }

    /**
     * Returns false when the view cannot convert coordinates or the route is empty; otherwise
     * compares in view pixels against a 10 dp radius.
     */
    fun isNearRoute(viewPoint: PointF): Boolean {
        val t = viewToSourceCoord(viewPoint) ?: return false
        val closest = mRoute.minByOrNull { hypot(it.x - t.x, it.y - t.y) } ?: return false
        val p = sourceToViewCoord(closest) ?: return false
        return hypot(p.x - viewPoint.x, p.y - viewPoint.y) < dpToPx(10)
    }

    /**
     * Groups coordinates into intervals whose points lie within 10 s of the interval's first
     * point, appending each point's projection as it goes. Example: times 0, 4, 9 and 12 s give
     * one interval for 0, 4 and 9, and a new one starting at 12. Callers clear the intervals
     * first.
     */
    fun updateIntervals() {
        if (mCoordinates.size == 0) return
        if (mCoordinateIntervals.isEmpty()) {
            mCoordinateIntervals.add(TrackInterval(mCoordinates.first()))
        }

        PointF().let { point ->
            transform?.project(mCoordinates.first(), point)
            mCoordinateIntervals.first().addProjected(point, null)
        }

        for (i in 1 until mCoordinates.size) {
            if (mCoordinates[i].time - mCoordinateIntervals.last().points.first().time <= 10_000L) {
                mCoordinateIntervals.last().addPoint(mCoordinates[i], null)
            } else {
                mCoordinateIntervals.add(TrackInterval(mCoordinates[i]))
            }

            PointF().let { point ->
                transform?.project(mCoordinates[i], point)
                mCoordinateIntervals.last().addProjected(point, null)
            }
        }
        // The value is the arithmetic mean of the interval averages. Intervals outside 0.2 to 4
        // times it are left out of the colour range, so outliers do not stretch it; with averages
        // 1, 2, 3 and 30 the mean is 9, 1 is dropped and the range becomes 2 to 30. If every
        // interval is dropped, all are used.
        val median = mCoordinateIntervals.sumByDouble { it.average(valueType).toDouble() }.div(mCoordinateIntervals.size)
        var list: List<TrackInterval> = mCoordinateIntervals.filter {
            it.average(valueType) < 4 * median && it.average(valueType) > 0.2f * median
        }
        if (list.isEmpty() && mCoordinateIntervals.isNotEmpty()) {
            list = mCoordinateIntervals
        }
        val max = list.maxByOrNull {
            it.average(valueType)
        }!!
        val min = list.minByOrNull {
            it.average(valueType)
        }!!
        // Each interval after the first is prefixed with the previous interval's last point and
        // projection so adjacent coloured paths join without a gap; its paint is then chosen from
        // the range in 10 steps.
        for ((i, value) in mCoordinateIntervals.withIndex()) {
            value.apply {
                if (i != 0) {
                    addPoint(mCoordinateIntervals[i - 1].points.last(), 0)
                    addProjected(mCoordinateIntervals[i - 1].projected.last(), 0)
                }
                updatePaint(valueType, max.average(valueType), min.average(valueType), 10)
            }
        }
    }

    /**
     * Clearing each cache forces the averages to be recomputed for the new type. Only the upper 4x
     * bound filters here, and with no intervals the method returns before repainting.
     */
    fun setValueType(type: TrackInterval.ValueType) {
        valueType = type
        mCoordinateIntervals.forEach {
            it.cache = null
        }
        val median = mCoordinateIntervals.sumByDouble { it.average(valueType).toDouble() }.div(mCoordinateIntervals.size)
        val list = mCoordinateIntervals.filter {
            it.average(valueType) < 4 * median
        }.ifEmpty { mCoordinateIntervals }
        val max = list.maxByOrNull {
            it.average(valueType)
        } ?: return
        val min = list.minByOrNull {
            it.average(valueType)
        }!!
        for (value in mCoordinateIntervals) {
            value.updatePaint(valueType, max.average(valueType), min.average(valueType), 10)
        }
        invalidate()
    }

    /** Rebuilds the ten route paints, hue going from red to green by [gamma]. */
    fun createPaints(gamma: Float) {
        mPaints.clear()
        val hsv = FloatArray(3)
        hsv[1] = 1f
        hsv[2] = 1f
        for (i in 0 until 10) {
            // Hue runs from 0 (red) towards 120 (green); with gamma 1, paint i = 9 gets hue 108,
            // and a larger gamma keeps more paints near red.
            hsv[0] = 120f * (i / 10f).pow(gamma)
            val color = Color.HSVToColor(255, hsv)
            val paint = Paint()
            paint.style = Paint.Style.STROKE
            // Scale is 0 before the image loads, so the base width is used until the scale
            // listener updates it.
            paint.strokeWidth = strokeWidth * (if (scale == 0f) 1f else scale)
            paint.color = color
            // SRC replaces destination pixels instead of blending, so overlapping translucent
            // segments do not build up darker spots.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            paint.isDither = true
            paint.strokeJoin = Paint.Join.ROUND
            paint.strokeCap = Paint.Cap.ROUND
            paint.isAntiAlias = true
            paint.pathEffect = CornerPathEffect(dpToPx(3).toFloat())
            paint.alpha = alpha * 255 / 100
            mPaints.add(paint)
        }
    }

    /**
     * Converts the percentage once for the border and every route paint, then repaints.
     */
    fun updateOpacity(value: Int) {
        alpha = value
        borderPaint.alpha = alpha * 255 / 100
        for (paint in mPaints) {
            paint.alpha = alpha * 255 / 100
        }
        invalidate()
    }

    fun updateBorder(size: Int) {
        val factor = 2f
        // Size 50 gives twice the stroke width, 100 gives eight times and 25 gives half, because
        // the ratio to 50 is squared.
        borderWidth = strokeWidth * factor * (size / 50f).pow(2)
        borderPaint.strokeWidth = scale * borderWidth
        circlePaint.strokeWidth = scale * borderWidth * factor
        invalidate()
        borderSize = size
    }

    /**
     * Removes the selected control and its split, keeps the total time by folding the removed
     * duration into the next split, then rebuilds the transform and the projections.
     */
    fun removeSelectedControl() {
        val control = selectedControl ?: return
        val index = mControls.indexOf(control)
        val number = control.number
        // Controls after the removed one move down by one number; this relies on mControls being
        // ordered by number.
        if (index != mControls.size - 1) {
            for (i in index + 1 until mControls.size) {
                val next = mControls[i]
                next.number = next.number - 1
            }
        }
        // Example: removing control 2 with a 45 s split 2 renumbers the 60 s split 3 to 2, and it
        // becomes 105 s, stored as 1 min 45 s.
        val split = mSplits.find { it.number == number }
        val removedSeconds = if (split != null) {
            val seconds = split.totalSeconds
            mSplits.remove(split)
            seconds
        } else {
            0
        }
        mSplits.filter { it.number > number }.forEach {
            it.number = it.number - 1
        }
        mControls.removeAt(index)
        val nextSplit = mSplits.find { it.number == number }
        if (nextSplit != null) {
            val total = nextSplit.totalSeconds + removedSeconds
            nextSplit.minutes = total / 60
            nextSplit.seconds = total - nextSplit.minutes * 60
        }
        // With no controls left, the track is fitted to the image bounds; with two, a two-point
        // transform goes through the remaining pairs; other counts keep the current transform.
        when (mControls.size) {
            0 -> {
                val bounds = trackBounds(mCoordinates)
                if (bounds != null) {
                    val linear = TwoPointsTransformer()
                    linear.fit(bounds, fitBounds(Rect(0, 0, sWidth, sHeight), bounds))
                    transform = linear
                }
            }
            2 -> {
                val linear: TwoPointsTransformer?
                if (linearTransform != null) {
                    val first = routePointOf(georeferenceSplits[0], mCoordinates, georeferenceSplits)
                    val second = routePointOf(georeferenceSplits[1], mCoordinates, georeferenceSplits)
                    linearTransform?.setPoints(first, second, mControls[0].point, mControls[1].point)
                    linear = linearTransform
                } else {
                    val first = routePointOf(georeferenceSplits[0], mCoordinates, georeferenceSplits)
                    val second = routePointOf(georeferenceSplits[1], mCoordinates, georeferenceSplits)
                    linear = TwoPointsTransformer()
                    trackBounds(mCoordinates)?.let { linear.fit(it, fitBounds(Rect(0, 0, sWidth, sHeight), it)) }
                    linear.setPoints(first, second, mControls[0].point, mControls[1].point)
                }
                transform = linear
            }
        }
        updateRoute()
        // Each interval's projections are recomputed with the new transform; the loop returns
        // without repainting if there is none.
        for (interval in mCoordinateIntervals) {
            val current = transform ?: return
            interval.reproject(current)
        }
        invalidate()
    }

    fun updateSplits(newSplits: List<Split>) {
        mSplits.clear()
        // Duplicate numbers keep the first split. When every split is fixed, split number 0 is
        // also dropped.
        val distinct = newSplits.distinctBy { it.number }.toMutableList()
        if (newSplits.all { it.isFixed }) {
            newSplits.find { it.number == 0 }?.let { distinct.remove(it) }
        }
        mSplits.addAll(distinct)
        (transform as? AffineTransform)?.coefficients?.clear()
        mCoordinateIntervals.clear()
        updateRoute()
        updateIntervals()
        invalidate()
    }

    fun setTrack(
        track: List<TrackPoint>,
        splits: List<Split>,
        controls: List<Control>,
        imageWidth: Int,
        imageHeight: Int
    ) {
        val distinctSplits = splits.distinctBy { it.number }
        // Controls are made unique first by number and then by image position, keeping the first
        // of each.
        val distinctControls = controls.distinctBy { it.number }
            .distinctBy { PointF(it.imageX ?: 0f, it.imageY ?: 0f) }

        // Paths are drawn in view pixels, so stroke widths follow the zoom scale to keep a
        // constant width relative to the image.
        setOnStateChangedListener(object : SubsamplingScaleImageView.OnStateChangedListener {
            override fun onScaleChanged(newScale: Float, origin: Int) {
                borderPaint.strokeWidth = borderWidth * newScale
                for (paint in mPaints) {
                    paint.strokeWidth = strokeWidth * newScale
                }
                invalidate()
            }

            override fun onCenterChanged(newCenter: PointF?, origin: Int) {}
        })
        setOnImageEventListener(object : SubsamplingScaleImageView.DefaultOnImageEventListener() {
            override fun onImageLoaded() {
                borderPaint.strokeWidth = scale * borderWidth
                for (paint in mPaints) {
                    paint.strokeWidth = scale * strokeWidth
                }
                invalidate()
            }
        })

        mCoordinates.clear()
        mCoordinateIntervals.clear()
        mIntervalPaths.clear()
        // Points with time 0 are dropped, and only the first point of each timestamp is kept, so
        // times identify points for routePointOf and interval grouping.
        for (point in track.filter { it.time != 0L }) {
            if (mCoordinates.none { it.time == point.time }) {
                mCoordinates.add(point)
            }
        }
        mSplits.clear()
        mSplits.addAll(distinctSplits)
        mControls.clear()
        mControls.addAll(distinctControls)
        if (mPaints.isEmpty()) {
            createPaints(1f)
        }
        // Three or more controls and splits use the piecewise affine transform; otherwise the
        // track is fitted to the image and, with two controls and two georeference splits, pinned
        // to them. georeferenceSplits reads mSplits and mControls, so they must be replaced before
        // this.
        transform = if (distinctControls.size >= 3 && distinctSplits.size >= 3) {
            AffineTransform()
        } else {
            var linear: TwoPointsTransformer? = null
            val bounds = trackBounds(track)
            if (bounds != null) {
                linear = TwoPointsTransformer()
                linear.fit(bounds, fitBounds(Rect(0, 0, imageWidth, imageHeight), bounds))
                if (distinctControls.size == 2 && georeferenceSplits.size == 2) {
                    linear.setPoints(
                        routePointOf(georeferenceSplits[0], track, georeferenceSplits),
                        routePointOf(georeferenceSplits[1], track, georeferenceSplits),
                        distinctControls[0].point,
                        distinctControls[1].point
                    )
                }
            }
            linear
        }
        setOnTouchListener(onTouchListener)
        updateRoute()
        updateIntervals()
        invalidate()
    }

    /**
     * The overlay is rendered off-screen each frame and copied on top of the image drawn by the
     * base class.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mRoute.isEmpty()) return
        drawControlsRoute(ViewCoordConverter(this), mBitmap)
        canvas.drawBitmap(mBitmap, 0f, 0f, null)
    }

    /**
     * transformation maps source pixels to the bitmap's pixels. For mBitmap widths are scaled by
     * zoom and controls and splits are drawn; any other bitmap gets source-pixel widths and only
     * the route and the touch point.
     */
    fun drawControlsRoute(
        transformation: (PointF, PointF) -> Unit,
        bmp: Bitmap
    ) {
        // mPath covers the whole route and is stroked with the border paint beneath the coloured
        // interval paths.
        mPath.reset()
        transformation(mRoute.first(), tempPoint)
        mPath.moveTo(tempPoint.x, tempPoint.y)
        for (i in 1 until mRoute.size) {
            transformation(mRoute[i], tempPoint)
            mPath.lineTo(tempPoint.x, tempPoint.y)
        }

        if (mIntervalPaths.isEmpty()) {
            for (i in 0 until mCoordinateIntervals.size) {
                mIntervalPaths.add(Path())
            }
        }
        transformation(mRoute.first(), tempPoint)
        mIntervalPaths.first().reset()
        mIntervalPaths.first().moveTo(tempPoint.x, tempPoint.y)
        // Each interval path starts at its own first projected point, so intervals are drawn as
        // separate strokes.
        mIntervalPaths.forEachIndexed { i, path ->
            path.reset()
            transformation(mCoordinateIntervals[i].projected.first(), tempPoint)
            path.moveTo(tempPoint.x, tempPoint.y)
            for (point in mCoordinateIntervals[i].projected) {
                transformation(point, tempPoint)
                path.lineTo(tempPoint.x, tempPoint.y)
            }
        }

        // The bitmap is cleared first so the previous frame's overlay does not remain.
        bmp.eraseColor(Color.TRANSPARENT)
        mCanvas.setBitmap(bmp)

        borderPaint.strokeWidth =
            if (bmp == mBitmap) borderWidth * scale else borderWidth

        mCanvas.drawPath(
            mPath,
            borderPaint
        )

        if (isReady && !isHidingControls && bmp == mBitmap) {
            mControls.forEach {
                sourceToViewCoord(it.point, tempPoint)
                // Controls whose view position comes out at exactly 0,0 are not drawn.
                if (tempPoint.x != 0f || tempPoint.y != 0f) {
                    mCanvas.drawCircle(tempPoint.x, tempPoint.y, dpToPx(10).toFloat(), circlePaint)
                }
            }
        }

        mIntervalPaths.forEachIndexed { i, path ->
            activePaint = mPaints.getOrNull(mCoordinateIntervals[i].paintIndex) ?: mPaints.last()
            activePaint?.strokeWidth = strokeWidth * (if (bmp == mBitmap) scale else 1f)
            mCanvas.drawPath(path, activePaint!!)
        }

        if (isReady && showSplits && bmp == mBitmap) {
            mSplits.filter { !it.isFixed }
                .forEach {
                    val trackPoint = routePointOf(
                        it, mCoordinates, mSplits
                    )
                    transform?.project(trackPoint, tempPoint)
                    // Converting tempPoint into itself is allowed here because the source point is
                    // not needed afterwards; the marker is shifted up and left by 8 dp.
                    sourceToViewCoord(tempPoint, tempPoint)
                    if (tempPoint.x != 0f || tempPoint.y != 0f) {
                        mCanvas.drawBitmap(
                            mControlBmp,
                            tempPoint.x - dpToPx(8),
                            tempPoint.y - dpToPx(8),
                            null
                        )
                    }
                }
        }

        touchPoint?.let {
            blackCirclePaint.color = Color.GRAY
            mCanvas.drawCircle(
                it.x,
                it.y,
                borderPaint.strokeWidth,
                blackCirclePaint
            )
            blackCirclePaint.color = Color.BLACK
            mCanvas.drawCircle(
                it.x,
                it.y,
                borderPaint.strokeWidth * 0.8f,
                blackCirclePaint
            )
        }
    }

    /** Maps a track point to a point of the source image. */
    interface RouteTransform {
        /**
         * Writes into dst instead of returning a point, so callers reuse scratch points such as
         * tempPoint.
         */
        fun project(src: TrackPoint, dst: PointF)
    }

    /**
     * Mutable pair of doubles; for track points x holds longitude and y holds latitude.
     */
    class DoublePoint(var x: Double = 0.0, var y: Double = 0.0)

    /** Two-point georeference: scale and rotation with a latitude correction. */
    class TwoPointsTransformer : RouteTransform {
        val firstTrack by lazy { DoublePoint() }
        val secondTrack by lazy { DoublePoint() }
        val firstControl by lazy { DoublePoint() }
        val secondControl by lazy { DoublePoint() }

        /**
         * With k = latitudeFactor, s = scale and r = rotation, project computes x = k·s·lon +
         * r·lat + offsetX and y = k·r·lon − s·lat + offsetY, minus the anchors; latitude is
         * negated because image y grows downwards.
         */
        var scale = 1.0
        var rotation = 1.0
        var offsetX = 0.0
        var offsetY = 0.0
        var latitudeFactor = 1.0
        var dxControls = 0.0
        var dxTrack = 0.0
        var dyControls = 0.0
        var dyTrack = 0.0
        var anchorX = 0f
        var anchorY = 0f

        override fun project(src: TrackPoint, dst: PointF) {
            val baseX = latitudeFactor * scale * src.longitude + (offsetX - anchorX)
            dst.x = (rotation * src.latitude + baseX).toFloat()
            val baseY = offsetY - anchorY - scale * src.latitude
            dst.y = (latitudeFactor * rotation * src.longitude + baseY).toFloat()
        }

        /**
         * Solves s and r so that the track difference between the two pairs maps onto the control
         * difference, then the offsets so that firstTrack lands exactly on firstControl. Two track
         * points with the same position give a zero denominator, so the results become NaN or
         * infinite.
         */
        fun solve() {
            dxControls = secondControl.x - firstControl.x
            dxTrack = secondTrack.x - firstTrack.x
            dyControls = secondControl.y - firstControl.y
            dyTrack = secondTrack.y - firstTrack.y
            rotation = (dxControls * dyTrack + dxTrack * latitudeFactor * dyControls) /
                    (dyTrack.pow(2) + dxTrack.pow(2) * latitudeFactor.pow(2))
            scale = (dxControls - rotation * dyTrack) / (latitudeFactor * dxTrack)
            offsetX = firstControl.x - rotation * firstTrack.y - latitudeFactor * scale * firstTrack.x
            offsetY = scale * firstTrack.y + (firstControl.y - latitudeFactor * rotation * firstTrack.x)
        }

        /**
         * latitudeFactor is not recomputed here, so a previous fit sets it; that is why callers
         * fit before setting points.
         */
        fun setPoints(tp1: TrackPoint, tp2: TrackPoint, cp1: PointF, cp2: PointF) {
            firstTrack.x = tp1.longitude
            firstTrack.y = tp1.latitude
            secondTrack.x = tp2.longitude
            secondTrack.y = tp2.latitude
            firstControl.x = cp1.x.toDouble()
            firstControl.y = cp1.y.toDouble()
            secondControl.x = cp2.x.toDouble()
            secondControl.y = cp2.y.toDouble()
            solve()
            project(tp1, PointF())
        }

        /**
         * Maps the north-east corner to the rectangle's top-right and the south-west corner to its
         * bottom-left. The factor is the cosine of the mean latitude in degrees: at 60° it is 0.5,
         * compressing longitude to match shorter east-west distances.
         */
        fun fit(bounds: LatLngBounds, rect: Rect) {
            firstTrack.y = bounds.northeast.latitude
            firstTrack.x = bounds.northeast.longitude
            secondTrack.y = bounds.southwest.latitude
            secondTrack.x = bounds.southwest.longitude
            firstControl.x = rect.right.toDouble()
            firstControl.y = rect.top.toDouble()
            secondControl.x = rect.left.toDouble()
            secondControl.y = rect.bottom.toDouble()
            latitudeFactor = cos((bounds.northeast.latitude + bounds.southwest.latitude) * PI / 360)
            solve()
        }
    }

    /** Piecewise affine georeference built from every three consecutive controls. */
    inner class AffineTransform : RouteTransform {
        /**
         * One coefficient set per three consecutive controls; each covers the time from its first
         * to its second control.
         */
        val coefficients by lazy { ArrayList<AffineCoefficient>() }
        val matrix by lazy { Basic2DMatrix(3, 3) }
        private val inverter: MatrixInverter by lazy { matrix.withInverter(LinearAlgebra.GAUSS_JORDAN) }
        var inverse: Matrix = Basic2DMatrix(3, 3)
        var startPoint = TrackPoint()
        var startControl = PointF()
        var middlePoint = TrackPoint()
        var middleControl = PointF()
        var endPoint = TrackPoint()
        var endControl = PointF()
        /**
         * Each row starts with 1 so the solved coefficients include a constant offset.
         */
        val firstRow: Vector by lazy { Vector.fromArray(doubleArrayOf(1.0, 0.0, 0.0)) }
        val secondRow: Vector by lazy { Vector.fromArray(doubleArrayOf(1.0, 0.0, 0.0)) }
        val thirdRow: Vector by lazy { Vector.fromArray(doubleArrayOf(1.0, 0.0, 0.0)) }

        override fun project(src: TrackPoint, dst: PointF) {
            val point = src.toPointF()
            // Times up to the first coefficient's end use the first set, times from the last end
            // on use the last one, and times in between use the set whose range contains them;
            // when none matches, the method throws. With no coefficients an AffineCoefficient() is
            // used.
            val coefficient = when {
                coefficients.isEmpty() -> AffineCoefficient()
                src.time <= coefficients.first().end!!.time -> coefficients.first()
                src.time < coefficients.last().end!!.time ->
                    coefficients.find { src.time in it.start!!.time..it.end!!.time }
                        ?: throw IllegalArgumentException(
                            coefficients.joinToString(transform = CoefficientToString) + src.toString()
                        )
                else -> coefficients.last()
            }
            dst.x = coefficient.xy * point.y + (coefficient.xx * point.x + coefficient.x0)
            dst.y = coefficient.yy * point.y + (coefficient.yx * point.x + coefficient.y0)
        }

        /**
         * For each triple, rows [1, x, y] of the three track points are inverted and multiplied
         * with the three control x and y values, giving the offset and both factors for x and for
         * y.
         */
        fun update(controls: List<Control>, splits: List<Split>, coordinates: List<TrackPoint>) {
            if (controls.size <= 2) {
                throw IllegalArgumentException("$mSplits $mControls")
            }
            val count = controls.size - 2
            if (coefficients.size != count) {
                coefficients.clear()
                coefficients.addAll((0 until count).map { AffineCoefficient() })
            }

            for (c in 0 until controls.size - 2) {
                val startSplit = splits.find {
                    it.number == controls[c].number
                } ?: continue
                startPoint = routePointOf(startSplit, coordinates, splits)
                startControl = controls[c].point
                val middleSplit = splits.find {
                    it.number == controls[c + 1].number
                } ?: continue
                middlePoint = routePointOf(middleSplit, coordinates, splits)
                middleControl = controls[c + 1].point
                val endSplit = splits.find {
                    it.number == controls[c + 2].number
                } ?: continue
                endPoint = routePointOf(endSplit, coordinates, splits)
                endControl = controls[c + 2].point

                val coefficient = coefficients[c]
                firstRow.set(1, startPoint.toPointF().x.toDouble())
                firstRow.set(2, startPoint.toPointF().y.toDouble())
                secondRow.set(1, middlePoint.toPointF().x.toDouble())
                secondRow.set(2, middlePoint.toPointF().y.toDouble())
                thirdRow.set(1, endPoint.toPointF().x.toDouble())
                thirdRow.set(2, endPoint.toPointF().y.toDouble())
                matrix.setRow(0, firstRow)
                matrix.setRow(1, secondRow)
                matrix.setRow(2, thirdRow)
                // Three collinear track points give a non-invertible matrix; the previous factors
                // are then kept, and only the time range is updated.
                try {
                    inverse = inverter.inverse()
                } catch (e: IllegalArgumentException) {
                    println("Matrix not invertible")
                    coefficient.start = startPoint
                    coefficient.end = middlePoint
                    continue
                }

                // Row i of the inverse times the control values gives the i-th coefficient: row 0
                // the constant, row 1 the x factor and row 2 the y factor.
                coefficient.x0 = (inverse.get(0, 2) * endControl.x +
                        (inverse.get(0, 1) * middleControl.x + inverse.get(0, 0) * startControl.x)).toFloat()
                coefficient.xx = (inverse.get(1, 2) * endControl.x +
                        (inverse.get(1, 1) * middleControl.x + inverse.get(1, 0) * startControl.x)).toFloat()
                coefficient.xy = (inverse.get(2, 2) * endControl.x +
                        (inverse.get(2, 1) * middleControl.x + inverse.get(2, 0) * startControl.x)).toFloat()
                coefficient.y0 = (inverse.get(0, 2) * endControl.y +
                        (inverse.get(0, 1) * middleControl.y + inverse.get(0, 0) * startControl.y)).toFloat()
                coefficient.yx = (inverse.get(1, 2) * endControl.y +
                        (inverse.get(1, 1) * middleControl.y + inverse.get(1, 0) * startControl.y)).toFloat()
                coefficient.yy = (inverse.get(2, 2) * endControl.y +
                        (inverse.get(2, 1) * middleControl.y + inverse.get(2, 0) * startControl.y)).toFloat()
                coefficient.start = startPoint
                coefficient.end = middlePoint
            }
        }
    }
}
