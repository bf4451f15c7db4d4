/*
 * Saves whether the clear tutorial should show again by storing the inverse of dontShowAgain, so
 * true stores false; apply() writes in the background.
 */
package app.map.overlay

import androidx.preference.PreferenceManager
import com.quarelor.ui.fragment.RecognizeMapFragment

class ClearTutorialPrefSetter(private val fragment: RecognizeMapFragment) : (Boolean) -> Unit {
    override fun invoke(dontShowAgain: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(fragment.context).edit()
            .putBoolean("KEY_CLEAR_TUTORIAL", !dontShowAgain).apply()
    }
}
