/*
 * Shows a list of splits in a RecyclerView and edits that list in place through the static
 * updateSplits entry point, which is keyed by an integer flag. Views are found through
 * getCachedView, which memoizes findViewById results per id until onDestroyView or clearViewCache
 * empties the map, so the cache must not outlive the view hierarchy. Flags 11 to 13 reach the
 * SplitListAdapter through the cached RecyclerView and change its items directly, renumbering and
 * notifying where rows are added or removed. Flags 14 and 15 instead walk the rows currently laid
 * out to move keyboard focus. The TrainingSession view model comes from the host activity's store.
 */
package com.quarelor.ui.fragment

import android.view.View
import android.widget.EditText
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.sync.training.TrainingSession
import app.ui.adapter.SplitListAdapter
import app.split.CachedRelativeLayout
import com.quarelor.R
import com.quarelor.data.Split
import java.util.HashMap

open class SplitListFragment : BaseFragment() {

    /**
     * Built lazily from the activity's ViewModelStore and the activity's default factory, so this
     * is the TrainingSession instance held in the activity's store, not one owned by this
     * fragment.
     */
    val viewModel: Lazy<TrainingSession> =
        createViewModelLazy(TrainingSession::class, ViewModelStoreSupplier(this), ViewModelFactorySupplier(this))
    var timesFromStart = false

    /**
     * Null until the first lookup, then maps a view id to the view found for it; a null entry is
     * looked up again on every call, so an id that is absent from the layout is searched each
     * time.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getCachedView(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![viewId]
        if (view == null) {
            // There is no view hierarchy before onCreateView or after onDestroyView, so the lookup
            // returns null and caches nothing.
            val root = getView() ?: return null
            view = root.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied here so that views from the destroyed hierarchy are not handed out after the
        // view is recreated.
        viewCache?.clear()
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {
        @JvmStatic
        fun updateSplits(
            fragment: SplitListFragment,
            split: Split,
            flag: Int
        ) {
            // Any flag outside 11 to 15 matches no branch and does nothing.
            when (flag) {
                // remove the split and renumber the remaining ones
                11 -> {
                    // The split's order is used as a 1-based position, so a split with order 3
                    // removes adapter position 2.
                    val adapter = (fragment.getCachedView(ViewIds.recyclerView) as RecyclerView?)?.adapter
                    (adapter as? SplitListAdapter)?.removeItem(split.order - 1)
                    val al = (fragment.getCachedView(ViewIds.recyclerView) as RecyclerView?)?.adapter
                    // Renumbering writes 1, 2, 3 and so on into each item's split property in list
                    // order; removing the second of four items leaves three items numbered 1, 2,
                    // 3.
                    var index = 0
                    (al as? SplitListAdapter)?.apply {
                        for (item in items) {
                            item.split = ++index
                        }
                    }
                    (fragment.getCachedView(ViewIds.recyclerView) as RecyclerView?)?.adapter?.notifyDataSetChanged()
                }
                // insert an empty split after this one and renumber
                12 -> {
                    val adapter = (fragment.getCachedView(ViewIds.recyclerView) as RecyclerView?)?.adapter
                    (adapter as? SplitListAdapter)?.apply {
                        // The new item goes at index order, right after the given split's 1-based
                        // position. Order 2 inserts at index 2, the third slot, with order 3 and
                        // the other two constructor values 0.
                        val pos = split.order
                        items.add(pos, Split(split.order + 1, 0, 0))
                        // Announces only the one new row; after renumbering, a full refresh
                        // follows below.
                        notifyItemRangeInserted(pos, 1)
                        itemCount
                    }
                    // Same renumbering as in the removal branch, run after the insert so the
                    // numbers stay consecutive.
                    val al = (fragment.getCachedView(ViewIds.recyclerView) as RecyclerView?)?.adapter
                    var index = 0
                    (al as? SplitListAdapter)?.apply {
                        for (item in items) {
                            item.split = ++index
                        }
                    }
                    (fragment.getCachedView(ViewIds.recyclerView) as RecyclerView?)?.adapter?.notifyDataSetChanged()
                }
                // copy the edited values into the matching split
                13 -> {
                    // Copies time and distance onto the first item whose order equals the given
                    // split's. No change is notified, so rows that are already bound are not
                    // redrawn by this branch.
                    val adapter = (fragment.getCachedView(ViewIds.recyclerView) as RecyclerView?)?.adapter
                    (adapter as? SplitListAdapter)?.items?.
                    firstOrNull { it.order == split.order }?.apply {
                        time = split.time
                        distance = split.distance
                    }
                }
                // clear focus in every other row
                14 ->
                    {
                        // Only rows attached as RecyclerView children are visited; rows that are
                        // recycled or off screen are skipped.
                        val rv = fragment.getCachedView(ViewIds.recyclerView) as RecyclerView?
                        val count = rv?.childCount ?: 0
                        for (i in 0 until count) {
                            val v = (fragment.getCachedView(ViewIds.recyclerView) as RecyclerView?)?.let { it.getChildAt(i) }
                            // The row's tag is compared with the given split by equality, so the
                            // row bound to that split keeps its focus.
                            if (v is CachedRelativeLayout && v.tag != split) {
                                val secondsEdit = v.findViewById<EditText?>(R.id.secondsEditText)
                                if (secondsEdit?.hasFocus() == true) secondsEdit.clearFocus()
                                val minutesEdit = v.findViewById<EditText?>(R.id.minutesEditText)
                                if (minutesEdit?.hasFocus() == true) minutesEdit.clearFocus()
                            }
                        }
                    }
                // move focus to the seconds field of the next split
                15 -> {
                    val rv = fragment.getCachedView(ViewIds.recyclerView) as RecyclerView?
                    val count = rv?.childCount ?: 0
                    for (i in 0 until count) {
                        val v = (fragment.getCachedView(ViewIds.recyclerView) as RecyclerView?)?.let { it.getChildAt(i) }
                        // The next split is found by order + 1 among the attached rows' Split
                        // tags; if that row is not laid out, no field gets focus.
                        if (v is CachedRelativeLayout && (v.tag as? Split)?.order == split.order + 1) {
                            val edit = v.findViewById<EditText?>(R.id.secondsEditText)
                            edit?.requestFocus()
                        }
                    }
                }
            }
        }
    }
}
