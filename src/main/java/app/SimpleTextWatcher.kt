/*
 * Lets a subclass implement only afterTextChanged; the other two TextWatcher callbacks do nothing.
 */
package app

import android.text.TextWatcher

/** A [TextWatcher] that only follows [afterTextChanged]. */
abstract class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
