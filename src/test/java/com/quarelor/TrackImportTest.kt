/*
 * Builds one three-point track with two legs and imports it in several forms. These are GPX text,
 * a GPX file picked three times, GPX with its segment tags run together on one line, and a FIT
 * file made with the FIT SDK encoder. The shared assertTrack compares point count, first and last
 * coordinates and exact times, so the GPX and FIT imports must agree. A file holding only a
 * waypoint must show the GPS format message and leave the earlier session as it was. The default
 * zone is restored after each test because one test sets Helsinki.
 */
package com.quarelor

import android.view.View
import android.widget.TextView
import app.ViewIds
import app.gpx.TrackPoint
import app.sync.training.TrainingSession
import com.garmin.fit.DateTime
import com.garmin.fit.Fit
import com.garmin.fit.FileEncoder
import com.garmin.fit.FileIdMesg
import com.garmin.fit.LapMesg
import com.garmin.fit.Manufacturer
import com.garmin.fit.RecordMesg
import com.quarelor.util.tracksDir
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.time.Instant
import java.util.Date
import java.util.TimeZone

/** Import a GPS track from a GPX or FIT file (track row → choose file → MainFragment.TrackFileLoader). */
@RunWith(RobolectricTestRunner::class)
class TrackImportTest {

    /** One track: three points five minutes apart, two legs (laps, GPX segments): to the second point, then to the last. */
    private val lats = doubleArrayOf(60.0, 60.01, 60.02)
    private val lons = doubleArrayOf(24.9, 24.905, 24.91)
    /**
     * Epoch millis of 10:00, 10:05 and 10:10 UTC: offsets of 0, 300 and 600 s times 1000.
     */
    private val times = longArrayOf(0, 300, 600).map { Instant.parse("2024-06-01T10:00:00Z").toEpochMilli() + it * 1000 }

    /**
     * Captured at construction, before a test changes the zone, for restoreZone.
     */
    private val defaultZone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    /** GPX as exporters write it: times in UTC ("Z"), a new <trkseg> after the end of the first leg. */
    private fun gpx() = """<?xml version="1.0" encoding="UTF-8"?>
        |<gpx version="1.1" creator="test"><trk><name>Run</name>
        |<trkseg>
        |<trkpt lat="${lats[0]}" lon="${lons[0]}"><ele>12.0</ele><time>${Instant.ofEpochMilli(times[0])}</time></trkpt>
        |<trkpt lat="${lats[1]}" lon="${lons[1]}"><ele>14.0</ele><time>${Instant.ofEpochMilli(times[1])}</time></trkpt>
        |</trkseg>
        |<trkseg>
        |<trkpt lat="${lats[2]}" lon="${lons[2]}"><ele>13.0</ele><time>${Instant.ofEpochMilli(times[2])}</time></trkpt>
        |</trkseg>
        |</trk></gpx>
        |""".trimMargin()

    /** The same track as a FIT activity written with Garmin's encoder: file id, records, a lap at the end of each leg. */
    private fun fit(file: File): File {
        // FIT stores angles as semicircles, 2^31 per 180 degrees. For example, 60.0° gives
        // round(60 × 2147483648 / 180) = 715827883.
        fun semicircles(degrees: Double) = Math.round(degrees * (1L shl 31) / 180.0).toInt()
        val encoder = FileEncoder(file, Fit.ProtocolVersion.V2_0)
        encoder.write(FileIdMesg().apply {
            type = com.garmin.fit.File.ACTIVITY
            manufacturer = Manufacturer.GARMIN
            product = 1
            serialNumber = 12345L
            timeCreated = DateTime(Date(times[0]))
        })
        for (i in times.indices) {
            encoder.write(RecordMesg().apply {
                timestamp = DateTime(Date(times[i]))
                positionLat = semicircles(lats[i])
                positionLong = semicircles(lons[i])
                // Each record also carries altitude 12, cadence 80 and speed 2.5. Cadence 80 is
                // read back later as 80f for every point.
                altitude = 12f
                cadence = 80
                speed = 2.5f
            })
        }
        // Laps 1 and 2 run from point i−1 to point i, each 300 s, matching the two GPX segments.
        for (i in 1..2) encoder.write(LapMesg().apply {
            timestamp = DateTime(Date(times[i]))
            startTime = DateTime(Date(times[i - 1]))
            endPositionLat = semicircles(lats[i])
            endPositionLong = semicircles(lons[i])
        })
        // close finishes the file, writing its header size and CRC, before it is handed to the
        // import.
        encoder.close()
        return file
    }

