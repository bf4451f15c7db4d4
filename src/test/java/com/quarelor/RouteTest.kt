package com.quarelor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.location.Location
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import app.ViewIds
import app.WayEvent
import app.sync.training.ControlCleaner
import app.sync.training.TrainingSession
import com.quarelor.data.Control
import com.quarelor.ui.fragment.MainFragment
import com.quarelor.ui.fragment.RouteFragment
import com.quarelor.ui.view.map.ControlsRouteMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import kotlin.math.hypot
import kotlin.math.pow

/** The track laid over the map through the controls, and the route settings kept. */
@RunWith(RobolectricTestRunner::class)
class RouteTest {

    @Test
    fun trackLandsOnMapThroughControlsAndSettingsAreKept() {
        val app = AppDriver()
        Course.loadTrackMapAndControls(app)
        val route = Course.openRoute(app)
        val map = route.requireView().findViewById<ControlsRouteMapView>(ViewIds.subSamplingView)

        // the start, each control and the middle of leg 2 (no control there) land where the map shows them
        assertTrue(map.transform is ControlsRouteMapView.AffineTransform)
        assertCourseLands(app, map)

        // a tap on the route shows that point's data and leaves the legs and the controls as they were
        val legs = map.splits.map { it.totalSeconds() }
        val controls = map.controls.map { listOf(it.number.toFloat(), it.x, it.y) }
        app.waitFor { app.draw(); map.isReady }
        val onRoute = map.sourceToViewCoord(Course.pixelOf(Course.MID_LEG2))!!
        // A DOWN and an UP 50 ms apart at one spot, which is a tap and not a press or a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, onRoute.x, onRoute.y, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, onRoute.x, onRoute.y, 0))
        // The tap adds a single view to this layout.
        assertEquals(1, route.requireView().findViewById<ViewGroup>(ViewIds.deleteButtonsLayout).childCount)
        assertEquals(legs, map.splits.map { it.totalSeconds() })
        assertEquals(controls, map.controls.map { listOf(it.number.toFloat(), it.x, it.y) })

        // the border set before the width stays when the width changes
        route.requireView().findViewById<View>(ViewIds.settingsButton).performClick()
        // The border is set before the width. Its pixel size depends on the route width, so it
        // must follow the later width change.
        route.requireView().findViewById<SeekBar>(ViewIds.borderSeekBar).progress = 30
        route.requireView().findViewById<SeekBar>(ViewIds.widthSeekBar).progress = 80
        // The width is written to the default preferences as soon as the bar moves.
        assertEquals(80, PreferenceManager.getDefaultSharedPreferences(app.activity).getInt("KEY_WIDTH", -1))
        // At width 80 and border 30, the stroke is 2.56 × the default and the border is 0.72 × the
        // stroke.
        assertBorderAndWidth(map)
        // the track has no heart rate: coloured by it, the route is drawn all in one colour
        route.requireView().findViewById<View>(R.id.heartRateRadioButton).performClick()
        // Drawing by heart rate on a track with none must still draw the route.
        app.draw()

        route.requireView().findViewById<View>(ViewIds.backButton).performClick()
        app.waitFor { app.screen is MainFragment }
        val again = Course.openRoute(app).requireView()
        assertEquals(80, again.findViewById<SeekBar>(ViewIds.widthSeekBar).progress)
        assertEquals(30, again.findViewById<SeekBar>(ViewIds.borderSeekBar).progress)
        val againMap = again.findViewById<ControlsRouteMapView>(ViewIds.subSamplingView)
        assertBorderAndWidth(againMap)
        assertCourseLands(app, againMap)

        // with control 2's delete pin shown, a drag elsewhere on the route only takes the pin away
        app.waitFor { app.draw(); againMap.isReady }
        val legsBefore = againMap.splits.map { it.totalSeconds() }
        // The long press shows control 2's delete pin.
        longPress(againMap, againMap.sourceToViewCoord(Course.pixelOf(Course.C2))!!)
        val pins = again.findViewById<ViewGroup>(ViewIds.deleteButtonsLayout)
        assertEquals(1, pins.children.count { it.tag == "button" })
        // Started away from the pin, the drag only clears the pin, with the legs unchanged.
        drag(againMap, againMap.sourceToViewCoord(Course.pixelOf(Course.MID_LAST_LEG))!!)
        assertEquals(0, pins.children.count { it.tag == "button" })
        assertEquals(legsBefore, againMap.splits.map { it.totalSeconds() })

        // a drag from the middle of the last leg (no control there) takes that point of the track along; the legs' total time stays
        val total = againMap.splits.sumOf { it.totalSeconds() }
        val sessionLegs = app.session.splits().map { listOf(it.number, it.totalSeconds()) }
        val sessionControls = app.session.controls().map { listOf(it.number.toFloat(), it.x, it.y) }
        val from = againMap.sourceToViewCoord(Course.pixelOf(Course.MID_LAST_LEG))!!
        drag(againMap, from)
        val to = againMap.viewToSourceCoord(from.x + 30, from.y)!!
        // 213 s is the middle of the last leg. Leg 4 starts at 183 s (three legs of 61 s) and its
        // middle is 3 steps of 10 s on.
        assertLands(app, againMap, 183 + 30, to)
        assertEquals(total, againMap.splits.sumOf { it.totalSeconds() })
        // a drag of control 2 too; both change the route view only: the session's legs and controls are as they were
        drag(againMap, againMap.sourceToViewCoord(Course.pixelOf(Course.C2))!!)
        assertEquals(sessionLegs, app.session.splits().map { listOf(it.number, it.totalSeconds()) })
        assertEquals(sessionControls, app.session.controls().map { listOf(it.number.toFloat(), it.x, it.y) })
    }

