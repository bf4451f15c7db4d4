/*
 * Starts the system picker for any openable image and handles the chosen one according to the
 * shared session's current type. For ReceiptType the content URI goes straight to the subclass;
 * for MapType the picture is first copied into the tracks directory and the subclass gets that
 * file. Any other type drops the pick. pickImage has to come first, because onActivityResult acts
 * only on its request code with a RESULT_OK answer.
 */
package com.quarelor.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.activityViewModels
import app.core.model.state.ViewType
import app.sync.training.TrainingSession
import com.quarelor.util.copyToFile
import com.quarelor.util.displayName
import com.quarelor.util.tracksDir
import java.io.File

/** A screen that lets the user pick an image: a printout photo or a map, by the session's current type. */
abstract class BasePickImageFragment : BaseFragment() {

    private val pickSession: TrainingSession by activityViewModels()

    abstract fun onImageSelected(uri: Uri)

    abstract fun onMapFileSelected(file: File)

    fun pickImage() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
        startActivityForResult(intent, PICK_IMAGE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK) {
            return
        }
        val uri = data?.data ?: return
        when (pickSession.currentType) {
            ViewType.ReceiptType -> onImageSelected(uri)
            ViewType.MapType -> {
                val context = context ?: return
                val dir = tracksDir(context) ?: return
                // The file name falls back from the display name to the URI's last path segment,
                // then to "map". Only the part after the last separator is kept, so no folders are
                // created under the tracks directory.
                val name = displayName(uri, context) ?: uri.lastPathSegment ?: "map"
                // The millisecond prefix gives two picks of map.png different files unless they
                // happen within the same millisecond.
                val file = File(dir, System.currentTimeMillis().toString() + name.substringAfterLast(File.separator))
                val stream = context.contentResolver.openInputStream(uri) ?: return
                copyToFile(stream, file)
                onMapFileSelected(file)
            }
            else -> {}
        }
    }

    companion object {
        const val PICK_IMAGE_REQUEST = 17
    }
}
