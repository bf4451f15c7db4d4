/*
 * Decodes a FIT activity file into a ParsedTrack. A MesgBroadcaster passes each decoded message to
 * two listeners: one turns record messages into track points, the other turns lap messages into
 * segment-end points. Both listeners write to the same captured local variables, so a lap point
 * takes its elevation, heart rate and cadence from the latest record before it. Messages lacking a
 * timestamp or a position add no point. The lists are attached to the result only after the whole
 * stream has been read.
 */
package app.gpx

import java.io.File
import java.io.FileInputStream
import com.garmin.fit.Mesg
import com.garmin.fit.MesgBroadcaster
import com.garmin.fit.RecordMesg
import com.garmin.fit.Decode
import com.garmin.fit.Fit
import com.garmin.fit.RecordMesgListener
import com.garmin.fit.LapMesg
import com.garmin.fit.LapMesgListener

object FitLoader {
    fun load(file: File): ParsedTrack {
        val out = ParsedTrack(file, 0f, 0L)

        var time: Long? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var elevation: Double? = 0.0
        var heartrate: Int? = 0
        var cadence: Float? = 0f

        val locations = ArrayList<TrackPoint>()
        val segmentEnds = ArrayList<TrackPoint>()

        val decode = Decode()
        // collects the names of all decoded messages
        val mesgNames = HashSet<String>()
        // Each message is first dispatched to the listeners as usual, then its name is added to
        // the set; a null message adds the empty string.
        val broadcaster = object : MesgBroadcaster(decode) {
            override fun onMesg(mesg: Mesg?) {
                super.onMesg(mesg)
                mesgNames.add(mesg?.name ?: "")
            }
        }

        // listener for track point messages
        val recordListener = object : RecordMesgListener {
            override fun onMesg(mesg: RecordMesg?) {
                mesg!!
                time = mesg.timestampToDateTime(mesg.getFieldLongValue(RecordMesg.TimestampFieldNum, 0, Fit.SUBFIELD_INDEX_MAIN_FIELD))?.let { it.date.time }
                // FIT stores coordinates as semicircles, and multiplying by 180 / 2^31 turns them
                // into degrees, so 2^30 semicircles becomes 90.0.
                latitude = mesg.getFieldIntegerValue(RecordMesg.PositionLatFieldNum, 0, Fit.SUBFIELD_INDEX_MAIN_FIELD)?.let { it * (180.0 / (1UL.shl(31)).toDouble()) }
                longitude = mesg.getFieldIntegerValue(RecordMesg.PositionLongFieldNum, 0, Fit.SUBFIELD_INDEX_MAIN_FIELD)?.let { it * (180.0 / (1UL.shl(31)).toDouble()) }
                // Uses the altitude field when it is present and falls back to the enhanced
                // altitude field; the result is null when neither is set.
                elevation = mesg.getFieldFloatValue(RecordMesg.AltitudeFieldNum, 0, Fit.SUBFIELD_INDEX_MAIN_FIELD)?.run { toDouble() } ?: mesg.getFieldFloatValue(RecordMesg.EnhancedAltitudeFieldNum, 0, Fit.SUBFIELD_INDEX_MAIN_FIELD)?.run { toDouble() }
                heartrate = mesg.getFieldShortValue(RecordMesg.HeartRateFieldNum, 0, Fit.SUBFIELD_INDEX_MAIN_FIELD)?.toInt()
                cadence = mesg.getFieldFloatValue(RecordMesg.CadenceFieldNum, 0, Fit.SUBFIELD_INDEX_MAIN_FIELD)
                // A missing elevation, heart rate or cadence becomes zero in the point, but a
                // record without a time or a position is skipped.
                if (time != null && latitude != null && longitude != null) {
                    locations.add(TrackPoint(time!!, latitude!!, longitude!!, elevation?:0.0, heartrate?:0, cadence?:0f))
                }
            }
        }
        broadcaster.addListener(recordListener)
        // listener for segment end messages
        val lapListener = object : LapMesgListener {
            override fun onMesg(mesg: LapMesg?) {
                mesg!!
                // The lap's timestamp and end position overwrite the shared time and position, and
                // the next record replaces them again.
                time = mesg.timestamp?.let { it.date.time }
                latitude = mesg.getFieldIntegerValue(LapMesg.EndPositionLatFieldNum, 0, Fit.SUBFIELD_INDEX_MAIN_FIELD)?.let { it * (180.0 / (1UL.shl(31)).toDouble()) }
                longitude = mesg.getFieldIntegerValue(LapMesg.EndPositionLongFieldNum, 0, Fit.SUBFIELD_INDEX_MAIN_FIELD)?.let { it * (180.0 / (1UL.shl(31)).toDouble()) }
                if (time != null && latitude != null && longitude != null) {
                    segmentEnds.add(TrackPoint(time!!, latitude!!, longitude!!, elevation?:0.0, heartrate?:0, cadence?:0f))
                }
            }
        }
        broadcaster.addListener(lapListener)

        // use closes the stream even if decoding throws; the listeners run inside read, so both
        // lists are complete once it returns.
        FileInputStream(file).use { stream ->
            decode.read(stream, broadcaster)
            println(mesgNames)
        }

        out.points = locations
        out.segmentEnds = segmentEnds
        return out
    }
}