    /** Legs entered from a printout (not fixed, as the split list stores them): after a drag from the middle of the last
     * leg, +10 s on the start offset stepper puts the track point 50 s after the start on control 1 and the one 10 s before
     * the drag's where the finger let go; the offset is kept when the screen opens again. */
    @Test
    fun startOffsetMovesPrintoutLegsAlongTheTrack() {
        val app = AppDriver()
        Course.loadTrackMapAndControls(app)
        // Unfixed legs, as entered from a printout, are the ones the start offset moves.
        app.session.splits.forEach { it.isFixed = false }
        var route = Course.openRoute(app).requireView()
        val map = route.findViewById<ControlsRouteMapView>(ViewIds.subSamplingView)
        app.waitFor { app.draw(); map.isReady }
        val from = map.sourceToViewCoord(Course.pixelOf(Course.MID_LAST_LEG))!!
        drag(map, from)
        route.findViewById<View>(ViewIds.offsetIcon).performClick()
        // Ten presses of one second each give an offset of 00:10.
        repeat(10) { route.findViewById<View>(ViewIds.plusSecondsButton).performClick() }
        assertEquals("00", route.findViewById<TextView>(ViewIds.minutesText).text.toString())
        assertEquals("10", route.findViewById<TextView>(ViewIds.secondsText).text.toString())
        // With 10 s of offset, control 1 falls at 50 s of the track instead of 60 s.
        assertLands(app, map, 50, Course.C1)
        // The point let go at the end of the drag moves back by the same 10 s, from 213 s to 203
        // s.
        assertLands(app, map, 183 + 30 - 10, map.viewToSourceCoord(from.x + 30, from.y)!!)

        route.findViewById<View>(ViewIds.backButton).performClick()
        app.waitFor { app.screen is MainFragment }
        route = Course.openRoute(app).requireView()
        assertEquals("10", route.findViewById<TextView>(ViewIds.secondsText).text.toString())
        assertLands(app, route.findViewById(ViewIds.subSamplingView), 50, Course.C1)
    }

    /** With the route settings open, the toolbar above their panel still answers: a tap at the back button, sent
     * through the window, returns to the main screen. */
    @Test
    fun backButtonAnswersWithSettingsOpen() {
        val app = AppDriver()
        Course.loadTrackMapAndControls(app)
        val route = Course.openRoute(app).requireView()
        route.findViewById<View>(ViewIds.settingsButton).performClick()
        app.draw()
        val back = route.findViewById<View>(ViewIds.backButton)
        // Window coordinates, so the tap goes through the whole view tree from the top. A settings
        // panel lying over the back button would take the tap.
        val at = IntArray(2).also { back.getLocationInWindow(it) }
        val (x, y) = at[0] + back.width / 2f to at[1] + back.height / 2f
        val window = app.activity.window.decorView
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        // The short limit expects the tap to answer at once.
        app.waitFor(5) { app.screen is MainFragment }
    }

    /** A 30 px drag to the right from [from]. */
    private fun drag(map: ControlsRouteMapView, from: PointF) {
        // Three events 50 ms apart: down, a move of 30 px to the right, and up where the move
        // ended.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from.x, from.y, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, from.x + 30, from.y, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, from.x + 30, from.y, 0))
    }

    /** A press held a second at [at]. */
    private fun longPress(map: ControlsRouteMapView, at: PointF) {
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        // One second is longer than the platform's default long-press timeout, so the press counts
        // as long before the UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        map.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, at.x, at.y, 0))
    }

