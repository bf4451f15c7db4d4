/*
 * A click removes the recognize-map fragment's overlay views and does nothing else.
 */
package app.map.overlay

import android.view.View
import com.quarelor.ui.fragment.RecognizeMapFragment

class RecognizeMapClickListener(private val recognizeFragment: RecognizeMapFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        RecognizeMapFragment.removeOverlayViews(recognizeFragment)
    }
}
