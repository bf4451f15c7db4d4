/*
 * Shows a recognition failure in the crop fragment's error dialog, using toString when the
 * exception has no message.
 */
package app.map.overlay

import com.google.android.gms.tasks.OnFailureListener
import com.quarelor.ui.fragment.CropImageFragment

class CropFailureListener(
    val fragment: CropImageFragment,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        fragment.showErrorDialog(e.message ?: e.toString())
    }
}
