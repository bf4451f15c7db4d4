/*
 * Binds Split items into SplitView rows that hold an order label, minutes and seconds edit fields,
 * and add and delete buttons. Every user action is routed into the single actionListener(split,
 * position) callback, through click, focus, editor-action and text-watcher classes that each hold
 * the bound split. Binding order matters. The previous item's watchers are removed and both fields
 * emptied before any new text is set. The new watchers are attached last, so the programmatic
 * setText calls never reach them.
 */
package app.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quarelor.WatcherCountEditText
import com.quarelor.data.Split

import app.ViewIds
import app.split.CachedRelativeLayout
import app.split.EditTextFocusListener
import app.split.EditorActionListener
import app.split.MinutesTextWatcher
import app.split.SecondsTextWatcher
import app.split.SplitView

import java.util.Locale

import unnamed.SplitActionClickListener

class SplitListAdapter(
    val actionListener: (split: Split, position: Int) -> Unit
) : ItemListAdapter<Split, View>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemViewHolder<CachedRelativeLayout>

        val split = items[position]

        val parent = holder.view
        // The row view carries its current split in its tag.
        parent.tag = split

        // A recycled row still holds the watchers of the item it showed before. Clearing them
        // first keeps the setText calls below from firing them with the old split.
        parent.findCachedView<WatcherCountEditText>(ViewIds.minutesEditText)?.clearTextWatchers()
        parent.findCachedView<WatcherCountEditText>(ViewIds.secondsEditText)?.clearTextWatchers()
        parent.findCachedView<WatcherCountEditText>(ViewIds.minutesEditText)?.setText(null)
        parent.findCachedView<WatcherCountEditText>(ViewIds.secondsEditText)?.setText(null)

        parent.findCachedView<TextView>(ViewIds.orderText)?.text = split.order.toString()

        // A 0:00 split leaves both fields empty. Otherwise both values are zero-padded, e.g.
        // minutes 5 and seconds 7 become "05" and "07".
        if (split.minutes != 0 || split.seconds != 0) {
            parent.findCachedView<WatcherCountEditText>(ViewIds.minutesEditText)
                ?.setText(String.format(Locale.CANADA, "%02d", split.minutes))
            parent.findCachedView<WatcherCountEditText>(ViewIds.secondsEditText)
                ?.setText(String.format(Locale.CANADA, "%02d", split.seconds))
        }

        // Add and delete get SplitActionClickListeners built with the same callback and split,
        // differing only in the first argument: 0 for add and 1 for delete.
        parent.findCachedView<ImageView>(ViewIds.addButton)
            ?.setOnClickListener(
                SplitActionClickListener(
                    0,
                    actionListener,
                    split
                )
            )
        parent.findCachedView<ImageView>(ViewIds.deleteButton)
            ?.setOnClickListener(
                SplitActionClickListener(
                    1,
                    actionListener,
                    split
                )
            )

        // Both fields get a focus listener holding the field, the row and the split. A field that
        // isn't found is skipped.
        listOf<WatcherCountEditText?>(
            parent.findCachedView(ViewIds.minutesEditText),
            parent.findCachedView(ViewIds.secondsEditText)
        ).forEach {
            if (it != null) {
                it.onFocusChangeListener =
                    EditTextFocusListener(
                        it,
                        parent,
                        actionListener,
                        split
                    )
            }
        }

        // Only the seconds field gets an editor action listener.
        parent.findCachedView<WatcherCountEditText>(ViewIds.secondsEditText)?.setOnEditorActionListener(
            EditorActionListener(actionListener, split)
        )

        // The watchers are attached after the values were set above, so filling in the existing
        // minutes and seconds does not trigger them.
        parent.findCachedView<WatcherCountEditText>(ViewIds.minutesEditText)?.addTextChangedListener(
            MinutesTextWatcher(
                parent,
                split,
                actionListener
            )
        )

        parent.findCachedView<WatcherCountEditText>(ViewIds.secondsEditText)?.addTextChangedListener(
            SecondsTextWatcher(
                parent,
                split,
                actionListener
            )
        )
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        val view = SplitView(parent.context)
        view.onFinishInflate()
        return view
    }

}