    /** Route width 80 and border 30 on their seek bars. */
    private fun assertBorderAndWidth(map: ControlsRouteMapView) {
        // The width grows with the square of progress / 50: progress 50 gives the default, and 80
        // gives 1.6² = 2.56 × the default.
        assertEquals(map.defaultStrokeWidth * (80 / 50f).pow(2), map.strokeWidth, 0.01f)
        // The border is twice the stroke times (progress / 50)²: progress 30 gives 2 × 0.36 = 0.72
        // × the stroke.
        assertEquals(map.strokeWidth * 2 * (30 / 50f).pow(2), map.borderWidth, 0.01f)
    }

    /** Two controls, the start and control 1 at the end of the track: the fit is the two-point one (scale and
     * rotation), which carries both onto their places, so the middle of the leg between them lands in the middle. */
    @Test
    fun twoControlsFitTheTrackThroughBoth() {
        val app = AppDriver()
        Course.loadTrackMapAndControls(app, listOf(Course.C1), finish = null)
        val map = Course.openRoute(app).requireView().findViewById<ControlsRouteMapView>(ViewIds.subSamplingView)

        // With only the start and control 1 there are two points, so the fit is the two-point one.
        assertTrue(map.transform is ControlsRouteMapView.TwoPointsTransformer)
        // 30 s is 3 of the 6 steps of the 60 s leg, halfway between the start and control 1.
        assertLands(app, map, 30, doubleArrayOf((Course.START[0] + Course.C1[0]) / 2, (Course.START[1] + Course.C1[1]) / 2))
    }

    /** Three laps (start → 1 → 2 → 3) and one control more placed, the finish: the screen opens and the course lands as
     * with a leg for every control. */
    @Test
    fun controlWithoutLegIsLeftOutOfTheFit() {
        val app = AppDriver()
        // The track runs start → 1 → 2 → 3 (3 as the finish). Four controls are placed, and the
        // last, at FINISH, has no leg of its own.
        Course.loadTrackMapAndControls(app, listOf(Course.C1, Course.C2, Course.C3, Course.FINISH), Course.C3, listOf(Course.C1, Course.C2))
        val map = Course.openRoute(app).requireView().findViewById<ControlsRouteMapView>(ViewIds.subSamplingView)
        assertCourseLands(app, map)
    }

    /** The start and controls 1 to 3 on one meridian, a straight course: no three of them give an affine fit, and the
     * screen opens and draws the route all the same. */
    @Test
    fun controlsOnOneLineOpenTheRoute() {
        val app = AppDriver()
        // Steps of 0.001° of latitude on the start's longitude put all four points on one
        // meridian.
        Course.loadTrackMapAndControls(app, (1..3).map { doubleArrayOf(Course.START[0] + it * 0.001, Course.START[1]) })
        val map = Course.openRoute(app).requireView().findViewById<ControlsRouteMapView>(ViewIds.subSamplingView)
        // Only checks that the map gets ready; no landing is asserted for a degenerate fit.
        app.waitFor { app.draw(); map.isReady }
    }

    /** The start and control 1 placed on a track of four legs: a drag from the middle of the last leg puts a control
     * there, and the track point of that moment lands where the finger let go. */
    @Test
    fun dragOnLegPastThePlacedControls() {
        val app = AppDriver()
        // The track has four legs (start → 1 → 2 → 3 → finish), but only the start and control 1
        // are placed.
        Course.loadTrackMapAndControls(app, listOf(Course.C1), track = listOf(Course.C1, Course.C2, Course.C3))
        val map = Course.openRoute(app).requireView().findViewById<ControlsRouteMapView>(ViewIds.subSamplingView)
        app.waitFor { app.draw(); map.isReady }
        // Starts where the current fit puts the point 213 s in, the middle of the last leg.
        val from = map.sourceToViewCoord(projected(app, map, 183 + 30))!!
        drag(map, from)
        assertLands(app, map, 183 + 30, map.viewToSourceCoord(from.x + 30, from.y)!!)
    }

