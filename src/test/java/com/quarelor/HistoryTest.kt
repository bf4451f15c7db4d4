package com.quarelor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import com.quarelor.ui.fragment.HistoryFragment_
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.quarelor.util.dpToPx
import java.io.File
import java.util.TimeZone

/** See past trainings in History (main screen's second toolbar button → HistoryFragment_). */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    /**
     * Kept at construction so the switch to UTC below can be undone after each test and never
     * carries into the next one.
     */
    private val defaultZone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    /** A track along a meridian: [hundredths] steps of 0.01° of latitude (about 1114 m each at 60° N). */
    private fun gpx(start: String, lat: Double, hundredths: Int) = buildString {
        append("<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><trkseg>\n")
        val t0 = java.time.Instant.parse(start)
        for (i in 0..hundredths) {
            // Locale.US keeps a decimal point in the lat attribute whatever the default locale is.
            // The points are 300 s apart, one per 0.01° step.
            append("<trkpt lat=\"${"%.2f".format(java.util.Locale.US, lat + i * 0.01)}\" lon=\"24.9\"><time>${t0.plusSeconds(i * 300L)}</time></trkpt>\n")
        }
        append("</trkseg></trk></gpx>\n")
    }

    /** A 400×300 map photo, white with a red square in the middle. */
    private fun mapPng(file: File): File {
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawRect(150f, 100f, 250f, 200f, Paint().apply { color = Color.RED })
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Test
    fun historyListsTheStoredTrainings() {
        // In UTC the row times read as the GPX timestamps, for example 18:30Z shows as "18:30".
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val first = AppDriver()
        first.importTrack(gpx("2024-06-03T18:30:00Z", 61.0, 1), "evening.gpx")
        // Imported second but listed second as well: the rows are expected latest training first,
        // not in import order.
        first.importTrack(gpx("2024-06-01T10:00:00Z", 60.0, 2), "morning.gpx")
        // the morning training gets a photo of its map (map row → picker)
        first.screen.requireView().findViewById<View>(ViewIds.mapButton).performClick()
        first.pick(mapPng(File(first.activity.cacheDir, "map.png")))
        // The map is stored after the picker answers, so the first app is not destroyed until the
        // training has its map path.
        first.waitFor { first.session.way?.mapPath != null }
        // The first activity is taken down fully, so the next AppDriver starts as a new launch and
        // sees only what was stored.
        first.controller.pause().stop().destroy()

        // the next time the app starts, the second toolbar button leads to History
        val app = AppDriver()
        val historyButton = app.screen.requireView().findViewById<View>(ViewIds.secondRightButton)
        assertEquals(View.VISIBLE, historyButton.visibility)
        historyButton.performClick()
        app.idle()
        assertTrue(app.screen is HistoryFragment_)
        val list = app.screen.requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // One 0.01° step of latitude is about 1.11 km, so the evening track (1 step) shows 1.11 km
        // and the morning one (2 steps) shows 2.23 km.
        assertEquals(
            listOf("03.06.2024 18:30" to "Length: 1.11 km", "01.06.2024 10:00" to "Length: 2.23 km"),
            rows.map { it.findViewById<TextView>(ViewIds.timeText).text.toString() to it.findViewById<TextView>(ViewIds.dataText).text.toString() }
        )
        // evening: no map, the placeholder; morning: the middle 40 dp of the map photo
        val evening = rows[0].findViewById<ImageView>(ViewIds.mapImage)
        assertEquals(R.drawable.ic_filter_hdr_black_36dp, shadowOf(evening.drawable).createdFromResId)
        val morning = rows[1].findViewById<ImageView>(ViewIds.mapImage)
        // The thumbnail arrives later than the row, so the test waits until it replaces whatever
        // the view showed first.
        app.waitFor { morning.drawable is BitmapDrawable }
        val thumbnail = (morning.drawable as BitmapDrawable).bitmap
        assertEquals(dpToPx(40), thumbnail.width)
        // The red square fills the middle 100 × 100 px of the photo, so the centre of a middle
        // crop is red.
        assertEquals(Color.RED, thumbnail.getPixel(thumbnail.width / 2, thumbnail.height / 2))
    }
}
