/*
 * Reads and writes GPX track data by scanning strings rather than using an XML parser. readPoints
 * gathers file lines into a buffer until it holds a complete point element, passes each element's
 * text to parsePoint, and notes which points close a segment. writeFile and writeStream each emit
 * a single track whose points come from formatTrkpts. Parsing keeps elevation and heart rate, but
 * writing emits only position and time. Segment breaks are read into a separate list, while on
 * writing they come from each point's endOfSegment flag.
 */
package app.gpx

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.OutputStream
import java.io.PrintWriter
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object GpxCodec {
    /**
     * Each point becomes one trkpt line. A point flagged endOfSegment is followed by tags that
     * close the current segment and open a new one, which relies on the caller having opened the
     * first trkseg. Times use the default time zone with a numeric offset such as +0000.
     */
    fun formatTrkpts(points: List<TrackPoint>): String {
        var ret = ""
        val formatter: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.CANADA)
        for (point in points) {
            ret += "<trkpt lat=\"${point.latitude}\" lon=\"${point.longitude}\"><time>${formatter.format(Date(point.time))}</time></trkpt>\n"
            if (point.endOfSegment) ret += "\n</trkseg>\n<trkseg>"
        }
        return ret
    }

    /**
     * Extracts the lat and lon attributes, the time, an ele element and a heart-rate element from
     * one point's text; it returns null only when the coordinates can't be read.
     */
    @Throws(ParseException::class)
    fun parsePoint(line: String, formatter: DateFormat): TrackPoint? {
        val lat: Float
        val lon: Float
        try {
            // The search text includes the leading space and the opening quote, six characters in
            // all, so adding 6 lands on the first character of the value, which ends at the next
            // double quote.
            val latStr = line.substring(line.indexOf(" lat=\"") + 6)
            lat = latStr.substring(0, latStr.indexOf("\"")).toFloat()
            val lonStr = line.substring(line.indexOf(" lon=\"") + 6)
            lon = lonStr.substring(0, lonStr.indexOf("\"")).toFloat()
        } catch (e: RuntimeException) {
            e.printStackTrace()
            return null
        }
        // Times are tried in three shapes: a numeric zone offset through the given formatter, then
        // a literal Z read as UTC, then a literal Z with milliseconds. Any failure, including
        // missing time tags, leaves date null and the point's time 0.
        val date: Date? = try {
            try {
                formatter.parse(
                    line.substring(
                        line.lastIndexOf("<time>") + 6,
                        line.lastIndexOf("</time")
                    )
                )
            } catch (e: ParseException) {
                try {
                    SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        Locale.CANADA
                    ).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(
                        line.substring(
                            line.lastIndexOf("<time>") + 6,
                            line.lastIndexOf("</time")
                        )
                    )
                } catch (e2: ParseException) {
                    SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        Locale.CANADA
                    ).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(
                        line.substring(
                            line.lastIndexOf("<time>") + 6,
                            line.lastIndexOf("</time")
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val eleStr =
            if (line.contains("<ele>") && line.contains("</ele>"))
                line.substringAfter("<ele>").substringBefore("</ele>") else null
        // Matches any element whose name ends in hr, such as a namespaced heart-rate tag. The
        // value is the text after the first hr> up to the next <, and a second hr> must follow as
        // its closing tag.
        val hrStr =
            if (line.contains("hr>") && line.substringAfter("hr>").contains("hr>"))
                line.substringAfter("hr>").substringBefore("<") else null

        return TrackPoint(date?.time ?: 0L, lat.toDouble(), lon.toDouble(), eleStr?.toDoubleOrNull()?:0.0, hrStr?.toIntOrNull()?:0)
    }

    /**
     * Scans the file for trkpt elements, or for rtept when useRteTags is set. It returns the
     * points in file order, with the points that end a segment listed separately and endOfSegment
     * left unset.
     */
    fun readPoints(gpxFile: File, useRteTags: Boolean): ParsedTrack {
        var tag = "trkpt"
        if (useRteTags) tag = "rtept"
        var fileReader: FileReader? = null
        try {
            fileReader = FileReader(gpxFile)
        } catch (e1: FileNotFoundException) {
            e1.printStackTrace()
            return ParsedTrack(gpxFile, 0f, 0L)
        }
        val bufferedFileReader = BufferedReader(fileReader)
        var line: String? = null
        val formatter: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.CANADA)
        val points = ArrayList<TrackPoint>()
        val segmentEnds = ArrayList<TrackPoint>()
        try {
            while (true) {
                val nextLine = bufferedFileReader.readLine() ?: break
                // a point may span several lines, so lines are joined until its closing tag
                line = if (line == null) nextLine else line + nextLine
                // The buffer is processed only once it holds both an opening and a closing point
                // tag; until then, lines keep being appended to it.
                if (line.contains("<$tag") && line.contains("</$tag>")) {
                    // A </trkseg> ahead of the first point in the buffer means the segment ended
                    // at the previously parsed point.
                    if (line.substringBefore("<$tag").contains("</trkseg>")) points.lastOrNull()?.let { segmentEnds.add(it) }
                    // A single opening tag means one point; several points on a joined line are
                    // split on the tag and parsed piece by piece.
                    if (line.indexOf("<$tag") == line.lastIndexOf("<$tag")) {
                        val point = parsePoint(line, formatter)
                        if (point != null) {
                            points.add(point)
                            // A segment close after this point's end tag makes this point the end
                            // of its segment.
                            if (line.substringAfter("</$tag>").contains("</trkseg>")) {
                                segmentEnds.add(point)
                            }
                        }
                    } else {
                        val expr = "<$tag".toRegex()
                        for (pointString in expr.split(line, 0).toTypedArray()) {
                            val currentPoint = parsePoint(pointString, formatter)
                            if (currentPoint != null) {
                                points.add(currentPoint)
                                if (pointString.contains("</trkseg>")) {
                                    segmentEnds.add(currentPoint)
                                }
                            }
                        }
                    }
                    // Clearing the buffer starts gathering the next point; any text after the last
                    // closing tag is dropped along with it.
                    line = null
                }
            }
            // A final </trkseg> left in the buffer after the last point closes that point's
            // segment. The identity check keeps the point from being listed twice when it was
            // already added as a segment end.
            if (line?.contains("</trkseg>") == true) points.lastOrNull()?.let { if (segmentEnds.lastOrNull() !== it) segmentEnds.add(it) }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ParseException) {
            e.printStackTrace()
        } finally {
            bufferedFileReader.close()
        }
        // When no trkpt points are found, the file is read again for rtept; the second call has
        // useRteTags set, so the recursion happens only once.
        if (points.isEmpty() && !useRteTags) return readPoints(gpxFile, useRteTags = true)
        // When no point has a time, which includes the empty list, times are made up one second
        // apart starting from now, so index 3 gets t0 + 3000 ms.
        if (points.all { it.time == 0L }) {
            val t0 = System.currentTimeMillis()
            points.forEachIndexed { i, o -> o.time = i * 1000 + t0 }
        }

        val out = ParsedTrack(gpxFile, 0f, 0L)
        out.points = points
        out.segmentEnds = segmentEnds
        return out
    }

    /**
     * Overwrites the file with one GPX track named trackName; I/O errors are printed rather than
     * thrown.
     */
    fun writeFile(file: File, trackName: String, points: List<TrackPoint>) {
        var fileWriter: FileWriter? = null
        try {
            if (!file.exists()) file.createNewFile()
            fileWriter = FileWriter(file, false)
            fileWriter.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?><gpx xmlns=\"http://www.topografix.com/GPX/1/1\" creator=\"QuareLor\" version=\"1.1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"  xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\"><trk>\n")
            // Ampersands are escaped first so that the & inside &lt; and &gt; isn't escaped again.
            fileWriter.append("<name>${trackName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")}</name><trkseg>\n")
            fileWriter.append(formatTrkpts(points))
            fileWriter.append("</trkseg></trk></gpx>")
            fileWriter.flush()
            fileWriter.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                // This second close follows a successful run, and any failure here is ignored.
                fileWriter?.close()
            } catch (e1: IOException) {
            }
        }
    }

    fun writeStream(stream: OutputStream, name: String, points: List<TrackPoint>) {
        var writer: PrintWriter? = null
        try {
            writer = PrintWriter(stream)
            writer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?><gpx xmlns=\"http://www.topografix.com/GPX/1/1\" creator=\"QuareLor\" version=\"1.1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"  xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\"><trk>\n")
            writer.append("<name>${name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")}</name><trkseg>\n")
            writer.append(formatTrkpts(points))
            writer.append("</trkseg></trk></gpx>")
            writer.flush()
            // Closing the PrintWriter also closes the caller's stream, so nothing more can be
            // written to it afterwards.
            writer.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                writer?.close()
            } catch (e1: IOException) {
            }
        }
    }
}
