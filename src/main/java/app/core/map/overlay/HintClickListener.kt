package app.core.map.overlay

import android.view.View
import com.quarelor.ui.fragment.RecognizeMapFragment

/** A tap on the hint of [fragment] hides it. */
class HintClickListener(private val fragment: RecognizeMapFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        v?.visibility = View.GONE
    }
}
