/*
 * Confirm handler for a text input dialog. It dismisses the dialog, then reads the EditText from
 * the given content view and passes that text to the callback.
 */
package app.map.overlay

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatDialog
import app.ViewIds

class InputDialogConfirmListener(
    val dialog: AppCompatDialog,
    val callback: (String?) -> Unit,
    val view: View,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        val editText = view.findViewById<EditText>(ViewIds.editText)
        callback(editText.text.toString())
    }
}
