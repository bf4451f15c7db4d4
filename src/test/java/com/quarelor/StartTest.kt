package com.quarelor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.quarelor.ui.fragment.AboutFragment
import com.quarelor.ui.fragment.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The start (the storage warning and its remembered choice) and the main screen following the session. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun storageWarningShowsUntilTicked() {
        var app = AppDriver(storageTutorialSeen = false)
        answerDialog(app, R.string.storage_warning, tick = false)
        // The storage warning is answered without the tick, so the next start shows it again.
        app.controller.pause().stop().destroy()

        app = AppDriver(storageTutorialSeen = false)
        answerDialog(app, R.string.storage_warning, tick = true)
        // The ticked box is remembered under this preference key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app.activity).getBoolean("KEY_STORAGE_TUTORIAL", false))
        app.controller.pause().stop().destroy()

        app = AppDriver(storageTutorialSeen = false)
        // On the third start the remembered tick stops the warning from showing.
        assertNull(app.dialog)
    }

    @Test
    fun mainScreenFollowsTheSession() {
        val app = AppDriver()
        // Before any track is loaded, the map and overlay rows are dimmed to 0.3, and neither the
        // controls text nor the printout button shows.
        assertMainRows(app, map = 0.3f, overlay = 0.3f, checked = "", controls = null, recognize = false, clean = false)

        app.importTrack(GPX)
        // Once the track is loaded, the map row becomes fully opaque and the printout and clean
        // buttons appear.
        assertMainRows(app, map = 1f, overlay = 0.3f, checked = "track", controls = R.string.controls_found, recognize = false, clean = true)
        answerDialog(app, R.string.segments_exists_explain, tick = false)

        // still in the map stage when the main screen comes back: the tutorial again, until it is ticked; the
        // history button now shows, a training being stored
        assertEquals(View.GONE, app.screen.requireView().findViewById<View>(R.id.secondRightButton).visibility)
        // Coming back from the About screen brings the unticked tutorial up again.
        openAboutAndBack(app)
        assertEquals(View.VISIBLE, app.screen.requireView().findViewById<View>(R.id.secondRightButton).visibility)
        answerDialog(app, R.string.segments_exists_explain, tick = true)
        openAboutAndBack(app)
        // Once the tutorial is ticked, coming back shows no dialog.
        assertNull(app.dialog)

        app.screen.requireView().findViewById<View>(R.id.mapButton).performClick()
        app.pick(png(app))
        // With the map picked, the overlay row becomes fully opaque and the recognize button
        // appears.
        assertMainRows(app, map = 1f, overlay = 1f, checked = "track map", controls = R.string.controls_found, recognize = true, clean = true)
        assertEquals(app.activity.getString(R.string.recognize_controls),
            app.screen.requireView().findViewById<TextView>(R.id.recognizeButton).text.toString())
    }

    private fun openAboutAndBack(app: AppDriver) {
        app.screen.requireView().findViewById<View>(R.id.rightButton).performClick()
        app.idle()
        assertTrue(app.screen is AboutFragment)
        app.screen.requireView().findViewById<View>(R.id.backButton).performClick()
        app.idle()
        assertTrue(app.screen is MainFragment)
    }

    companion object {
        /** Two laps: the first ends at the second point. */
        const val GPX = """<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" creator="test"><trk><name>Evening run</name>
<trkseg>
<trkpt lat="55.7500" lon="37.6100"><time>2026-05-01T10:00:00Z</time></trkpt>
<trkpt lat="55.7510" lon="37.6120"><time>2026-05-01T10:02:00Z</time></trkpt></trkseg>
<trkseg>
<trkpt lat="55.7520" lon="37.6150"><time>2026-05-01T10:05:00Z</time></trkpt></trkseg>
</trk></gpx>
"""

        /** A small map photo drawn as a PNG file. */
        fun png(app: AppDriver): File {
            val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
            Canvas(bitmap).apply { drawColor(Color.WHITE); drawCircle(32f, 24f, 10f, android.graphics.Paint().apply { color = Color.MAGENTA }) }
            // The file is written to the activity's cache directory.
            return File(app.activity.cacheDir, "map.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }
    }
}

/** Checks the main screen's rows as MainFragment.updateControlsForStage sets them: the alpha of the map and overlay
 * rows, which check marks show, the controls text (null: hidden, with the printout button), the recognize and clean
 * buttons. */
internal fun assertMainRows(app: AppDriver, map: Float, overlay: Float, checked: String, controls: Int?, recognize: Boolean, clean: Boolean) {
    val view = app.screen.requireView()
    // A view counts as shown only when VISIBLE, so both INVISIBLE and GONE count as hidden.
    fun shown(id: Int) = view.findViewById<View>(id).visibility == View.VISIBLE
    assertEquals(map, view.findViewById<View>(R.id.mapLayout).alpha)
    assertEquals(overlay, view.findViewById<View>(R.id.overlayLayout).alpha)
    // Marks are listed in the fixed order track, map, overlay, and the string is "" when none
    // show.
    assertEquals(checked, listOf("track" to R.id.trackChecked, "map" to R.id.mapChecked, "overlay" to R.id.overlayChecked)
        .filter { shown(it.second) }.joinToString(" ") { it.first })
    // The text is only read while the controls text is shown, and null stands for hidden.
    assertEquals(controls?.let { app.activity.getString(it) },
        view.findViewById<TextView>(R.id.controlsText).takeIf { shown(R.id.controlsText) }?.text?.toString())
    // The printout button shows exactly when the controls text does.
    assertEquals(controls != null, shown(R.id.printoutButton))
    assertEquals(recognize, shown(R.id.recognizeButton))
    assertEquals(clean, shown(R.id.cleanButton))
}

/** Checks the app's dialog on screen shows [message], ticks its "don't show again" box if [tick], presses OK (or
 * Cancel if not [ok]); the dialog is gone after. */
internal fun answerDialog(app: AppDriver, message: Int, tick: Boolean, ok: Boolean = true) {
    // The test fails here if no app dialog is on screen.
    val dialog = app.dialog!!
    assertEquals(app.activity.getString(message), dialog.findViewById<TextView>(R.id.message).text.toString())
    // performClick toggles the box, so it is clicked only when a tick is wanted.
    if (tick) dialog.findViewById<CheckBox>(R.id.neverAskCheckBox).performClick()
    dialog.findViewById<Button>(if (ok) R.id.okButton else R.id.cancelButton).performClick()
    app.idle()
    assertNull(app.dialog)
}
