/*
 * Turns seek bar progress into the circle view's scale and redraws it, firing the view's
 * first-touch callback on the first change.
 */
package app.map.overlay

import android.widget.SeekBar
import app.ViewIds
import com.quarelor.ui.fragment.RecognizeMapFragment
import com.quarelor.ui.view.ScalableCircleView

class CircleSizeSeekListener(private val fragment: RecognizeMapFragment) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        (fragment.findCachedViewById(ViewIds.circleView) as ScalableCircleView?)?.run {
            // Progress 50 gives scale 1.0, 100 gives 2.0 and 25 gives 0.5.
            lastScale = progress.toFloat() / 50
            firstTouchListener?.invoke()
            // Cleared after the call so the callback fires only once.
            firstTouchListener = null
            invalidate()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
