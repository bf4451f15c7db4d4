/*
 * Robolectric tests that drive the app through AppDriver. Each one imports a small GPX track,
 * answers the picker with a PNG rendered from printout lines, and goes through the crop screen to
 * the split list. They then check the rows, what the session, the Realm store and the main screen
 * show after accepting, and how the crop frame follows touch. The helpers must run in order:
 * importTrack brings the printout button that readPrintout asserts is visible.
 */
package com.quarelor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.sync.training.TrainingSession
import com.quarelor.data.Split
import com.quarelor.ui.fragment.CropImageFragment
import com.quarelor.ui.fragment.MainFragment
import com.quarelor.ui.fragment.SplitListFragment
import com.quarelor.ui.view.AdjustableBordersFrameView
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The split times read off a photo of the printout reach the session and the store. */
@RunWith(RobolectricTestRunner::class)
class SplitsTest {

    @Test
    fun splitTimesReadOffPrintoutReachSession() {
        val app = AppDriver()
        importTrack(app)
        // Each argument becomes one text line of the photo: an order number, a code and a time
        // from the start in m:ss.
        readPrintout(app, "1  31  2:15", "2  45  5:02", "3  33  7:40")

        val rows = app.screen.requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        // A row reads "order minutes:seconds", so the 2:15 read off the photo shows with its
        // minutes padded to 02.
        assertEquals(listOf("1 02:15", "2 05:02", "3 07:40"), (0 until rows.childCount).map { row(rows.getChildAt(it)) })
        // the times grow from row to row: the app asks whether they are times from the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(app.activity.getString(R.string.time_from_start), dialogMessage())
        // Confirming takes the times as counted from the start, which the legs checked below
        // depend on.
        clickDialogButton(ViewIds.okButton)
        // row 3: its minutes typed anew, 08; the focus moves on to the seconds, whose 40 waits in the hint; accepted at once
        val minutes = rows.getChildAt(2).findViewById<EditText>(ViewIds.minutesEditText)
        // The characters are appended one at a time, as typing would, so the field can react after
        // each digit and hand focus to seconds.
        minutes.requestFocus()
        "08".forEach { minutes.text.append(it) }
        assertTrue(rows.getChildAt(2).findViewById<EditText>(ViewIds.secondsEditText).isFocused)
        app.screen.requireView().findViewById<View>(ViewIds.acceptButton).performClick()
        // Idling lets the work posted by accept run before the screen is checked.
        app.idle()

        assertTrue(app.screen is MainFragment)
        // the legs add up to the last time of the list, 8:40
        val legs = listOf(135, 167, 218)
        // The legs are differences of the times from the start: 135 = 2:15, 302 − 135 = 167, and
        // 520 − 302 = 218, where 520 s is the edited 8:40.
        assertEquals(legs, app.session.splits().map { it.totalSeconds() })
        // Each start time is the sum of the legs before it: 0, 135 and 135 + 167 = 302.
        assertEquals(listOf(0, 135, 302), app.session.splits().map { it.startTime })
        // The stored splits are found by the session's way id and sorted by number before
        // comparing, so the query's order does not matter.
        val stored = Realm.getDefaultInstance().where(Split::class.java).equalTo("wayId", app.session.way!!.id).findAll()
        assertEquals(legs, stored.sortedBy { it.number }.map { it.totalSeconds() })
        assertEquals(app.activity.getString(R.string.controls_found), app.screen.requireView().findViewById<TextView>(R.id.controlsText).text.toString())
    }

    @Test
    fun photoWithoutTimesGivesNoSplits() {
        val app = AppDriver()
        importTrack(app)
        // No line holds a time in m:ss form, so neither the title nor the two order-and-code lines
        // gives a row.
        readPrintout(app, "FOREST CUP", "1  31", "2  45")

        assertEquals(0, app.screen.requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter!!.itemCount)
        app.screen.requireView().findViewById<View>(ViewIds.acceptButton).performClick()
        app.idle()

        assertTrue(app.screen is MainFragment)
        // no split read: the session keeps the track's own leg
        assertEquals(listOf(true), app.session.splits().map { it.isFixed })
        // 460 s is the span of the imported track from its first point to its last, 7:40.
        assertEquals(listOf(460), Realm.getDefaultInstance().where(Split::class.java).findAll().map { it.totalSeconds() })
        assertEquals(app.activity.getString(R.string.controls_found), app.screen.requireView().findViewById<TextView>(R.id.controlsText).text.toString())
    }

