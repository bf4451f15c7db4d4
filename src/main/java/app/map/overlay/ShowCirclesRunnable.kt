/*
 * Handles circle detection results on the UI thread. It passes the bitmap, the circles and the
 * optional three reference points to the fragment's onRecognized. It then shows the unused-circles
 * tutorial, with an example image and no cancel button, unless KEY_UNUSED_CIRCLES_TUTORIAL is
 * already true. The dialog's checkbox value is stored under that same key, so checking it stops
 * the dialog from appearing later.
 */
package app.map.overlay

import android.graphics.Bitmap
import android.graphics.PointF
import androidx.preference.PreferenceManager
import app.CircleDetector.Circle
import com.quarelor.R
import com.quarelor.util.showDialog

class ShowCirclesRunnable(
    val parent: ProcessCirclesRunnable.CirclesResultCallback,
    val bitmap: Bitmap,
    val circles: List<Circle>,
    val points: Triple<PointF, PointF, PointF>?,
) : Runnable {
    override fun run() {
        with(parent.owner.fragment) {
            onRecognized(
                bitmap,
                circles,
                points,
            )
        }
        if (!PreferenceManager.getDefaultSharedPreferences(parent.owner.fragment.context)
                .getBoolean("KEY_UNUSED_CIRCLES_TUTORIAL", false)
        ) {
            showDialog(
                parent.owner.fragment.context,
                R.string.unused_circles_tutorial,
                { checked: Boolean ->
                    PreferenceManager.getDefaultSharedPreferences(parent.owner.fragment.context)
                        .edit()
                        .putBoolean("KEY_UNUSED_CIRCLES_TUTORIAL", checked)
                        .apply()
                },
                hideCancel = true,
                image = R.drawable.circles_example,
                onButton = CirclesTutorialDismissAction,
            )
        }
    }

    /**
     * Button handler for the tutorial dialog; it ignores which button was pressed.
     */
    object CirclesTutorialDismissAction : (Int) -> Unit {
        override fun invoke(which: Int) {
        }
    }
}
