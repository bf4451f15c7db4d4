/*
 * Each call creates a ScaleGestureDetector that reports scale gestures to the given view as its
 * listener.
 */
package app.split

import android.view.ScaleGestureDetector
import com.quarelor.ui.view.ScalableCircleView

class ScaleDetectorProvider(private val view: ScalableCircleView) : () -> ScaleGestureDetector {
    override fun invoke() = ScaleGestureDetector(view.context, view)
}
