/*
 * Writes a copy of the recorded points to a timestamped GPX file, makes it the session's way, and
 * goes back; the storage permission comes first.
 */
package app.map.overlay

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.navigation.fragment.findNavController
import app.gpx.GpxCodec
import com.quarelor.R
import com.quarelor.ui.fragment.RecordGpsFragment
import com.quarelor.util.tracksDir
import java.io.File

/** Saves the recorded points as a GPX track of the session and goes back. */
class SaveTrackClickListener(private val fragment: RecordGpsFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = fragment.context ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // onRequestPermissionsResult clicks again once granted
            fragment.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 19)
            return
        }
        // A copy, so points arriving after the tap do not change what is written.
        val points = fragment.pointsAdapter.items.toList()
        if (points.isEmpty()) {
            fragment.showErrorDialog(fragment.getString(R.string.not_success_track))
            return
        }
        // With no tracks directory nothing is saved and the screen stays.
        val dir = tracksDir(context) ?: return
        val file = File(dir, "${System.currentTimeMillis()}track.gpx")
        GpxCodec.writeFile(file, "Track", points)
        // loadTrack makes a new way from the file; the next call finds no pending file, so it
        // keeps that way and swaps the points read back for the recorded ones.
        fragment.viewModel.loadTrack(null, file)
        fragment.viewModel.setTrackPoints(points)
        fragment.findNavController().navigateUp()
    }
}
