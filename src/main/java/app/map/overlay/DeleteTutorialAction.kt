/*
 * Saves the dialog's boolean choice for the delete tutorial under KEY_DELETE_TUTORIAL in the
 * default shared preferences. apply writes the value asynchronously.
 */
package app.map.overlay

import androidx.preference.PreferenceManager
import com.quarelor.ui.fragment.RouteFragment

class DeleteTutorialAction(
    val fragment: RouteFragment,
) : (Boolean) -> Unit {
    override fun invoke(dontShowAgain: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(fragment.context).edit()
            .putBoolean("KEY_DELETE_TUTORIAL", dontShowAgain)
            .apply()
    }
}