    private fun assertTrack(points: List<TrackPoint>) {
        assertEquals(3, points.size)
        // The 1e-5 degree tolerance covers semicircle rounding, which is about 8.4e-8 degrees per
        // step.
        assertEquals(lats[0], points.first().latitude, 1e-5)
        assertEquals(lons[0], points.first().longitude, 1e-5)
        assertEquals(lats[2], points.last().latitude, 1e-5)
        assertEquals(lons[2], points.last().longitude, 1e-5)
        // Times are compared exactly, to the millisecond, so any shift by the default zone would
        // fail here.
        assertEquals(times, points.map { it.time })
    }

    @Test
    fun importsGpxThenFitOfTheSameTrack() {
        // Helsinki is UTC+3 in summer. Exact times below show that both formats keep UTC
        // regardless of the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Helsinki"))
        val app = AppDriver()
        app.importTrack(gpx(), "run.gpx")
        val session = app.session
        assertTrack(session.trackPoints())
        val gpxTimes = session.trackPoints().map { it.time }
        // the legs, start → end of the first segment → end of the last
        assertEquals(listOf(300, 300), session.segments(false).map { it.totalSeconds() })
        // A loaded track moves the session on to the map stage.
        assertEquals(TrainingSession.Stage.MapStage, session.stage.value)
        assertEquals(View.VISIBLE, app.screen.requireView().findViewById<View>(ViewIds.trackChecked).visibility)
        assertEquals("run.gpx", session.way!!.sourceName)

        // The FIT file is imported into the same session, replacing the way with one whose name,
        // points and legs come from the FIT records and laps.
        app.importFile(fit(File(app.activity.cacheDir, "run.fit")))
        assertEquals("run.fit", session.way!!.sourceName)
        assertTrack(session.trackPoints())
        // FIT timestamps are whole seconds, and these times are too, so both imports give
        // identical millis.
        assertEquals(gpxTimes, session.trackPoints().map { it.time })
        assertEquals(listOf(80f, 80f, 80f), session.trackPoints().map { it.cadence })
        assertEquals(listOf(300, 300), session.segments(false).map { it.totalSeconds() })
    }

    @Test
    fun sameFilePickedTwiceReusesTheCopy() {
        val app = AppDriver()
        val picked = File(app.activity.cacheDir, "forest.gpx").apply { writeText(gpx()) }
        app.importFile(picked)
        val firstCopy = app.session.way!!.trackFilePath!!
        app.importFile(picked)
        assertEquals(firstCopy, app.session.way!!.trackFilePath)
        // Exactly one file ending in forest.gpx sits in the tracks directory, because the second
        // pick reused the first copy.
        assertEquals(listOf(File(firstCopy).name), tracksDir(app.activity)!!.list()!!.filter { it.endsWith("forest.gpx") })
        assertTrack(app.session.trackPoints())
        // a third time: two trainings now share the copy, which stays
        app.importFile(picked)
        assertEquals(firstCopy, app.session.way!!.trackFilePath)
        assertEquals(listOf(File(firstCopy).name), tracksDir(app.activity)!!.list()!!.filter { it.endsWith("forest.gpx") })
    }

    /** The end of the first leg and the next point written on the line of its last point. */
    @Test
    fun gpxWithTwoPointsOnOneLine() {
        val app = AppDriver()
        // Puts the end of the first segment, both segment tags and the next point on one line. The
        // legs must still split at the tag boundary.
        app.importTrack(gpx().replace("</trkpt>\n</trkseg>\n<trkseg>\n<trkpt", "</trkpt></trkseg><trkseg><trkpt"), "line.gpx")
        assertTrack(app.session.trackPoints())
        assertEquals(listOf(300, 300), app.session.segments(false).map { it.totalSeconds() })
    }

    @Test
    fun fileWithoutTrackGivesGpsFormatAndKeepsTheSession() {
        val app = AppDriver()
        app.importTrack(gpx(), "run.gpx")
        val session = app.session
        val way = session.way
        // Valid GPX but with only a waypoint and no trk, so there is no track to import.
        app.importTrack("""<?xml version="1.0"?><gpx version="1.1"><wpt lat="60.0" lon="24.9"><name>Start</name></wpt></gpx>""", "empty.gpx")
        assertEquals(app.activity.getString(R.string.gps_format), app.dialog!!.findViewById<TextView>(ViewIds.message).text.toString())
        // assertSame checks that the session keeps the very same way object, not merely an equal
        // one.
        assertSame(way, session.way)
        assertTrack(session.trackPoints())
        assertEquals(TrainingSession.Stage.MapStage, session.stage.value)
    }
}
