/*
 * Forwards any click to the fragment's confirmControls, whichever view was clicked.
 */
package app.map.overlay

import android.view.View
import com.quarelor.ui.fragment.RecognizeMapFragment

class ConfirmControlsClickListener(private val fragment: RecognizeMapFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.confirmControls()
    }
}