    /** The start, 1 and 2 placed; control 2 deleted (long press, then its pin): the two-point fit left keeps the ground's
     * proportions, start → 2 as much longer than start → 1 on the map as on the ground. */
    @Test
    fun deletingControlLeavesTrueTwoControlFit() {
        val app = AppDriver()
        Course.loadTrackMapAndControls(app, listOf(Course.C1, Course.C2), track = listOf(Course.C1, Course.C2, Course.C3))
        val route = Course.openRoute(app)
        val map = route.requireView().findViewById<ControlsRouteMapView>(ViewIds.subSamplingView)
        app.waitFor { app.draw(); map.isReady }
        longPress(map, map.sourceToViewCoord(Course.pixelOf(Course.C2))!!)
        // The pin's click deletes control 2, leaving the start and control 1.
        route.requireView().findViewById<ViewGroup>(ViewIds.deleteButtonsLayout).findViewWithTag<View>("button").performClick()

        assertEquals(listOf(0, 1), map.controls.map { it.number })
        // 0, 60 and 121 s are the times at the start, control 1 and control 2.
        val (start, c1, c2) = listOf(0, 60, 121).map { projected(app, map, it) }
        val ground = FloatArray(1)
        // distanceBetween writes the distance into ground[0].
        fun metres(to: DoubleArray) = Location.distanceBetween(Course.START[0], Course.START[1], to[0], to[1], ground).let { ground[0] }
        // The ratio of the map distances must match the ratio of the ground distances within 0.02.
        assertEquals(metres(Course.C2) / metres(Course.C1), hypot(c2.x - start.x, c2.y - start.y) / hypot(c1.x - start.x, c1.y - start.y), 0.02f)
    }

    /** The map pixel the track point [seconds] after the start lands on through the map's fit. */
    private fun projected(app: AppDriver, map: ControlsRouteMapView, seconds: Int) = PointF().also { landed ->
        val start = app.session.trackPoints().first().time
        // The time must match a track point exactly, so seconds must fall on the 10 s grid of a
        // leg or on a leg's start. Any other time throws.
        map.transform!!.project(app.session.trackPoints().first { it.time == start + seconds * 1000L }, landed)
    }

    /** The start, controls 1 to 3 (each leg 60 s after 1 s standing at the last control) and the middle of leg 2. */
    private fun assertCourseLands(app: AppDriver, map: ControlsRouteMapView) =
        listOf(0 to Course.START, 60 to Course.C1, 121 to Course.C2, 182 to Course.C3, Course.MID_LEG2_SECONDS to Course.MID_LEG2)
            .forEach { (seconds, place) -> assertLands(app, map, seconds, place) }

    /** The track point [seconds] after the start lands, through the map's fit, on the map pixel of [place]. */
    private fun assertLands(app: AppDriver, map: ControlsRouteMapView, seconds: Int, place: DoubleArray) =
        assertLands(app, map, seconds, Course.pixelOf(place))

    private fun assertLands(app: AppDriver, map: ControlsRouteMapView, seconds: Int, expected: PointF) {
        val landed = projected(app, map, seconds)
        // Projections may be up to 1 map pixel from the expected spot.
        assertEquals(expected.x, landed.x, 1f)
        assertEquals(expected.y, landed.y, 1f)
    }

    @Test
    fun routeScreenClosesWithoutTrackPoints() {
        val app = AppDriver()
        // A map but no track is loaded.
        app.session.setMapImage(Course.mapPng().absolutePath)
        app.idle()
        val shown = ArrayList<Int>()
        app.screen.findNavController().addOnDestinationChangedListener { _, destination, _ -> shown.add(destination.id) }
        app.screen.requireView().findViewById<View>(ViewIds.overlayButton).performClick()
        app.idle()
        // The route screen opens and closes straight away, as there is no track to lay over the
        // map.
        assertEquals(listOf(R.id.mainFragment_, R.id.routeFragment_, R.id.mainFragment_), shown)
        assertTrue(app.screen is MainFragment)
    }
}

/**
 * A made-up orienteering course: the map is a PNG whose pixel (x, y) lies at
 * lon = 30.30 + (x - 50) / 30000, lat = 59.93 + (250 - y) / 50000; the GPX track runs start → 1 → 2 → 3 → finish,
 * (or start → the controls given → finish), one segment per leg, a point every 10 s, the runner standing 1 s at each control.
 */
object Course {
    /**
     * Latitude first, then longitude, as pixelOf reads them.
     */
    val START = doubleArrayOf(59.9300, 30.3000)
    val C1 = doubleArrayOf(59.9330, 30.3020)
    val C2 = doubleArrayOf(59.9320, 30.3080)
    val C3 = doubleArrayOf(59.9305, 30.3060)
    val FINISH = doubleArrayOf(59.9302, 30.3010)
    val MID_LEG2 = doubleArrayOf((C1[0] + C2[0]) / 2, (C1[1] + C2[1]) / 2)
    val MID_LAST_LEG = doubleArrayOf((C3[0] + FINISH[0]) / 2, (C3[1] + FINISH[1]) / 2)
    const val MAP_WIDTH = 400
    const val MAP_HEIGHT = 300
    private const val T0 = 1_777_626_000_000L // 2026-05-01T09:00:00Z
    private const val STEPS = 6 // points every 10 s per leg

