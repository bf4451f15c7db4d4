/*
 * Posted as a Runnable to fade one of RecognizeMapFragment's hint layouts to fully transparent
 * over one second. hintIndex picks which cached layout is faded, and target must be that fragment.
 */
package com.quarelor.ui.fragment

import android.widget.LinearLayout
import app.ViewIds

/** Fades out a hint of [RecognizeMapFragment]: 0 selects the circle hint, 1 the map hint. */
class FadeHintRunnable(val hintIndex: Int, val target: Any) : Runnable {

    override fun run() {
        when (hintIndex) {
            0 -> {
                // If the view cache has no such layout, the safe calls turn the fade into a no-op.
                val layout = (target as RecognizeMapFragment).getCachedView(ViewIds.circleHintLayout) as LinearLayout?
                layout?.animate()?.alpha(0.0f)?.setDuration(1000L)
            }
            1 -> {
                val layout = (target as RecognizeMapFragment).getCachedView(ViewIds.mapHintLayout) as LinearLayout?
                layout?.animate()?.alpha(0.0f)?.setDuration(1000L)
            }
            else -> throw NullPointerException()
        }
    }
}
