/*
 * Asks whether the recognised split times are measured from the start. The negative answer ("set
 * legs") navigates back. Any other answer sets timesFromStart and zeroes out-of-order splits,
 * storing the corrected list in the fragment arguments. It also relabels the parent crop screen's
 * toolbar and loads the list into the adapter.
 */
package app.map.overlay

import android.content.DialogInterface
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import app.ViewIds
import app.ui.adapter.SplitListAdapter
import com.quarelor.R
import com.quarelor.data.Split
import com.quarelor.ui.fragment.CropImageFragment
import com.quarelor.ui.fragment.SplitListFragment
import com.quarelor.util.showDialog

class SplitStartRunnable(
    val list: ArrayList<Split>,
    val fragment: SplitListFragment,
    val adapter: SplitListAdapter,
) : Runnable {
    override fun run() {
        showDialog(
            fragment.context, R.string.time_from_start, positiveText = R.string.yes_continue,
            negativeText = R.string.set_legs, onButton = { which: Int ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    fragment.findNavController().navigateUp()
                } else {
                    fragment.timesFromStart = true
                    // A split is out of order when its total time is lower than the previous
                    // split's. filter checks every pair before any reset, so all comparisons use
                    // the original values. For example, 3:00, 2:50 and 7:10 become 3:00, 0:00 and
                    // 7:10. A list with fewer than two items gives an empty range, so nothing
                    // changes.
                    if (IntRange(1, list.size - 1).any {
                            list[it].totalSeconds() < list[it - 1].totalSeconds()
                        }
                    ) {
                        IntRange(1, list.size - 1).filter {
                            list[it].totalSeconds() < list[it - 1].totalSeconds()
                        }.forEach {
                            list[it].setMinutes(0)
                            list[it].setSeconds(0)
                        }
                        fragment.requireArguments().putParcelableArrayList("list", list)
                    }
                    ((fragment.parentFragment as? CropImageFragment)?.view
                        ?.findViewById<TextView>(
                            ViewIds.toolbarText,
                        ))?.text = fragment.parentFragment?.getString(R.string.from_start)
                    adapter.setItems(list)
                }
            },
        )
    }
}
