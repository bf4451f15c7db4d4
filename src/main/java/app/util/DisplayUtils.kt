/*
 * Gives the current display width in pixels from the context's resources.
 */
package app.util

import android.content.Context

object DisplayUtils {
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
