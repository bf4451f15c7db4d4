/*
 * Stores the inverse of the dialog's boolean under KEY_SPLITS_TUTORIAL, so a checked box saves
 * false. DeleteTutorialAction stores its value without inverting it.
 */
package app.map.overlay

import androidx.preference.PreferenceManager
import com.quarelor.ui.fragment.CropImageFragment

class SplitsTutorialAction(
    val fragment: CropImageFragment,
) : (Boolean) -> Unit {
    override fun invoke(dontShowAgain: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(fragment.context).edit()
            .putBoolean(
                "KEY_SPLITS_TUTORIAL",
                !dontShowAgain,
            )
            .apply()
    }
}
