package app.sync.training

import android.app.Application
import android.location.Location
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import app.SplitsEvent
import app.WayEvent
import app.core.model.state.ViewType
import app.gpx.GpxCodec
import app.gpx.TrackPoint
import com.quarelor.R
import com.quarelor.data.Control
import com.quarelor.data.Split
import com.quarelor.data.Way
import io.realm.Realm
import java.io.File

/**
 * The current training, shared by MainActivity and its fragments: the track (points and segment ends), the map,
 * the controls placed on it, the splits, and the stage the main screen follows. Its [way] is stored with Realm.
 */
class TrainingSession(application: Application) : AndroidViewModel(application) {

    /**
     * TrackStage until a track has points, MapStage until a map photo is set, then OverlayStage.
     */
    enum class Stage { MapStage, OverlayStage, TrackStage }

    private val realm: Realm

    var way: Way? = null
    @JvmField
    var currentType = ViewType.ReceiptType
    var modified = false
    val stage = MutableLiveData(Stage.TrackStage)
    val trackPoints = ArrayList<TrackPoint>()
    val splits = ArrayList<Split>()

    /**
     * Realm transactions and the events SplitsEvent, WayEvent, SaveSessionEvent: each one posted or set is carried
     * out on the main thread, every one in order.
     */
    val events: MutableLiveData<Any> = EventQueue()
    /**
     * Kept in a field so onCleared removes this same observer; observeForever has no lifecycle
     * that would end it.
     */
    private val eventHandler = Observer<Any> { onEvent(it) }

    /** The file and source name of the track being loaded, until its points arrive. */
    private var pendingFile: File? = null
    private var pendingSourceName: String? = null
    /**
     * Null until setSegmentEnds; without it, recalculate builds no legs.
     */
    private var segmentStart: TrackPoint? = null
    private val segmentEnds = ArrayList<TrackPoint>()
    private var mapImagePath: String? = null
    private val controlList = ArrayList<Control>()

    init {
        // Realm must be initialised before the default instance opens; the instance is closed in
        // onCleared.
        Realm.init(application)
        realm = Realm.getDefaultInstance()
        events.observeForever(eventHandler)
    }

    /** The Strava token StravaFragment keeps in the preferences. */
    val token: String?
        get() = PreferenceManager.getDefaultSharedPreferences(getApplication()).getString("token", null)

    fun getStatus(): LiveData<Stage> = stage

    /**
     * This is the session's own list, so it must not be passed to setTrackPoints, whose clear
     * would empty it first.
     */
    fun trackPoints(): List<TrackPoint> = trackPoints

    /** The track about to be loaded: its points come through [setTrackPoints], which makes the new way. */
    fun setTrackFile(sourceName: String?, file: File) {
        pendingSourceName = sourceName
        pendingFile = file
    }

    /** Sets the track's points; after [setTrackFile], a new way for that file, stored, and the map stage. */
    fun setTrackPoints(points: List<TrackPoint>) {
        // The points are replaced, not appended.
        trackPoints.clear()
        trackPoints.addAll(points)
        val file = pendingFile
        if (file != null) {
            pendingFile = null
            // A new way is made only once per setTrackFile; the ends and splits of the previous
            // track are dropped with it.
            way = Way().apply {
                sourceName = pendingSourceName
                trackFilePath = file.absolutePath
                mapPath = mapImagePath
            }
            segmentStart = null
            segmentEnds.clear()
            splits.clear()
        }
        // The current way, new or earlier, takes these points' length and start time and is stored
        // again.
        way?.let { way ->
            way.length = trackLength(points)
            points.firstOrNull()?.let { way.timestamp = it.time }
            realm.executeTransaction { it.copyToRealmOrUpdate(way) }
        }
        // Only from TrackStage, so a later track keeps the map or overlay stage.
        if (points.isNotEmpty() && stage.value == Stage.TrackStage) {
            // posted, so the main screen shows the map stage once the caller has set the segment ends too
            stage.postValue(Stage.MapStage)
        }
    }

    /** The track's segment ends (control punches): the legs from [first] to each end become its splits. */
    fun setSegmentEnds(first: TrackPoint, ends: List<TrackPoint>) {
        // Entered splits stay, and while any remain, recalculate builds no legs from these ends.
        segmentStart = first
        segmentEnds.clear()
        segmentEnds.addAll(ends)
        splits.removeAll { it.isFixed }
        recalculate()
    }

    /** Reads a GPX track (recorded or from Strava) into the session. */
    fun loadTrack(sourceName: String?, file: File) {
        setTrackFile(sourceName, file)
        val track = GpxCodec.readPoints(file, false)
        setTrackPoints(track.points)
        // Ends are used only when the track has points, since the first point starts leg 1.
        if (track.points.isNotEmpty() && track.segmentEnds.isNotEmpty()) {
            setSegmentEnds(track.points.first(), track.segmentEnds)
        }
    }

    /** A point recorded on the way; one marked as end of segment ends a leg. */
    fun addPoint(point: TrackPoint) {
        trackPoints.add(point)
        // The end is only collected; no split exists until recalculate, which also needs a segment
        // start.
        if (point.endOfSegment) {
            segmentEnds.add(point)
        }
    }

    /**
     * Live Realm results, tied to this session's Realm and its thread.
     */
    fun findWaysBySourceName(sourceName: String): List<Way> =
        realm.where(Way::class.java).equalTo("sourceName", sourceName).findAll()

