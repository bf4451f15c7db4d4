/*
 * Passes a compound button's new checked state to a Boolean callback and ignores which button
 * changed.
 */
package app

import android.widget.CompoundButton

class CheckChangeListener(
    val callback: (Boolean) -> Unit,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        callback(isChecked)
    }
}
