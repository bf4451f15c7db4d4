/*
 * Runs the Strava import end to end against a local HTTP server on port 8089, which serves three
 * GPX files written to a temp directory. Each test opens the Strava screen through the track row's
 * chooser and then sends the sign-in redirect to the running activity as a new intent that carries
 * a token. One test checks the listed activities and the points imported from the first of them.
 * The other checks that an unknown token clears the stored token and shows the sign-in layout
 * again. The default time zone is swapped before each test and put back after it, because shown
 * dates are local.
 */
package com.quarelor

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import com.quarelor.ui.fragment.MainFragment
import com.quarelor.ui.fragment.StravaFragment
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StravaServer
import java.io.File
import java.nio.file.Files
import java.util.TimeZone

/** Bring in an activity from Strava through the app's server (the stand-in stubs/server on loopback). */
@RunWith(RobolectricTestRunner::class)
class StravaTest {

    /**
     * Set in startServer and stopped in stopServer, so each test gets a fresh server.
     */
    private lateinit var server: HttpServer
    /**
     * Read when the instance is made, before startServer changes the zone, so stopServer can
     * restore it.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun startServer() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Stockholm")) // UTC+1 in December: the server's times are UTC
        val dir = Files.createTempDirectory("strava").toFile()
        // a watch started and stopped at once: distance 0, left out of the list
        File(dir, "0.gpx").writeText(gpx("Stopped watch", "16:00", listOf(59.3300 to 18.0600)))
        // The points are at 17:00:00, 17:00:10 and 17:00:20 UTC. In Stockholm's UTC+1 that is the
        // 18:00 the date check expects.
        File(dir, "1.gpx").writeText(gpx("Evening run", "17:00", listOf(59.3300 to 18.0600, 59.3310 to 18.0610, 59.3320 to 18.0620)))
        File(dir, "2.gpx").writeText(gpx("Morning run", "07:30", listOf(59.8500 to 17.6300, 59.8520 to 17.6300)))
        server = StravaServer.start(8089, dir, "good-token")
    }

    @After
    fun stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0)
        TimeZone.setDefault(zone)
    }

    @Test
    fun signInListAndBringInFirstActivity() {
        val app = openStrava()
        val view = app.screen.requireView()
        // Before any token is stored, the sign-in layout is what the screen shows.
        assertEquals(View.VISIBLE, view.findViewById<View>(ViewIds.authLayout).visibility)
        view.findViewById<View>(ViewIds.connectButton).performClick()
        // With custom tabs unbindable, the connect button starts a plain activity whose data URI
        // is the authorize page; only its host is checked.
        assertEquals("www.strava.com", shadowOf(app.activity).nextStartedActivity.data!!.host)

        // the browser covers the app until the redirect brings it back
        app.controller.pause().stop().restart()
        signIn(app, "good-token")
        // Resume follows the redirect, so the screen is in the foreground again as after a real
        // return from the browser.
        app.controller.resume()
        val list = view.findViewById<RecyclerView>(ViewIds.recyclerView)
        // Three files are served but the zero-distance one is left out, so the wait ends at two
        // rows.
        app.waitFor { list.adapter!!.itemCount == 2 }
        assertEquals(View.GONE, view.findViewById<View>(ViewIds.authLayout).visibility)
        assertEquals("1/100\n1/1000", view.findViewById<TextView>(ViewIds.requestCounterText).text.toString())
        // A RecyclerView binds no view holders until it is measured and laid out. It is therefore
        // sized to 1080×1920 by hand before the rows are looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Evening run", first.findViewById<TextView>(ViewIds.titleText).text.toString())
        // 17:00Z in Stockholm at UTC+1 is 18:00 on the same day.
        assertEquals("01.12.2026\n18:00", first.findViewById<TextView>(ViewIds.dateText).text.toString()) // local time
        assertEquals("Morning run", list.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<TextView>(ViewIds.titleText).text.toString())

        first.performClick()
        // Clicking the first row ends in MainFragment once its track is in the session.
        app.waitFor { app.screen is MainFragment }
        val points = app.session.trackPoints
        assertEquals(listOf(59.3300, 59.3310, 59.3320), points.map { it.latitude })
        assertEquals(listOf(18.0600, 18.0610, 18.0620), points.map { it.longitude })
        // These come from the <hr> extension written by gpx(), which is 150 plus the point index.
        assertEquals(listOf(150, 151, 152), points.map { it.hr })
        val start = java.time.Instant.parse("2026-12-01T17:00:00Z").toEpochMilli()
        // Point i is 10·i seconds after 17:00Z. Times stay epoch millis in UTC, unaffected by the
        // Stockholm default zone.
        assertEquals(listOf(start, start + 10_000, start + 20_000), points.map { it.time })
        // The imported track file lands directly in the app's external files directory.
        assertEquals(tracksDir(app), File(app.session.way!!.trackFilePath!!).parentFile)
    }

    @Test
    fun unknownTokenShowsSignInAgain() {
        val app = openStrava()
        signIn(app, "stale-token")
        val view = app.screen.requireView()
        app.waitFor { view.findViewById<View>(ViewIds.authLayout).visibility == View.VISIBLE }
        // After the rejection, no token is left in the default preferences under "token".
        assertNull(PreferenceManager.getDefaultSharedPreferences(app.activity).getString("token", null))
        // the sign-in layout is usable again: nothing covers it
        assertEquals(View.GONE, app.activity.findViewById<View>(R.id.progressLayout).visibility)
        // No activities are listed after an unknown token.
        assertEquals(0, (view.findViewById<RecyclerView>(ViewIds.recyclerView).adapter!!.itemCount))
    }

    private fun openStrava(): AppDriver {
        // no browser with a custom tabs service here: the authorize page opens as a plain VIEW intent
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
        val app = AppDriver()
        app.screen.requireView().findViewById<View>(R.id.trackButton).performClick()
        app.idle()
        val items = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The item is found by its text, not its position; first() throws NoSuchElementException
        // when no item has that text.
        val item = (0 until items.adapter.count).first { items.adapter.getItem(it) == app.activity.getString(R.string.find_in_strava) }
        items.performItemClick(null, item, item.toLong())
        app.idle()
        assert(app.screen is StravaFragment)
        return app
    }

    /** The sign-in redirect the server sends the browser to, reaching the running activity. */
    private fun signIn(app: AppDriver, token: String) {
        // newIntent hands the URI to the running activity through onNewIntent rather than
        // launching it anew. The token rides as a query parameter.
        app.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://oauth-redirect.example/?token=$token")))
        app.idle()
    }

    private fun tracksDir(app: AppDriver) = app.activity.getExternalFilesDir(null)

    /** A GPX track of [points] 10 s apart from 2026-12-01 [time] UTC, heart rate 150, 151, … */
    private fun gpx(name: String, time: String, points: List<Pair<Double, Double>>) = buildString {
        append("<?xml version=\"1.0\"?><gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><name>$name</name><trkseg>\n")
        points.forEachIndexed { i, (lat, lon) ->
            append("<trkpt lat=\"$lat\" lon=\"$lon\"><ele>${20 + i}</ele><time>2026-12-01T$time:${"%02d".format(10 * i)}Z</time>")
            append("<extensions><hr>${150 + i}</hr></extensions></trkpt>\n")
        }
        append("</trkseg></trk></gpx>")
    }
}