    /** Two fingers on the crop frame, on its right and its left edge: once the first lifts, the other still drags the left edge. */
    @Test
    fun cropEdgeFollowsTheFingerLeftOnIt() {
        val app = AppDriver()
        importTrack(app)
        app.screen.requireView().findViewById<View>(R.id.printoutButton).performClick()
        app.pick(photo(listOf("1  31  2:15")))
        clickDialogButton(ViewIds.okButton) // the crop tutorial
        app.draw()
        val frame = app.screen.requireView().findViewById<AdjustableBordersFrameView>(ViewIds.bordersFrameView)
        // The copy keeps the starting bounds to compare against, even if the frame changes its own
        // rectangle in place.
        val rect = RectF(frame.innerRectangle)
        // touch builds one event holding the given pointer ids and x positions, all at the frame's
        // vertical centre, so only the left and right edges are hit.
        fun touch(action: Int, vararg fingers: Pair<Int, Float>) = frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fingers.size,
            fingers.map { MotionEvent.PointerProperties().apply { id = it.first } }.toTypedArray(),
            fingers.map { MotionEvent.PointerCoords().apply { x = it.second; y = rect.centerY() } }.toTypedArray(), 0, 0, 1f, 1f, 0, 0, 0, 0))
        touch(MotionEvent.ACTION_DOWN, 0 to rect.right)
        // Pointer index 1 shifted into the action marks the second finger, id 1 on the left edge,
        // as the one going down.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0 to rect.right, 1 to rect.left)
        // With no index bits the lifted pointer is index 0, the finger on the right edge, so
        // finger 1 stays down.
        touch(MotionEvent.ACTION_POINTER_UP, 0 to rect.right, 1 to rect.left)
        // The move carries only id 1, now at index 0, so the left edge moves 40 px only if the
        // frame tracks it by id; top, right and bottom must stay.
        touch(MotionEvent.ACTION_MOVE, 1 to rect.left + 40)
        assertEquals(RectF(rect.left + 40, rect.top, rect.right, rect.bottom), frame.innerRectangle)
    }

    /** Imports a GPX track (track row → choose file → picker), which brings the printout button. */
    private fun importTrack(app: AppDriver) {
        app.screen.requireView().findViewById<View>(R.id.trackButton).performClick()
        app.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        app.idle()
        val gpx = File.createTempFile("forest", ".gpx")
        // The points lie 0, 2:15, 5:02 and 7:40 after the first one, the same times the first test
        // reads off its printout.
        gpx.writeText(
            """<?xml version="1.0"?><gpx version="1.1"><trk><trkseg>
            |<trkpt lat="59.9300" lon="30.3000"><time>2026-05-01T10:00:00Z</time></trkpt>
            |<trkpt lat="59.9310" lon="30.3010"><time>2026-05-01T10:02:15Z</time></trkpt>
            |<trkpt lat="59.9320" lon="30.3030"><time>2026-05-01T10:05:02Z</time></trkpt>
            |<trkpt lat="59.9330" lon="30.3020"><time>2026-05-01T10:07:40Z</time></trkpt>
            |</trkseg></trk></gpx>""".trimMargin()
        )
        app.pick(gpx)
        app.waitFor { app.session.stage.value == TrainingSession.Stage.MapStage }
        clickDialogButton(ViewIds.okButton) // the segments tutorial
    }

    /** Printout button → picker answered with a photo of [lines] → crop screen → accept → the split list. */
    private fun readPrintout(app: AppDriver, vararg lines: String) {
        val printoutButton = app.screen.requireView().findViewById<View>(R.id.printoutButton)
        // The button is asserted visible here because only the track import brings it.
        assertEquals(View.VISIBLE, printoutButton.visibility)
        printoutButton.performClick()
        app.pick(photo(lines.toList()))
        assertTrue(app.screen is CropImageFragment)
        clickDialogButton(ViewIds.okButton) // the crop tutorial
        // Accepting without touching the frame crops with its starting bounds.
        app.screen.requireView().findViewById<View>(ViewIds.acceptButton).performClick()
        app.waitFor { app.screen is SplitListFragment }
    }

    private fun photo(lines: List<String>): File {
        val bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 80f
            typeface = Typeface.MONOSPACE
        }
        lines.forEachIndexed { i, line -> canvas.drawText(line, 300f, 300f + i * 130f, paint) }
        val file = File.createTempFile("printout", ".png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun row(view: View) = listOf(ViewIds.orderText, ViewIds.minutesEditText, ViewIds.secondsEditText)
        .map { view.findViewById<TextView>(it).text }.let { "${it[0]} ${it[1]}:${it[2]}" }

    /**
     * The text comes from the message view of the latest dialog.
     */
    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(ViewIds.message).text.toString()

    private fun clickDialogButton(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        // Idling runs what the click posted, so the dialog's action is done before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
