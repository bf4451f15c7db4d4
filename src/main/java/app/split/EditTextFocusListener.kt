/*
 * Swaps a minutes or seconds field between display and edit states: on focus gain it reports code
 * 14, asks for the soft keyboard, moves the current value into the hint and empties the field.
 */
package app.split

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.quarelor.WatcherCountEditText
import com.quarelor.data.Split

/**
 * [View.OnFocusChangeListener] which implements [Split] focus-change behavior.
 */
class EditTextFocusListener(
        private val editText: WatcherCountEditText,
        private val layout: CachedRelativeLayout,
        private val callback: (Split, Int) -> Unit,
        private val split: Split)
    : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            callback(split, 14)
            layout.context?.let { context: Context ->
                v?.let {
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let { imm ->
                        it.requestFocus()
                        // SHOW_IMPLICIT asks the input method to show itself only as an implicit
                        // request, which the system may decline.
                        imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            }
            // The current value moves into the hint while the field is being edited
            editText.setHint(when (editText.text?.length) {
                // An empty field gets "00" as its hint; for example "07" becomes the hint and the
                // field clears.
                0 -> "00"
                else -> editText.text
            })
            editText.text?.clear()
        } else {
            // On focus loss with nothing typed, the hint is written back, so "07" returns; typed
            // text stays as entered.
            when (editText.text?.length) {
                0 -> editText.setText(editText.hint)
            }
        }
    }
}