    /** Leg 2 starts at 60 s (leg 1) + 1 s standing at control 1; its middle point is 3 steps on. */
    const val MID_LEG2_SECONDS = 61 + 30

    fun pixelOf(p: DoubleArray) = PointF(
        (50 + (p[1] - 30.30) * 30000).toFloat(),
        (250 - (p[0] - 59.93) * 50000).toFloat()
    )

    fun gpx(controls: List<DoubleArray>, finish: DoubleArray? = FINISH): File {
        // Each pair of consecutive points is a leg. The three default controls plus the finish
        // give four legs.
        val legs = (listOf(START) + controls + listOfNotNull(finish)).zipWithNext()
        val text = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"test\">\n<trk>\n")
        var time = T0
        for ((from, to) in legs) {
            text.append("<trkseg>\n")
            // Seven points per leg, 0 to STEPS, with six 10 s gaps: 60 s.
            for (i in 0..STEPS) {
                val lat = from[0] + (to[0] - from[0]) * i / STEPS
                val lon = from[1] + (to[1] - from[1]) * i / STEPS
                val stamp = java.time.Instant.ofEpochMilli(time).toString()
                // Locale.US keeps the decimal point. Seven decimals put the points well under a
                // map pixel from their true place.
                text.append("<trkpt lat=\"%.7f\" lon=\"%.7f\">\n<time>%s</time>\n</trkpt>\n".format(java.util.Locale.US, lat, lon, stamp))
                // After a leg's last point only 1 s passes. The next leg's first point repeats the
                // control a second later, as the runner standing there, so each leg takes 61 s.
                time += if (i < STEPS) 10_000L else 1_000L
            }
            text.append("</trkseg>\n")
        }
        text.append("</trk>\n</gpx>\n")
        return File.createTempFile("course", ".gpx").apply { writeText(text.toString()) }
    }

    fun mapPng(): File {
        val bitmap = Bitmap.createBitmap(MAP_WIDTH, MAP_HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(200, 230, 160) }
        canvas.drawRect(20f, 20f, 180f, 140f, paint)
        paint.apply { color = Color.rgb(160, 0, 200); style = Paint.Style.STROKE; strokeWidth = 3f }
        // Rings only at controls 1 to 3, not at the start or the finish.
        listOf(C1, C2, C3).forEach { pixelOf(it).let { c -> canvas.drawCircle(c.x, c.y, 12f, paint) } }
        return File.createTempFile("map", ".png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /** Track row → choose file → the GPX of a course through [track] (to [finish]); map row → the PNG; then the start (0)
     * and the controls [placed] (1, 2, …) as RecognizeMapFragment.confirmControls puts them. */
    fun loadTrackMapAndControls(app: AppDriver, placed: List<DoubleArray> = listOf(C1, C2, C3), finish: DoubleArray? = FINISH, track: List<DoubleArray> = placed) {
        app.screen.requireView().findViewById<View>(ViewIds.trackButton).performClick()
        app.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        app.idle()
        app.pick(gpx(track, finish))
        // The MapStage follows once the track is imported, and only then does the map row take a
        // photo.
        app.waitFor { app.session.stage.value == TrainingSession.Stage.MapStage }
        app.screen.requireView().findViewById<View>(ViewIds.mapButton).performClick()
        app.pick(mapPng())
        app.waitFor { app.session.stage.value == TrainingSession.Stage.OverlayStage }

        val session = app.session
        val controls = session.controls()
        // The controls are replaced by the exact pixels of the course, not recognized from the
        // map.
        controls.clear()
        (listOf(START) + placed).forEachIndexed { i, c ->
            val pixel = pixelOf(c)
            controls.add(Control(i, pixel.x, pixel.y).apply { wayId = session.way?.id })
        }
        // Posting the same events as a confirmation updates whatever observes the session's
        // controls and way.
        session.events.postValue(ControlCleaner(session, controls))
        session.way?.let { session.events.postValue(WayEvent(it)) }
        session.modified = true
        app.idle()
    }

    /** Main screen, overlay row → the route screen. */
    fun openRoute(app: AppDriver): RouteFragment {
        app.screen.requireView().findViewById<View>(ViewIds.overlayButton).performClick()
        app.waitFor { app.screen is RouteFragment }
        return app.screen as RouteFragment
    }
}
