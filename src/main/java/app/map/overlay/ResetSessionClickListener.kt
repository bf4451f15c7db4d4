/*
 * Resets the main fragment's session on click. It asks for confirmation first unless
 * KEY_RESET_TUTORIAL is already true. After a reset, the second right button is shown only while
 * the view model still has stored ways.
 */
package app.map.overlay

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import androidx.preference.PreferenceManager
import com.quarelor.R
import com.quarelor.ui.fragment.MainFragment
import com.quarelor.util.showDialog

class ResetSessionClickListener(private val mainFragment: MainFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!PreferenceManager.getDefaultSharedPreferences(mainFragment.context).getBoolean("KEY_RESET_TUTORIAL", false)) showDialog(mainFragment.context, R.string.reset_confirm,
                {
                    // The Boolean passed to this callback is stored under KEY_RESET_TUTORIAL; once
                    // it is true, later clicks reset without the dialog.
                    PreferenceManager.getDefaultSharedPreferences(mainFragment.context).edit().putBoolean("KEY_RESET_TUTORIAL", it).apply()
                }) { which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mainFragment.viewModel.reset()
                mainFragment.view?.findViewById<ImageView>(app.ViewIds.secondRightButton)?.visibility = if (mainFragment.viewModel.hasStoredWays()) View.VISIBLE else View.GONE
            }
        } else {
            mainFragment.viewModel.reset()
            mainFragment.view?.findViewById<ImageView>(app.ViewIds.secondRightButton)?.visibility = if (mainFragment.viewModel.hasStoredWays()) View.VISIBLE else View.GONE
        }
    }
}
