/*
 * Shows a three-item dialog on click that offers to pick a file, record a track or find the track
 * in Strava, then routes the choice. The first item starts a system content picker whose result
 * returns to the main fragment. The other two navigate through the fragment's nav controller.
 * Nothing is shown if the fragment has no context.
 */
package app.map.overlay

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.quarelor.R
import com.quarelor.ui.fragment.MainFragment

class FileChooserClickListener(private val mainFragment: MainFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        mainFragment.context?.run {
            AlertDialog.Builder(this).apply {
                setItems(arrayOf(getString(R.string.choose_file), getString(R.string.record_track), getString(R.string.find_in_strava)),
                        DialogInterface.OnClickListener { _, which ->
                            when (which) {
                                // Index 0 matches the first string in the items array. The picker
                                // accepts openable documents of any application/ MIME subtype, and
                                // its result arrives under request code 18.
                                0 -> mainFragment.startActivityForResult(Intent().apply {
                                    action = Intent.ACTION_GET_CONTENT
                                    addCategory(Intent.CATEGORY_OPENABLE)
                                    type = "application/*"
                                }, 18)
                                1 -> mainFragment.findNavController().navigate(R.id.action_global_recordGpsFragment_, null)
                                2 -> mainFragment.findNavController().navigate(R.id.action_mainFragment__to_stravaFragment_, null)
                            }
                        })
                // Cancel only dismisses the dialog and triggers no action.
                setNegativeButton(R.string.cancel, null)

            }.show()
        }
    }
}
