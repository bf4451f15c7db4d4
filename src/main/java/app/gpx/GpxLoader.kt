package app.gpx

import java.io.File
import java.io.FileInputStream
import com.garmin.fit.Mesg
import com.garmin.fit.MesgBroadcaster
import com.garmin.fit.RecordMesg
import com.garmin.fit.Decode
import com.garmin.fit.RecordMesgListener
import com.garmin.fit.LapMesg
import com.garmin.fit.LapMesgListener

object GpxLoader {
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

        val dec = Decode()
        // collects the names of all decoded messages
        val frameNames = HashSet<String>()
        val packetDispatcher = object : MesgBroadcaster(dec) {
            override fun onMesg(mesg: Mesg?) {
                super.onMesg(mesg)
                frameNames.add(mesg?.name ?: "")
            }
        }

        // listener for track point messages
        val l20 = object : RecordMesgListener {
            override fun onMesg(mesg: RecordMesg?) {
                mesg!!
                time = mesg.timestampToDateTime(mesg.getFieldLongValue(253, 0, 65535))?.let { it.date.time }
                latitude = mesg.getFieldIntegerValue(0, 0, 65535)?.let { it * (180.0 / (1UL.shl(31)).toDouble()) }
                longitude = mesg.getFieldIntegerValue(1, 0, 65535)?.let { it * (180.0 / (1UL.shl(31)).toDouble()) }
                elevation = mesg.getFieldFloatValue(2, 0, 65535)?.run { toDouble() } ?: mesg.getFieldFloatValue(78, 0, 65535)?.run { toDouble() }
                heartrate = mesg.getFieldShortValue(3, 0, 65535)?.toInt()
                cadence = mesg.getFieldFloatValue(4, 0, 65535)
                if (time != null && latitude != null && longitude != null) {
                    locations.add(TrackPoint(time!!, latitude!!, longitude!!, elevation?:0.0, heartrate?:0, cadence?:0f))
                }
            }
        }
        packetDispatcher.addListener(l20)
        // listener for segment end messages
        val l19 = object : LapMesgListener {
            override fun onMesg(mesg: LapMesg?) {
                mesg!!
                time = mesg.timestamp?.let { it.date.time }
                latitude = mesg.getFieldIntegerValue(5, 0, 65535)?.let { it * (180.0 / (1UL.shl(31)).toDouble()) }
                longitude = mesg.getFieldIntegerValue(6, 0, 65535)?.let { it * (180.0 / (1UL.shl(31)).toDouble()) }
                if (time != null && latitude != null && longitude != null) {
                    segmentEnds.add(TrackPoint(time!!, latitude!!, longitude!!, elevation?:0.0, heartrate?:0, cadence?:0f))
                }
            }
        }
        packetDispatcher.addListener(l19)

        FileInputStream(file).use { stream ->
            dec.read(stream, packetDispatcher)
            println(frameNames)
        }

        out.points = locations
        out.segmentEnds = segmentEnds
        return out
    }
}
