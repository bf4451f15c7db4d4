/*
 * The tests cover choosing a map photo from the main screen's map row. After a track import and
 * its dialog are answered, a picked image is copied into the tracks directory and moves the
 * session to the overlay stage. Tapping the row before any track is imported starts no picker, and
 * cancelling the picker leaves the session at the map stage.
 */
package com.quarelor

import android.content.Intent
import android.view.View
import app.sync.training.TrainingSession
import com.quarelor.StartTest.Companion.GPX
import com.quarelor.StartTest.Companion.png
import com.quarelor.util.tracksDir
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Choosing the photo of the map from the main screen's map row. */
@RunWith(RobolectricTestRunner::class)
class MapPhotoTest {

    /**
     * Idling lets the click's posted work, such as starting the picker, run before the test looks
     * for it.
     */
    private fun tapMapRow(app: AppDriver) {
        app.screen.requireView().findViewById<View>(R.id.mapButton).performClick()
        app.idle()
    }

    @Test
    fun pickedPhotoBecomesTheMap() {
        val app = AppDriver()
        app.importTrack(GPX)
        answerDialog(app, R.string.segments_exists_explain, tick = true)
        tapMapRow(app)
        // Peeking leaves the intent queued, so that app.pick can still take it and answer it.
        val picker = shadowOf(app.activity).peekNextStartedActivityForResult().intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("image/*", picker.type)
        val photo = png(app)
        app.pick(photo)

        val map = File(app.session.getMapPath()!!)
        assertEquals(tracksDir(app.activity), map.parentFile)
        // Equal bytes show that the photo is copied unchanged, not re-encoded.
        assertArrayEquals(photo.readBytes(), map.readBytes())
        assertEquals(map.path, app.session.way!!.mapPath)
        assertEquals(TrainingSession.Stage.OverlayStage, app.session.stage.value)
        assertMainRows(app, map = 1f, overlay = 1f, checked = "track map", controls = R.string.controls_found, recognize = true, clean = true)
    }

    @Test
    fun mapRowWaitsForTrackAndCancelChangesNothing() {
        val app = AppDriver()
        tapMapRow(app)
        // Null here means the tap started no activity for a result.
        assertNull(shadowOf(app.activity).peekNextStartedActivityForResult())

        app.importTrack(GPX)
        answerDialog(app, R.string.segments_exists_explain, tick = true)
        tapMapRow(app)
        // A null file answers the picker with RESULT_CANCELED and no data.
        app.pick(null)
        assertNull(app.session.getMapPath())
        assertEquals(TrainingSession.Stage.MapStage, app.session.stage.value)
        assertMainRows(app, map = 1f, overlay = 0.3f, checked = "track", controls = R.string.controls_found, recognize = false, clean = true)
    }
}
