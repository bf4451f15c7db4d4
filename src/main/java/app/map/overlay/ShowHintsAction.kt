/*
 * Dialog button callback that asks the fragment to post its hints, whatever button was pressed.
 */
package app.map.overlay

import com.quarelor.ui.fragment.RecognizeMapFragment

class ShowHintsAction(
    val fragment: RecognizeMapFragment,
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        fragment.postShowHints()
    }
}
