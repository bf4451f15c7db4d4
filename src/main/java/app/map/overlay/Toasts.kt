/*
 * Shows a short toast, or nothing when context is null.
 */
package app.map.overlay

import android.content.Context
import android.widget.Toast

fun showToast(context: Context?, text: String) {
    if (context != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
