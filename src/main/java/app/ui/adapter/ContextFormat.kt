/*
 * Context extensions that format distances, paces and durations for display; distance and pace go
 * to the util helpers.
 */
package app.ui.adapter

import android.content.Context
import com.quarelor.util.distanceText
import com.quarelor.util.paceText
import java.util.Locale

fun Context.formatDistance(meters: Float): String = distanceText(this, meters)

fun Context.formatPace(pace: Float): String = paceText(this, pace)

/** A duration in milliseconds as "mm:ss", or "hh:mm:ss" from an hour on. */
fun Context.formatDuration(millis: Long): String {
    // Whole seconds are truncated, so 3,725,000 ms gives 62 minutes and 1 hour, shown as
    // "01:02:05".
    val seconds = millis / 1000
    val minutes = seconds / 60
    val hours = minutes / 60
    return if (hours == 0L) String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds - minutes * 60)
    else String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes - hours * 60, seconds - minutes * 60)
}
