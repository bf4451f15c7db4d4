/*
 * Reports an editor action to the shared callback with code 15, whatever the action id.
 */
package app.split

import android.view.KeyEvent
import android.widget.TextView
import com.quarelor.data.Split

/**
 * [TextView.OnEditorActionListener] which implements [Split] editor-action behavior.
 */
class EditorActionListener(
        private val callback: (Split, Int) -> Unit,
        private val split: Split)
    : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        callback(split, 15)
        // True only for key-event actions; IME actions arrive with a null event and are left to
        // the TextView's default handling.
        return event != null
    }
}
