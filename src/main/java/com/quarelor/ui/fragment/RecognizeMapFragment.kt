package com.quarelor.ui.fragment

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.CircleDetector
import app.ViewIds
import app.WayEvent
import app.map.overlay.ClearTutorialPrefSetter
import app.map.overlay.ControlClickAction
import app.map.overlay.ProcessCirclesRunnable
import app.map.overlay.ConfirmControlsClickListener
import app.map.overlay.SubsamplingReadyListener
import app.map.overlay.TaggedButtonFilter
import app.sync.training.ControlCleaner
import app.sync.training.TrainingSession
import app.ui.adapter.ControlListAdapter
import com.quarelor.R
import com.quarelor.data.Control
import com.quarelor.ui.view.ScalableCircleView
import com.quarelor.ui.view.map.CirclesMapView
import com.quarelor.util.showDialog

/**
 * The control recognition screen: the circles of the chosen size found on the map become the course's controls
 * (0 = the start triangle), which the user can place, move and clear by hand before confirming them.
 */
open class RecognizeMapFragment : BaseFragment() {

    /** The map image, loaded by BitmapLoadRunnable, where a tap looks for a circle. */
    @Volatile
    var bitmap: Bitmap? = null

    var controlAdapter: ControlListAdapter? = null

    /** The circle radius (image pixels) chosen when the recognition started or found by it. */
    private var circleRadius: Float? = null

    /**
     * The activity's session, shared with the other screens.
     */
    val viewModel: TrainingSession by activityViewModels()

    fun findCachedViewById(id: Int): View? = getCachedView(id)

    /** The radius of the circle the user sized over the map, in image pixels. */
    fun getScaleValue(): Float {
        // The screen radius divided by the map's scale gives image pixels; for example, 60 at
        // scale 2 gives 30. With no map or scale yet, the screen radius is returned unchanged.
        val radius = (findCachedViewById(ViewIds.circleView) as ScalableCircleView?)?.radius
            ?: ScalableCircleView.baseRadius.toFloat()
        val scale = (findCachedViewById(ViewIds.subSamplingView) as CirclesMapView?)?.scale ?: 0f
        return if (scale > 0f) radius / scale else radius
    }

    /** The control circle radius in image pixels. */
    fun getDefaultScale(): Float {
        // Once set, the radius stays until startRecognition or a detection replaces it; it is kept
        // only when the map is ready, since before that the scale is not the image's.
        circleRadius?.let { return it }
        val radius = getScaleValue()
        if ((findCachedViewById(ViewIds.subSamplingView) as CirclesMapView?)?.isReady == true) {
            circleRadius = radius
        }
        return radius
    }

    /** Called with the result of the detection: hides the progress and lists the controls found. */
    fun onRecognized(bitmap: Bitmap?, circles: List<CircleDetector.Circle>, anchors: Triple<PointF, PointF, PointF>?) {
        setProgressVisible(false)
        if (circles.isNotEmpty()) {
            // The mean radius of the circles found; for example, 20, 22 and 24 give 22.
            circleRadius = circles.map { it.radius }.average().toFloat()
        }
        setupControls(circles, anchors)
    }

