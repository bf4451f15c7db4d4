package com.quarelor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Typeface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import com.quarelor.ui.fragment.MainFragment
import com.quarelor.ui.fragment.RecognizeMapFragment
import com.quarelor.ui.view.ScalableCircleView
import com.quarelor.ui.view.map.CirclesMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import kotlin.math.hypot

/** Finding the control circles on a map drawn here, from the main screen's recognize button. */
@RunWith(RobolectricTestRunner::class)
class RecognizeTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Ring radius in map pixels. It is used both to draw the rings and to set the circle size, so
     * both agree.
     */
    private val ring = 24f
    private val purple = 0xFFA626FF.toInt()

    /** Control 1..3 on a 600 x 600 map, the start triangle below-left of control 1. */
    private val controls = listOf(PointF(200f, 200f), PointF(450f, 170f), PointF(420f, 430f))
    /**
     * The triangle drawn in map() is centred on this point.
     */
    private val start = PointF(110f, 460f)

    @Test
    fun findsTheCirclesAndTheStart() {
        val app = AppDriver()
        val screen = openRecognizeScreen(app)
        chooseCircleSize(app, screen, ring)
        click(app, ViewIds.continueButton)
        // Recognition runs in the background and can be slow, hence the longer wait limit.
        app.waitFor(120) { app.activity.findViewById<View>(ViewIds.acceptButton).visibility == View.VISIBLE }
        // The tutorial dialog that follows recognition has to be dismissed before the results are
        // read.
        okDialog(app)

        val found = screen.controlAdapter!!.circles
        assertEquals(found.toString(), controls.size, found.size)
        // 3 px leaves room for the anti-aliased 4 px stroke of the rings.
        controls.forEach { c -> assertTrue("no circle at $c in $found", found.any { hypot(it.x - c.x, it.y - c.y) < 3f }) }
        // Tesseract (the ML Kit stand-in) reads no number here: the controls are placed by tapping near the circles,
        // and each lands on the centre of the circle found there
        val shown = screen.controlAdapter!!.items
        // Item 0 is the start and items 1 to 3 are the controls.
        assertEquals((0..3).toList(), shown.map { it.number })
        // The start is found near the triangle's centre. 10 px is looser than the circles' 3 px
        // because a triangle has no exact centre to fit.
        assertTrue("start at ${shown[0].point}", hypot(shown[0].x!! - start.x, shown[0].y!! - start.y) < 10f)
        // Each tap is about 7.8 px off the centre (6 right, 5 up), well inside the 24 px ring.
        // This checks that a tap snaps to the circle found there.
        controls.forEach { tap(app, PointF(it.x + 6f, it.y - 5f)) }

        click(app, ViewIds.acceptButton)
        app.waitFor { app.screen is MainFragment }
        val placed = app.session.controls()
        assertEquals((0..3).toList(), placed.map { it.number })
        controls.forEachIndexed { i, c ->
            assertTrue("control ${i + 1} at ${placed[i + 1].point}", hypot(placed[i + 1].x!! - c.x, placed[i + 1].y!! - c.y) < 3f)
        }
        assertEquals(View.VISIBLE, app.activity.findViewById<View>(R.id.controlsRecognizedText).visibility)
    }

    /** A circle size no ring on the map has: nothing is found, and the controls are placed by tapping the map. */
    @Test
    fun noCircleOfThatSizeLeavesThePlacingToTheUser() {
        val app = AppDriver()
        val screen = openWithoutCircles(app)
        // With a circle size twice the ring, nothing matches and nothing is placed.
        assertEquals(0, screen.controlAdapter!!.circles.size)
        assertTrue(screen.controlAdapter!!.items.none { it.isPlaced() })

        // Each tap places the selected item and the selection moves to the next one: the start,
        // then control 1.
        tap(app, start)
        tap(app, controls[0])
        val items = screen.controlAdapter!!.items
        assertTrue("start at ${items[0].point}", hypot(items[0].x!! - start.x, items[0].y!! - start.y) < 2f)
        assertTrue("control 1 at ${items[1].point}", hypot(items[1].x!! - controls[0].x, items[1].y!! - controls[0].y) < 2f)
        assertTrue(items[2].selected)
        // a tap on the view below the map places nothing
        tap(app, PointF(300f, 625f))
        assertTrue(items[2].selected && !items[2].isPlaced())

        // control 2 placed by mistake: a long press on it in the list offers to clear it
        tap(app, controls[1])
        assertTrue(items[2].isPlaced())
        val list = app.activity.findViewById<RecyclerView>(ViewIds.controlsRecyclerView)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performLongClick()
        // The clear button is found by its "button" tag inside the main layout.
        app.activity.findViewById<View>(ViewIds.mainLayout).findViewWithTag<View>("button").performClick()
        app.idle()
        assertTrue(!screen.controlAdapter!!.items[2].isPlaced())

        click(app, ViewIds.acceptButton)
        app.waitFor { app.screen is MainFragment }
        // Only the start and control 1 are left after control 2 was cleared.
        assertEquals(listOf(0, 1), app.session.controls().map { it.number })
    }

    /** Controls 1 and 2 on one circle (a course through it twice), control 3 placed last and still selected: after a
     * zoom its circle is drawn in the selected colour where the map shows it. */
    @Test
    fun placedCirclesFollowTheZoomAndTheSelection() {
        val app = AppDriver()
        val screen = openWithoutCircles(app)
        // controls[0] is tapped twice, so control 1 and control 2 share one circle. Control 3 is
        // placed last and stays selected.
        listOf(start, controls[0], controls[0], controls[2]).forEach { tap(app, it) }
        assertTrue(screen.controlAdapter!!.items[3].selected)
        app.draw()

        val mapView = app.activity.findViewById<CirclesMapView>(ViewIds.subSamplingView)
        // Doubling the scale, centred on control 3, keeps its circle on screen.
        mapView.setScaleAndCenter(mapView.scale * 2, controls[2])
        val bitmap = Bitmap.createBitmap(mapView.width, mapView.height, Bitmap.Config.ARGB_8888)
        mapView.draw(Canvas(bitmap))
        val at = mapView.sourceToViewCoord(screen.controlAdapter!!.items[3].point)!!
        // The circle's radius on screen is the default scale in map pixels times the view's scale.
        // Its four extreme points must be in the selected colour.
        val radius = screen.getDefaultScale() * mapView.scale
        listOf(at.x + radius to at.y, at.x - radius to at.y, at.x to at.y + radius, at.x to at.y - radius).forEach { (x, y) ->
            assertEquals(Color.GREEN, bitmap.getPixel(Math.round(x), Math.round(y)))
        }
    }

    /** Main screen: import the track (a GPX file of three legs), pick the map, press recognize. */
    private fun openRecognizeScreen(app: AppDriver): RecognizeMapFragment {
        click(app, R.id.trackButton)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        app.pick(gpx())
        app.waitFor { app.session.trackPoints().isNotEmpty() }
        okDialog(app)
        click(app, R.id.mapButton)
        app.pick(map())
        assertEquals(View.VISIBLE, app.activity.findViewById<View>(R.id.recognizeButton).visibility)
        click(app, R.id.recognizeButton)
        val screen = app.screen as RecognizeMapFragment
        okDialog(app)
        val mapView = app.activity.findViewById<CirclesMapView>(ViewIds.subSamplingView)
        // Drawing on every round lets the map view lay out and load its image, so it becomes
        // ready.
        app.waitFor { app.draw(); mapView.isReady && screen.bitmap != null }
        return screen
    }

    /** The recognize screen with a circle size no ring on the map has: nothing found, the controls left to the taps. */
    private fun openWithoutCircles(app: AppDriver): RecognizeMapFragment {
        val screen = openRecognizeScreen(app)
        // 48 px, twice the ring radius: no ring on the map has this size.
        chooseCircleSize(app, screen, ring * 2)
        click(app, ViewIds.continueButton)
        app.waitFor(120) { app.activity.findViewById<View>(ViewIds.acceptButton).visibility == View.VISIBLE }
        // Two tutorial dialogs follow when nothing is found, one OK for each.
        okDialog(app)
        okDialog(app)
        return screen
    }

    /** Sizes the circle over the map with the seek bar to [radius] map pixels, as the user matches it to a ring. */
    private fun chooseCircleSize(app: AppDriver, screen: RecognizeMapFragment, radius: Float) {
        val scale = app.activity.findViewById<CirclesMapView>(ViewIds.subSamplingView).scale
        app.activity.findViewById<SeekBar>(ViewIds.seekBar).progress =
            Math.round(radius * scale * 50 / ScalableCircleView.baseRadius)
        assertEquals(radius, screen.getScaleValue(), radius * 0.03f)
    }

    private fun click(app: AppDriver, id: Int) {
        app.activity.findViewById<View>(id).performClick()
        app.idle()
    }

    /** Presses OK on the dialog showing now (a tutorial), if any. */
    private fun okDialog(app: AppDriver) {
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) dialog.findViewById<Button>(ViewIds.okButton)?.performClick()
        app.idle()
    }

    /** A single tap on the map at the map pixel [point]. */
    private fun tap(app: AppDriver, point: PointF) {
        val mapView = app.activity.findViewById<CirclesMapView>(ViewIds.subSamplingView)
        val at = mapView.sourceToViewCoord(point)!!
        val time = SystemClock.uptimeMillis()
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y, 0))
        // Half a second between taps is longer than the platform's double-tap timeout, so two taps
        // in a row stay two single taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun gpx(): File {
        val points = listOf(50.0000 to 14.0000, 50.0020 to 14.0010, 50.0025 to 14.0040, 50.0005 to 14.0035)
        val text = StringBuilder("<?xml version=\"1.0\"?>\n<gpx version=\"1.1\" creator=\"test\"><trk><trkseg>\n")
        points.forEachIndexed { i, (lat, lon) ->
            text.append("<trkpt lat=\"$lat\" lon=\"$lon\"><time>2026-05-01T10:0$i:00Z</time></trkpt>")
            // This gives the segments [p0, p1], [p2], [p3] and a last one with no points: three
            // legs.
            text.append(if (i == 0) "\n" else "</trkseg>\n<trkseg>\n")
        }
        text.append("</trkseg></trk></gpx>\n")
        return folder.newFile("course.gpx").apply { writeText(text.toString()) }
    }

    /** An orienteering course on white: purple rings joined by lines, the start triangle, the numbers. */
    private fun map(): File {
        val bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val line = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = purple; style = Paint.Style.STROKE; strokeWidth = 4f }
        controls.forEach { canvas.drawCircle(it.x, it.y, ring, line) }
        // Side of 52.8 px, a little over the 48 px ring diameter.
        val side = ring * 2.2f
        // the triangle points at control 1
        val angle = Math.atan2((controls[0].y - start.y).toDouble(), (controls[0].x - start.x).toDouble())
        val corners = (0..2).map {
            // The corners are 120° apart, and the first one points along the angle toward control
            // 1.
            val a = angle + it * 2 * Math.PI / 3
            // side / √3 (about 30.5 px) is the circumradius, so the triangle is centred on the
            // start.
            PointF(start.x + (side / Math.sqrt(3.0) * Math.cos(a)).toFloat(), start.y + (side / Math.sqrt(3.0) * Math.sin(a)).toFloat())
        }
        canvas.drawPath(Path().apply { moveTo(corners[0].x, corners[0].y); lineTo(corners[1].x, corners[1].y); lineTo(corners[2].x, corners[2].y); close() }, line)
        // The leg starts from the triangle's circumradius, as the rings' legs start from the ring
        // radius.
        leg(canvas, line, start, side / Math.sqrt(3.0).toFloat(), controls[0])
        leg(canvas, line, controls[0], ring, controls[1])
        leg(canvas, line, controls[1], ring, controls[2])
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = purple; textSize = 40f; typeface = Typeface.DEFAULT_BOLD }
        // The numbers sit outside their rings, so they do not touch the circle outlines.
        canvas.drawText("1", controls[0].x - ring - 30f, controls[0].y - ring, text)
        canvas.drawText("2", controls[1].x + ring + 8f, controls[1].y - ring, text)
        canvas.drawText("3", controls[2].x + ring + 8f, controls[2].y + ring + 30f, text)
        val file = folder.newFile("map.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** A line from the edge of the mark at [from] (gap [gap]) to the edge of the ring at [to]. */
    private fun leg(canvas: Canvas, paint: Paint, from: PointF, gap: Float, to: PointF) {
        val d = hypot(to.x - from.x, to.y - from.y)
        val ux = (to.x - from.x) / d
        val uy = (to.y - from.y) / d
        // 6 px of white at each end keeps the line from joining the ring or triangle outline.
        canvas.drawLine(from.x + ux * (gap + 6), from.y + uy * (gap + 6), to.x - ux * (ring + 6), to.y - uy * (ring + 6), paint)
    }
}
