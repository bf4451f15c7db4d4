/*
 * Drives the app under Robolectric through AppDriver. One test opens About from the main screen
 * and comes back. The other imports a track and a map, then taps the clean button three times:
 * declining the reset keeps the session, confirming with the tick clears it while the stored
 * training remains, and a later reset asks nothing.
 */
package com.quarelor

import android.view.View
import android.widget.TextView
import app.sync.training.TrainingSession
import com.quarelor.StartTest.Companion.GPX
import com.quarelor.StartTest.Companion.png
import com.quarelor.ui.fragment.AboutFragment
import com.quarelor.ui.fragment.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The About screen, and resetting the session from the main screen's clean button. */
@RunWith(RobolectricTestRunner::class)
class AboutResetTest {

    /**
     * Each click is followed by app.idle(), so the assertions that follow see the state after it.
     */
    private fun tap(app: AppDriver, id: Int) {
        app.screen.requireView().findViewById<View>(id).performClick()
        app.idle()
    }

    @Test
    fun aboutShowsNameAndVersionAndGoesBack() {
        val app = AppDriver()
        tap(app, R.id.rightButton)
        assertTrue(app.screen is AboutFragment)
        val about = app.screen.requireView()
        assertEquals("About", about.findViewById<TextView>(R.id.toolbarText).text.toString())
        assertEquals("QuareLor 1.0", about.findViewById<TextView>(R.id.versionText).text.toString())
        tap(app, R.id.backButton)
        assertTrue(app.screen is MainFragment)
    }

    @Test
    fun resetAsksThenStartsOverUntilTicked() {
        val app = AppDriver()
        app.importTrack(GPX)
        answerDialog(app, R.string.segments_exists_explain, tick = true)
        tap(app, R.id.mapButton)
        app.pick(png(app))
        val session = app.session
        val history = app.screen.requireView().findViewById<View>(R.id.secondRightButton)
        // The history button is hidden here; the same view is checked again after the reset.
        assertEquals(View.GONE, history.visibility)

        tap(app, R.id.cleanButton)
        // Declining keeps everything: the stage stays OverlayStage, with the 3 track points and 2
        // segments from the GPX import.
        answerDialog(app, R.string.reset_confirm, tick = false, ok = false)
        assertEquals(TrainingSession.Stage.OverlayStage, session.stage.value)
        assertNotNull(session.way)
        assertNotNull(session.getMapPath())
        assertEquals(3, session.trackPoints().size)
        assertEquals(2, session.segments().size)

        tap(app, R.id.cleanButton)
        // Confirming with the tick returns to TrackStage and empties the points, segments and
        // controls.
        answerDialog(app, R.string.reset_confirm, tick = true)
        assertEquals(TrainingSession.Stage.TrackStage, session.stage.value)
        assertNull(session.way)
        assertNull(session.getMapPath())
        assertEquals(0, session.trackPoints().size)
        assertEquals(0, session.segments().size)
        assertEquals(0, session.controls().size)
        assertMainRows(app, map = 0.3f, overlay = 0.3f, checked = "", controls = null, recognize = false, clean = false)
        // the training stays stored: the history button shows
        assertEquals(View.VISIBLE, history.visibility)

        // ticked "don't ask again": the next reset needs no answer
        app.importTrack(GPX)
        tap(app, R.id.cleanButton)
        assertNull(app.dialog)
        assertEquals(TrainingSession.Stage.TrackStage, session.stage.value)
        assertEquals(0, session.trackPoints().size)
    }
}
