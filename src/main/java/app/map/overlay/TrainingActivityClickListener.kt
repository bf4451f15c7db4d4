/*
 * Maps a tapped row to the adapter's activity at that position and passes it, with the fragment,
 * to StravaFragment.loadActivity.
 */
package app.map.overlay

import app.ui.adapter.ItemViewHolder
import app.ui.adapter.TrainingActivityListAdapter
import com.quarelor.ui.fragment.StravaFragment

/** A tap on a Strava activity loads its track. */
class TrainingActivityClickListener(
    private val adapter: TrainingActivityListAdapter,
    private val fragment: StravaFragment,
) : ItemViewHolder.OnItemClickListener {
    override fun onItemClick(position: Int, holder: ItemViewHolder<*>) {
        StravaFragment.loadActivity(fragment, adapter.items[position])
    }
}
