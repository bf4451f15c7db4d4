/*
 * Turns SplitListFragment.updateSplits into a (Split, action) function bound to one fragment.
 */
package app.map.overlay

import com.quarelor.data.Split
import com.quarelor.ui.fragment.SplitListFragment

class SplitActionReference(private val fragment: SplitListFragment) : (Split, Int) -> Unit {
    override fun invoke(split: Split, action: Int) {
        SplitListFragment.updateSplits(fragment, split, action)
    }
}
