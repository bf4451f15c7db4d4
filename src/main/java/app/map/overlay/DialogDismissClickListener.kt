/*
 * Click listener that dismisses its dialog; it behaves the same as app.DismissClickListener.
 */
package app.map.overlay

import android.view.View
import androidx.appcompat.app.AppCompatDialog

class DialogDismissClickListener(
    val dialog: AppCompatDialog,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
