/*
 * Saves the Boolean it receives under KEY_SEGMENTS_TUTORIAL in the default shared preferences,
 * using the main fragment's context.
 */
package app.map.overlay

import androidx.preference.PreferenceManager
import com.quarelor.ui.fragment.MainFragment

class SegmentsTutorialToggle(private val mainFragment: MainFragment) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(mainFragment.context).edit().putBoolean("KEY_SEGMENTS_TUTORIAL", value).apply()
    }
}
