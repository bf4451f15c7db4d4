/*
 * Holds the route overlay screen's actions, with most of them in @JvmStatic companion functions
 * that Java code can call as plain statics. onExportClick checks what the export needs, builds a
 * mutable copy of the map and a blank route layer of the same size, and hands both to
 * SaveBitmapTask on a worker thread. saveToFile and saveToMediaStore each write a picture as PNG
 * and post a follow-up runnable onto the view. The delete pin and the point-data popup share
 * deleteButtonsLayout, so showing either removes what was there, and clearOverlays also resets the
 * map's touch point.
 */
package com.quarelor.ui.fragment

import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.location.Location
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.preference.PreferenceManager
import app.ViewIds
import app.map.overlay.DeleteTutorialAction
import app.map.overlay.DialogDismissClickListener
import app.map.overlay.InputDialogConfirmListener
import app.map.overlay.MediaScanRunnable
import app.map.overlay.RouteClearClickListener
import app.map.overlay.RouteClickListener
import app.map.overlay.SaveBitmapTask
import app.map.overlay.SavedPathToastRunnable
import app.map.overlay.TaggedButtonFilter
import app.split.PointDataView
import app.sync.training.TrainingSession
import com.quarelor.R
import com.quarelor.ui.view.map.ControlsRouteMapView
import com.quarelor.util.dpToPx
import com.quarelor.util.paceText
import com.quarelor.util.showDialog
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/** The route overlay screen: the track laid over the map, its settings and the export of the picture. */
open class RouteFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this is the same session the other screens use, and it outlives
     * this fragment.
     */
    val routeViewModel: TrainingSession by activityViewModels()

    fun findCachedViewById(id: Int): View? = getCachedView(id)

    /**
     * apply() updates the in-memory preferences at once and writes them to disk in the background.
     */
    fun putPrefInt(key: String, value: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply()
    }

    /** Removes the delete pins and the point data shown over the map. */
    fun clearOverlays() {
        (findCachedViewById(ViewIds.deleteButtonsLayout) as RelativeLayout?)?.removeAllViews()
        (findCachedViewById(ViewIds.subSamplingView) as ControlsRouteMapView?)?.apply {
            // Clearing the touch point and invalidating makes the map redraw without whatever it
            // drew for the last touch.
            touchPoint = null
            invalidate()
        }
    }

    /** Writes the picture as PNG into the Pictures folder of the external storage (before Android 10). */
    fun saveToFile(fileName: String, bitmap: Bitmap) {
        // The folder is named after the app; mkdirs leaves an existing folder as it is.
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name))
        dir.mkdirs()
        val file = File(dir, fileName)
        // use closes the stream even when compress throws. PNG is lossless, so the quality value
        // of 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Posting on the view runs the follow-up on the main thread; if the fragment has no view,
        // nothing is posted.
        view?.post(MediaScanRunnable(this, file))
    }

    /** Writes the picture as PNG through the MediaStore into Pictures/<app name> (Android 10 and later). */
    fun saveToMediaStore(fileName: String, bitmap: Bitmap) {
        val resolver = requireContext().contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.app_name))
        }
        // insert returns null when the entry cannot be created. The picture is then not written,
        // but the runnable is still posted, with a null uri.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (uri != null) {
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        view?.post(SavedPathToastRunnable(this, resolver, uri, bitmap, values))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a grant for request 19 runs the export again; a denial or an empty result, as from
        // a cancelled request, does nothing.
        if (requestCode == 19 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onExportClick(this)
        }
    }

    companion object {

        @JvmStatic
        fun viewModelOf(fragment: RouteFragment): TrainingSession = fragment.routeViewModel

        /** Asks for the name of the exported picture; [callback] receives it on confirm. */
        @JvmStatic
        fun showSaveDialog(fragment: RouteFragment, callback: (String) -> Unit) {
            // Without a context, no dialog is shown and callback never runs.
            val context = fragment.context ?: return
            // Inflated without a parent, because setContentView attaches it to the dialog.
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null)
            val dialog = AppCompatDialog(context)
            // The name field starts from the export template filled with today's date as
            // dd-MM-yyyy in the device locale. A null name from the confirm listener reaches
            // callback as an empty string.
            dialog.setContentView(view)
            (view.findViewById(ViewIds.editText) as EditText).setText(
                context.getString(R.string.export_template, SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date()))
            )
            (view.findViewById(ViewIds.okButton) as TextView).setOnClickListener(
                InputDialogConfirmListener(dialog, { name -> callback(name ?: "") }, view)
            )
            (view.findViewById(ViewIds.cancelButton) as TextView).setOnClickListener(DialogDismissClickListener(dialog))
            dialog.show()
        }

        /** Draws the route over the full-size map and writes the picture under the chosen name (argument KEY_FILENAME). */
        @JvmStatic
        fun onExportClick(fragment: RouteFragment) {
            // A missing map view, a missing KEY_FILENAME argument or an undecodable map file each
            // end the export before the progress is shown.
            val mapView = fragment.findCachedViewById(ViewIds.subSamplingView) as ControlsRouteMapView? ?: return
            val fileName = fragment.arguments?.getString("KEY_FILENAME") ?: return
            val map = BitmapFactory.decodeFile(fragment.routeViewModel.getMapPath()) ?: return
            fragment.setProgressVisible(true)
            // decodeFile gives an immutable bitmap by default, so a mutable ARGB_8888 copy is made
            // to draw on. routeBitmap starts fully transparent and has the same size, so the route
            // lines up with the map pixel for pixel.
            val outputBitmap = map.copy(Bitmap.Config.ARGB_8888, true)
            val routeBitmap = Bitmap.createBitmap(outputBitmap.width, outputBitmap.height, Bitmap.Config.ARGB_8888)
            // The lambda copies each source point into its target unchanged.
            mapView.drawControlsRoute({ source, target -> target.set(source) }, routeBitmap)
            // The rest continues off the main thread in SaveBitmapTask, which receives both
            // bitmaps and the chosen name.
            Thread(SaveBitmapTask(fragment, outputBitmap, routeBitmap, fileName)).start()
        }

        /** Removes the delete pins; true when there was one (the touch that removed it is consumed). */
        @JvmStatic
        fun removeDeleteButtons(fragment: RouteFragment): Boolean {
            val layout = fragment.findCachedViewById(ViewIds.deleteButtonsLayout) as RelativeLayout? ?: return false
            // toList takes a snapshot first: children is a lazy sequence over the current child
            // indices, so removing views while walking it would skip some of them.
            val buttons = layout.children.filter(TaggedButtonFilter).toList()
            buttons.forEach { layout.removeView(it) }
            // For example, removing one pin gives true and consumes the touch; a layout with no
            // matching views gives false.
            return buttons.isNotEmpty()
        }

        /** Shows the pin that deletes the control selected by a long press. */
        @JvmStatic
        fun showDeletePin(fragment: RouteFragment, event: MotionEvent) {
            val layout = fragment.findCachedViewById(ViewIds.deleteButtonsLayout) as RelativeLayout? ?: return
            // Earlier views matched by TaggedButtonFilter are removed before the new pin, which
            // carries the tag "button", is added.
            removeDeleteButtons(fragment)
            val button = ImageView(fragment.context)
            button.setImageResource(R.drawable.outline_remove_48)
            button.tag = "button"
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // Offsets of 24 dp and 72 dp put the pin to the left of and above the finger. With a
            // touch at x = 300 px and dpToPx(24) = 72 px, the left margin is 228 px.
            layoutParams.leftMargin = event.x.toInt() - dpToPx(24)
            layoutParams.topMargin = event.y.toInt() - dpToPx(72)
            button.setOnClickListener(RouteClearClickListener(fragment))
            layout.addView(button, layoutParams)
        }

        /** Explains, once, that a long press on a control deletes it. */
        @JvmStatic
        fun showDeleteTutorial(fragment: RouteFragment) {
            // The dialog shows while KEY_DELETE_TUTORIAL is false or unset; this function never
            // sets the flag.
            if (!PreferenceManager.getDefaultSharedPreferences(fragment.context).getBoolean("KEY_DELETE_TUTORIAL", false)) {
                showDialog(fragment.context, R.string.delete_tutorial, DeleteTutorialAction(fragment), hideCancel = true) { }
            }
        }

        /** Shows the pace, heart rate and elevation of the track point nearest to the tap at [point]. */
        @JvmStatic
        fun showData(fragment: RouteFragment, event: MotionEvent, point: PointF) {
            val layout = fragment.findCachedViewById(ViewIds.deleteButtonsLayout) as RelativeLayout? ?: return
            // Clears any pin or earlier popup, so only one popup is shown at a time.
            layout.removeAllViews()
            val mapView = fragment.findCachedViewById(ViewIds.subSamplingView) as ControlsRouteMapView? ?: return
            // A tap that hits no route segment returns here with the layout already emptied.
            val (closest, segment) = mapView.findRouteSegment(PointF(event.x, event.y)) ?: return
            // Sorting by time makes the distances add up along the track and lets the first and
            // last points bound the time span.
            val points = segment.sortedBy { it.time }
            var meters = 0f
            val result = FloatArray(1)
            for (i in 1 until points.size) {
                Location.distanceBetween(points[i - 1].latitude, points[i - 1].longitude, points[i].latitude, points[i].longitude, result)
                meters += result[0]
            }
            // The times are treated as milliseconds. For example, 150000 ms is 2.5 minutes, and
            // over 500 m that gives 2.5 / 0.5 = 5 minutes per kilometre for paceText. A segment
            // whose points add no distance, such as a single point, gets an empty pace instead.
            val minutes = (points.last().time - points.first().time) / 60000f
            val dataView = PointDataView(fragment.requireContext())
            // The view is built in code rather than inflated, and the framework calls
            // onFinishInflate only after inflation, so it is called here directly.
            dataView.onFinishInflate()
            (dataView.findCachedViewById(ViewIds.speedText) as TextView?)?.text =
                if (meters > 0) paceText(fragment.context, minutes / (meters / 1000f)) else ""
            (dataView.findCachedViewById(ViewIds.hrText) as TextView?)?.apply {
                // A heart rate of 0, and an elevation of exactly 0.0, count as no data and hide
                // their row.
                text = closest.hr.toString()
                visibility = if (closest.hr == 0) View.GONE else View.VISIBLE
            }
            (dataView.findCachedViewById(ViewIds.elevationText) as TextView?)?.apply {
                text = String.format(Locale.getDefault(), "%d m", closest.elevation.roundToInt())
                visibility = if (closest.elevation == 0.0) View.GONE else View.VISIBLE
            }
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // The popup sits 8 dp to the right of and below the tap point.
            layoutParams.leftMargin = point.x.toInt() + dpToPx(8)
            layoutParams.topMargin = point.y.toInt() + dpToPx(8)
            // A tap on the popup goes to RouteClickListener with the same point.
            dataView.setOnClickListener(RouteClickListener(fragment, point))
            layout.addView(dataView, layoutParams)
        }
    }
}
