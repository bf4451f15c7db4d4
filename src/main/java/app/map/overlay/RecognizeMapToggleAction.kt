package app.map.overlay

import com.quarelor.ui.fragment.RecognizeMapFragment

class RecognizeMapToggleAction(
    val fragment: RecognizeMapFragment,
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        fragment.postShowHints()
    }
}
