/*
 * Shows a toast saying the image was saved to Pictures/ followed by the app name, both taken from
 * string resources.
 */
package app.map.overlay

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import com.quarelor.R
import com.quarelor.ui.fragment.RouteFragment

class SavedPathToastRunnable(private val fragment: RouteFragment, resolver: ContentResolver, private val uri: Uri?, private val bitmap: Bitmap, private val values: ContentValues) : Runnable {
    override fun run() {
        showToast(
            fragment.context,
            fragment.getString(
                R.string.saved_to_template,
                "Pictures/${fragment.getString(R.string.app_name)}"
            )
        )
    }
}
