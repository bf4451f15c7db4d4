package app.map.overlay

import android.graphics.Bitmap
import android.graphics.PointF
import androidx.preference.PreferenceManager
import app.Circle
import com.quarelor.R
import j.e.a.b.e.q.d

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
            // the last argument is the mask of the arguments left at their defaults
            d.I0(
                parent.owner.fragment.context,
                R.string.unused_circles_tutorial,
                { checked: Boolean ->
                    PreferenceManager.getDefaultSharedPreferences(parent.owner.fragment.context)
                        .edit()
                        .putBoolean("KEY_UNUSED_CIRCLES_TUTORIAL", checked)
                        .apply()
                },
                false,
                null,
                null,
                true,
                R.drawable.circles_example,
                CirclesTutorialDismissAction,
                56,
            )
        }
    }

    object CirclesTutorialDismissAction : (Int) -> Unit {
        override fun invoke(p1: Int) {
        }
    }
}
