/*
 * Confirms the edited split list. It copies the adapter's splits into the training view model,
 * first turning times from the start into per-leg times when timesFromStart is set. It then
 * recalculates and tags each split with the way id. It posts way-complete, splits, cleanup and way
 * events, marks the session modified, and navigates back.
 */
package app.map.overlay

import android.view.View
import androidx.navigation.fragment.findNavController
import app.SplitsEvent
import app.WayEvent
import app.ui.adapter.SplitListAdapter
import app.sync.training.SplitCleaner
import app.sync.training.TrainingSession
import app.sync.training.WayCompleteTask
import com.quarelor.ui.fragment.SplitListFragment

class SplitListConfirmListener(
    val fragment: SplitListFragment,
    val adapter: SplitListAdapter,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clearing focus makes any field still being edited lose focus before the items are read.
        fragment.view?.findFocus()?.clearFocus()
        val viewModel = fragment.viewModel.value
        val list = adapter.items
        viewModel.splits.clear()
        if (fragment.timesFromStart) {
            // Going from last to first means each previous split still holds its cumulative time
            // when it is subtracted. For example, cumulative times of 5:00 and then 12:30 give the
            // second leg 450 s, stored as 7 min 30 s. A negative difference becomes 0, and the
            // first split is unchanged.
            list.withIndex().reversed().forEach { (index, split) ->
                val previous = list.getOrNull(index - 1)?.totalSeconds()
                if (previous != null) {
                    var delta = split.totalSeconds() - previous
                    if (delta < 0) {
                        delta = 0
                    }
                    split.setMinutes(delta / 60)
                    split.setSeconds(delta - split.getMinutes() * 60)
                }
            }
        }
        viewModel.splits.addAll(list)
        viewModel.events?.postValue(WayCompleteTask(viewModel))
        viewModel.stage.value = when (viewModel.stage.value) {
            TrainingSession.Stage.OverlayStage -> TrainingSession.Stage.OverlayStage
            else -> TrainingSession.Stage.MapStage
        }
        viewModel.recalculate()
        viewModel.splits.forEach {
            it.setWayId(viewModel.way?.id)
        }
        val splits = viewModel.splits
        val wayId = viewModel.way?.id
        if (splits.isNotEmpty() || wayId != null) {
            viewModel.events?.postValue(SplitsEvent(wayId, splits))
        }
        viewModel.events?.postValue(SplitCleaner(viewModel))
        viewModel.way?.also { viewModel.events?.postValue(WayEvent(it)) }
        viewModel.modified = true
        fragment.findNavController().navigateUp()
    }
}
