/*
 * Holds a loaded track's points and its segment-end points; both must be assigned before they are
 * read.
 */
package app.gpx

import java.io.File

class ParsedTrack(gpxFile: File, distance: Float, duration: Long) {
  lateinit var points: List<TrackPoint>
  lateinit var segmentEnds: List<TrackPoint>
}