    /**
     * Lists the controls: those already in the session, else one per leg (or per number read), placed on the
     * circle that carries its number and, for the start, in the triangle.
     */
    fun setupControls(circles: List<CircleDetector.Circle>, anchors: Triple<PointF, PointF, PointF>?) {
        // The sizing controls give way to the control list.
        listOf<View?>(
            findCachedViewById(ViewIds.seekBarLayout) as FrameLayout?,
            findCachedViewById(ViewIds.circleView) as ScalableCircleView?,
            findCachedViewById(ViewIds.continueButton) as TextView?,
            findCachedViewById(ViewIds.manualButton) as TextView?
        ).forEach { it?.visibility = View.GONE }
        listOf<View?>(
            findCachedViewById(ViewIds.controlsRecyclerView) as RecyclerView?,
            findCachedViewById(ViewIds.hintText) as TextView?,
            findCachedViewById(ViewIds.acceptButton) as TextView?
        ).forEach { it?.visibility = View.VISIBLE }
        val controls = ArrayList<Control>()
        val stored = viewModel.controls()
        // Controls already in the session are listed instead of those found.
        if (stored.isNotEmpty()) {
            stored.forEach { controls.add(Control(it)) }
        } else {
            val readNumbers = circles.flatMap { it.numbers }
            // The count is the legs or the highest number read, whichever is larger, plus the
            // start 0; for example, 8 legs and a 10 read give controls 0 to 10. With neither,
            // there is one per circle.
            var count = maxOf(viewModel.getSplits(false).size, readNumbers.maxOrNull() ?: 0)
            if (count == 0) count = circles.size
            for (number in 0..count) {
                val control = Control(number)
                if (number == 0) {
                    // The start goes at the triangle's centroid; for example, corners (0,0), (6,0)
                    // and (0,9) give (2,3).
                    if (anchors != null) {
                        control.setAnchor(
                            PointF(
                                (anchors.first.x + anchors.second.x + anchors.third.x) / 3,
                                (anchors.first.y + anchors.second.y + anchors.third.y) / 3
                            )
                        )
                    }
                } else {
                    // The first circle carrying the number wins; a number read on no circle leaves
                    // its control unplaced.
                    circles.find { it.numbers.contains(number) }?.let { control.setAnchor(it.toPointF()) }
                }
                controls.add(control)
            }
        }
        (controls.firstOrNull { !it.isPlaced() } ?: controls.firstOrNull())?.selected = true
        // A missing triangle is passed as three zero points, as in onMarkersMoved.
        val adapter = ControlListAdapter(circles, anchors ?: Triple(PointF(), PointF(), PointF()), ControlClickAction(this))
        adapter.setItems(controls)
        controlAdapter = adapter
        (findCachedViewById(ViewIds.controlsRecyclerView) as RecyclerView?)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
        (findCachedViewById(ViewIds.acceptButton) as TextView?)?.setOnClickListener(ConfirmControlsClickListener(this))
        (findCachedViewById(ViewIds.subSamplingView) as CirclesMapView?)?.let { mapView ->
            mapView.setOnImageEventListener(SubsamplingReadyListener(this))
            // If the map is not ready yet, the adapter is not set here.
            if (mapView.isReady) {
                mapView.setAdapter(adapter, getDefaultScale())
            }
        }
        updateHintText()
        // The tutorial shows only when no circle was found, until KEY_CLEAR_TUTORIAL is turned
        // off.
        if (circles.isEmpty() && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_CLEAR_TUTORIAL", true)) {
            showDialog(context, R.string.clear_tutorial, ClearTutorialPrefSetter(this), hideCancel = true) { }
        }
    }

    /** Places the selected control on [circle] (its centre, relative to [rect]) or at [point], and selects the next. */
    fun moveActiveControl(circle: CircleDetector.Circle?, point: PointF, rect: Rect) {
        // Circle centres are relative to [rect], while [point] is already in map coordinates; the
        // PointF is copied so the caller's object isn't kept.
        val position = if (circle != null) PointF(rect.left + circle.x, rect.top + circle.y) else PointF(point.x, point.y)
        placeSelected(position)
    }

    /**
     * Places the start: in the triangle [anchors] found inside [rect] (its corners relative to the rect), or at
     * [point] when none was found.
     */
    fun onMarkersMoved(anchors: Triple<PointF, PointF, PointF>?, point: PointF, rect: Rect) {
        // Does nothing before setupControls has made the adapter.
        val adapter = controlAdapter ?: return
        if (anchors != null) {
            val moved = Triple(
                PointF(rect.left + anchors.first.x, rect.top + anchors.first.y),
                PointF(rect.left + anchors.second.x, rect.top + anchors.second.y),
                PointF(rect.left + anchors.third.x, rect.top + anchors.third.y)
            )
            adapter.anchors = moved
            placeSelected(
                PointF(
                    (moved.first.x + moved.second.x + moved.third.x) / 3,
                    (moved.first.y + moved.second.y + moved.third.y) / 3
                )
            )
        } else {
            adapter.anchors = Triple(PointF(), PointF(), PointF())
            placeSelected(PointF(point.x, point.y))
        }
    }

    /** Moves the start to [center], in the triangle [anchors] when given. */
    fun updateCircleCenter(anchors: Triple<PointF, PointF, PointF>?, center: PointF) {
        // An empty Rect adds no offset, so [anchors] and [center] must already be in map
        // coordinates.
        onMarkersMoved(anchors, center, Rect())
    }