    /** Sets the photo of the map; the overlay stage follows. */
    fun setMapImage(path: String) {
        // Kept even without a way, so a way made later by setTrackPoints takes this path.
        mapImagePath = path
        way?.let { way ->
            way.mapPath = path
            realm.executeTransaction { it.copyToRealmOrUpdate(way) }
        }
        // Set directly, so this must be called on the main thread.
        stage.value = Stage.OverlayStage
    }

    fun getMapPath(): String? = mapImagePath

    /** The legs known: all splits, or only those read off the track's segment ends. */
    fun segments(withEntered: Boolean = true): List<Split> =
        if (withEntered) splits else splits.filter { it.isFixed }

    /** Text recognition (ML Kit) needs Android 5. */
    fun isRecognitionAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /** The controls placed on the map, the list the recognition screen fills through [controls]. */
    fun controls(): MutableList<Control> = controlList

    /**
     * Only controls with a position; unplaced ones stay in controls().
     */
    fun getControlPoints(): List<Control> = controlList.filter { it.hasPosition() }

    fun recognizedControls(): List<Control> = getControlPoints()

    fun splits(): List<Split> = splits

    fun getSplits(withExcluded: Boolean = false): List<Split> =
        if (withExcluded) splits else splits.filter { !it.isExcluded }

    /**
     * Copies of the splits the route view pairs with the controls by number: the start's (number 0, from the track's start
     * to the start of leg 1) in front of the legs.
     */
    fun getRouteSplits(): List<Split> = getSplits(false).let { legs ->
        listOf(Split(legs.firstOrNull()?.startTime ?: 0)) + legs.map { Split(it.number, it.minutes, it.seconds).apply { isFixed = it.isFixed } }
    }

    /** The start offset can be set for splits entered from a printout (those from the track are fixed to it). */
    fun isOffsetAvailable(): Boolean = splits.any { !it.isFixed }

    /**
     * With no splits entered, the splits are the legs between the track's segment ends (each end's time minus the
     * previous one's); then each split's start time is set, counted from the first split's start.
     */
    fun recalculate() {
        // Times are in ms and are cut to whole seconds. For example, a start at 0 with ends at 330
        // 500 and 720 000 gives splits 1 and 2 of 330 s and 389 s.
        val start = segmentStart
        if (splits.isEmpty() && start != null) {
            var previous: TrackPoint = start
            segmentEnds.forEachIndexed { i, end ->
                splits.add(Split(((end.time - previous.time) / 1000).toInt()).apply {
                    number = i + 1
                    isFixed = true
                    wayId = way?.id
                })
                previous = end
            }
        }
        // Each split starts where the previous one ends. For example, a first start of 0 with
        // splits of 330 s and 389 s gives start times 0 and 330.
        var startTime = splits.firstOrNull()?.startTime ?: 0
        splits.forEach {
            it.startTime = startTime
            startTime += it.totalSeconds()
        }
    }

    /** History (the second toolbar button) has something to show: a training is stored. */
    fun hasStoredWays(): Boolean = realm.where(Way::class.java).findAll().isNotEmpty()

    fun isSecondButtonVisible(): Boolean = hasStoredWays()

    /** Clears the track, the map, the controls and the splits; the main screen goes back to its first stage. */
    fun reset() {
        // Only the session forgets; ways, splits and controls stored in Realm stay. The stage is
        // set directly, so call this on the main thread.
        way = null
        pendingFile = null
        pendingSourceName = null
        trackPoints.clear()
        segmentStart = null
        segmentEnds.clear()
        mapImagePath = null
        controlList.clear()
        splits.clear()
        modified = false
        stage.value = Stage.TrackStage
    }

    override fun onCleared() {
        // The observer is removed first, so an event still set after this no longer reaches the
        // closed Realm.
        events.removeObserver(eventHandler)
        realm.close()
    }

    private fun onEvent(event: Any) {
        // Values of any other type are dropped.
        when (event) {
            is Realm.Transaction -> realm.executeTransaction(event)
            is SplitsEvent -> realm.executeTransaction { realm ->
                realm.where(Split::class.java).equalTo("wayId", event.wayId).findAll().forEach { it.deleteFromRealm() }
                // The way's stored splits are deleted first, so splits removed from the list are
                // gone from the store too.
                event.splits.forEach { realm.copyToRealmOrUpdate(it) }
            }
            is WayEvent -> realm.executeTransaction { it.copyToRealmOrUpdate(event.way) }
            is SaveSessionEvent -> realm.executeTransaction(WayFileWriter(event.session, event.name, exportFile(event.name)))
        }
    }

    /** Where RouteFragment writes the overlay picture exported under [name]: Pictures/<app name>/<name>.png. */
    private fun exportFile(name: String): File {
        val app = getApplication<Application>()
        // The folder is not created here.
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name))
        return File(dir, "$name.png")
    }

    private fun trackLength(points: List<TrackPoint>): Double {
        var meters = 0.0
        val result = FloatArray(1)
        // A sum of straight distances between neighbours, in metres; for example, hops of 100 m
        // and 50 m give 150.0. Fewer than two points give 0.
        for (i in 1 until points.size) {
            Location.distanceBetween(points[i - 1].latitude, points[i - 1].longitude, points[i].latitude, points[i].longitude, result)
            meters += result[0]
        }
        return meters
    }

    /** Hands each value posted to the main thread in turn (MutableLiveData.postValue would keep only the last). */
    private class EventQueue : MutableLiveData<Any>() {
        private val mainHandler = Handler(Looper.getMainLooper())

        override fun postValue(value: Any?) {
            // Each post is its own message, so two posts in a row deliver two events, and even a
            // post from the main thread runs after the current work.
            mainHandler.post { setValue(value) }
        }
    }
}
