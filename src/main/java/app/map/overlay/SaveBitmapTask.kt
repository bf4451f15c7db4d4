/*
 * Saves an exported route image. run draws the source bitmap onto the output bitmap at the origin.
 * It writes the result to a file below Android 10 (Q) and to MediaStore from Q on. It then reports
 * back by posting ExportStatusRunnable to the fragment's view. Code 0 posts a SaveSessionEvent
 * with the extension-less file name, plus a WayEvent when a way exists. Code 1 hides the progress
 * indicator after saving finishes.
 */
package app.map.overlay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import app.WayEvent
import app.sync.training.SaveSessionEvent
import com.quarelor.R
import com.quarelor.ui.fragment.RouteFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SaveBitmapTask(
    val fragment: RouteFragment,
    val outputBitmap: Bitmap,
    val bitmap: Bitmap,
    val filePath: String,
) : Runnable {
    class ExportStatusRunnable(
        val value: Int,
        val task: SaveBitmapTask,
    ) : Runnable {
        override fun run() {
            with(task) {
                // Only codes 0 and 1 are handled; any other value throws IllegalStateException.
                when (value) {
                    0 -> {
                        val viewModel =
                            RouteFragment.viewModelOf(fragment)
                        viewModel.events?.postValue(
                            SaveSessionEvent(
                                viewModel,
                                filePath.substringBeforeLast("."),
                            ),
                        )
                        val way = viewModel.way
                        if (way != null) {
                            viewModel.events?.postValue(WayEvent(way))
                        }
                    }
                    1 -> fragment.setProgressVisible(false)
                    else -> throw IllegalStateException()
                }
            }
        }
    }

    override fun run() {
        Canvas(outputBitmap).drawBitmap(bitmap, 0f, 0f, null)
        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        // The session is saved only when the name differs from the export template filled with
        // today's dd-MM-yyyy date. With no context the comparison is against null, so the events
        // are posted.
        if (filePath.substringBeforeLast(".") != fragment.context?.getString(
                R.string.export_template,
                dateFormat.format(Date()),
            )
        ) {
            fragment.view?.post(ExportStatusRunnable(0, this))
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            fragment.saveToFile(filePath, outputBitmap)
        } else {
            fragment.saveToMediaStore(filePath, outputBitmap)
        }
        fragment.view?.post(ExportStatusRunnable(1, this))
    }
}
