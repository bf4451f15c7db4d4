/*
 * Keeps the minutes field to two digits, moves focus to the seconds field once two are entered,
 * and writes the parsed value into the split before reporting code 13.
 */
package app.split

import android.text.Editable
import com.quarelor.WatcherCountEditText
import com.quarelor.data.Split
import app.SimpleTextWatcher
import app.ViewIds

/**
 * [android.text.TextWatcher] which implements text-change behavior for the [Split] minutes view.
 */
class MinutesTextWatcher(
        private val layout: CachedRelativeLayout,
        private val split: Split,
        private val callback: (Split, Int) -> Unit)
    : SimpleTextWatcher() {
    override fun afterTextChanged(editable: Editable) {
        // A third character is cut off by dropping the last one, so "123" becomes "12"; that
        // setText runs this watcher again.
        if (editable.length > 2) {
            (layout.findCachedView(ViewIds.minutesEditText) as WatcherCountEditText).setText(
                    editable.subSequence(0, editable.length - 1).toString())
        }
        // Two digits entered: continue with the seconds field
        if (editable.length == 2) {
            (layout.findCachedView(ViewIds.secondsEditText) as WatcherCountEditText).requestFocus()
        }
        // Reads the field rather than editable, since the setText above may have replaced it;
        // empty or non-numeric text gives 0.
        split.minutes = ((layout.findCachedView(
                ViewIds.minutesEditText) as WatcherCountEditText).text.toString().trim().toIntOrNull()
                ?: 0)
        callback(split, 13)
    }
}
