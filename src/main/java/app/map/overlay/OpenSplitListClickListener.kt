/*
 * Hands the session's splits to the split list screen through a navigation bundle.
 */
package app.map.overlay

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.quarelor.R
import com.quarelor.ui.fragment.MainFragment

/** Opens the split list with the session's splits. */
class OpenSplitListClickListener(private val fragment: MainFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val bundle = Bundle().apply {
            // The splits are copied into an ArrayList because putParcelableArrayList takes only
            // that type; Split is Parcelable.
            putParcelableArrayList("list", ArrayList(fragment.viewModel.splits))
        }
        fragment.findNavController().navigate(R.id.action_mainFragment__to_splitListFragment_, bundle)
    }
}