    private fun placeSelected(position: PointF) {
        val adapter = controlAdapter ?: return
        val items = adapter.items
        // With nothing selected, a placement does nothing.
        val index = items.indexOfFirst { it.selected }
        if (index == -1) return
        items[index].setAnchor(position)
        items[index].selected = false
        // The next control is the first unplaced one after this, wrapping round, or this one again
        // when all are placed. For example, with four controls, placing index 1 while 0 and 3 are
        // unplaced selects 3.
        val next = (index + 1 until items.size).firstOrNull { !items[it].isPlaced() }
            ?: (0 until index).firstOrNull { !items[it].isPlaced() }
            ?: index
        items[next].selected = true
        adapter.notifyDataSetChanged()
        (findCachedViewById(ViewIds.controlsRecyclerView) as RecyclerView?)?.scrollToPosition(next)
        (findCachedViewById(ViewIds.subSamplingView) as CirclesMapView?)?.setAdapter(adapter, getDefaultScale())
        updateHintText()
    }

    /** Puts the placed controls into the session (and the store) and goes back. */
    fun confirmControls() {
        val adapter = controlAdapter ?: return
        val controls = viewModel.controls()
        // The session's list is refilled with only the placed controls, unselected and tied to the
        // current way.
        controls.clear()
        adapter.items.filter { it.isPlaced() }.forEach {
            it.selected = false
            it.wayId = viewModel.way?.id
            controls.add(it)
        }
        // Both are posted, so they run on the main thread after this returns, in this order.
        viewModel.events.postValue(ControlCleaner(viewModel, controls))
        viewModel.way?.let { viewModel.events.postValue(WayEvent(it)) }
        viewModel.modified = true
        findNavController().navigateUp()
    }

    /** Tells which control a tap on the map places. */
    fun updateHintText() {
        // With nothing selected, the hint stays as it was.
        val selected = controlAdapter?.items?.firstOrNull { it.selected } ?: return
        (findCachedViewById(ViewIds.hintText) as TextView?)?.text =
            if (selected.number == 0) getString(R.string.tap_start) else getString(R.string.tap_control, selected.number)
    }

    /** Removes the clear buttons shown over the map. */
    fun removeOverlayViews() {
        val layout = findCachedViewById(ViewIds.mainLayout) as RelativeLayout? ?: return
        // Copied to a list first, because removing children while walking the live sequence would
        // skip views.
        layout.children.filter(TaggedButtonFilter).toList().forEach { layout.removeView(it) }
    }

    fun postShowHints() {
        // Posted, so the hints show after the current work on the main thread.
        view?.post { showHints() }
    }

    /** Shows the hints over the circle and the map, which fade out after a while. */
    fun showHints() {
        val hintLayout = findCachedViewById(ViewIds.hintLayout) as RelativeLayout? ?: return
        hintLayout.visibility = View.VISIBLE
        (findCachedViewById(ViewIds.circleHintLayout) as LinearLayout?)?.alpha = 1f
        (findCachedViewById(ViewIds.mapHintLayout) as LinearLayout?)?.alpha = 1f
        // Calling again before these run queues more fades, and the earlier ones still fire.
        hintLayout.postDelayed(FadeHintRunnable(0, this), 4000L)
        hintLayout.postDelayed(FadeHintRunnable(1, this), 6000L)
    }

    companion object {

        @JvmStatic
        fun removeOverlayViews(fragment: RecognizeMapFragment) {
            fragment.removeOverlayViews()
        }

        /** Finds the circles of the chosen size on the map, on a worker thread. */
        @JvmStatic
        fun startRecognition(fragment: RecognizeMapFragment) {
            // Old clear buttons go first, and the circle's scale is saved under KEY_LAST_SCALE for
            // the next sizing.
            fragment.removeOverlayViews()
            (fragment.findCachedViewById(ViewIds.circleView) as ScalableCircleView?)?.let {
                PreferenceManager.getDefaultSharedPreferences(fragment.context).edit()
                    .putFloat("KEY_LAST_SCALE", it.lastScale).apply()
            }
            // The radius is fixed here, so getDefaultScale no longer follows the circle view.
            fragment.circleRadius = fragment.getScaleValue()
            listOf<View?>(
                fragment.findCachedViewById(ViewIds.seekBarLayout) as FrameLayout?,
                fragment.findCachedViewById(ViewIds.circleView) as ScalableCircleView?
            ).forEach { it?.visibility = View.GONE }
            fragment.setProgressVisible(true)
            // Detection runs off the main thread; the map path is null if no map was set.
            Thread(ProcessCirclesRunnable(fragment, fragment.viewModel.getMapPath())).start()
        }
    }
}
