/*
 * Click listener that dismisses the dialog it was given, whatever view was clicked.
 */
package app

import android.view.View
import androidx.appcompat.app.AppCompatDialog

class DismissClickListener(
    val dialog: AppCompatDialog,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
