package app.gpx

import java.io.File
import java.io.FileInputStream
import net.ixvevel.g3
import net.ixvevel.h3
import net.ixvevel.k4
import net.ixvevel.l0
import net.ixvevel.l4
import net.ixvevel.y2
import net.ixvevel.z2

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

        val dec = l0()
        // collects the names of all decoded messages
        val frameNames = HashSet<String>()
        val packetDispatcher = object : h3(dec) {
            override fun a(mesg: g3?) {
                super.a(mesg)
                frameNames.add(mesg?.o() ?: "")
            }
        }

        // listener for track point messages
        val l20 = object : l4 {
            override fun a(mesg: k4?) {
                mesg!!
                time = mesg.r(mesg.l(253, 0, 65535))?.let { it.a() * 1000 }
                latitude = mesg.k(0, 0, 65535)?.let { it * (180.0 / (1UL.shl(31)).toDouble()) }
                longitude = mesg.k(1, 0, 65535)?.let { it * (180.0 / (1UL.shl(31)).toDouble()) }
                elevation = mesg.j(2, 0, 65535)?.run { toDouble() } ?: mesg.j(78, 0, 65535)?.run { toDouble() }
                heartrate = mesg.m(3, 0, 65535)?.toInt()
                cadence = mesg.j(6, 0, 65535) ?: mesg.j(73, 0, 65535)
                if (time != null && latitude != null && longitude != null) {
                    locations.add(TrackPoint(time!!, latitude!!, longitude!!, elevation?:0.0, heartrate?:0, cadence?:0f))
                }
            }
        }
        packetDispatcher.K.add(l20)
        // listener for segment end messages
        val l19 = object : z2 {
            override fun a(mesg: y2?) {
                mesg!!
                time = mesg.f()?.let { it.a() * 1000 }
                latitude = mesg.k(5, 0, 65535)?.let { it * (180.0 / (1UL.shl(31)).toDouble()) }
                longitude = mesg.k(6, 0, 65535)?.let { it * (180.0 / (1UL.shl(31)).toDouble()) }
                if (time != null && latitude != null && longitude != null) {
                    segmentEnds.add(TrackPoint(time!!, latitude!!, longitude!!, elevation?:0.0, heartrate?:0, cadence?:0f))
                }
            }
        }
        packetDispatcher.I.add(l19)

        FileInputStream(file).use { stream ->
            dec.d(stream, packetDispatcher)
            println(frameNames)
        }

        out.points = locations
        out.segmentEnds = segmentEnds
        return out
    }
}
