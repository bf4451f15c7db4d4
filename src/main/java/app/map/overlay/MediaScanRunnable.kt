/*
 * Runs after a file is saved: shows a toast with the file's absolute path, then broadcasts a media
 * scan request for that file; the broadcast is skipped when the fragment has no activity.
 */
package app.map.overlay

import android.content.Intent
import android.net.Uri
import com.quarelor.R
import com.quarelor.ui.fragment.RouteFragment
import java.io.File

class MediaScanRunnable(private val fragment: RouteFragment, private val file: File) : Runnable {
    override fun run() {
        showToast(
            fragment.context,
            fragment.getString(R.string.saved_to_template, file.absolutePath)
        )
        fragment.activity?.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)
            )
        )
    }
}
