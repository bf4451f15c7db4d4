/*
 * Shows the start offset as minutes and seconds and shifts the start times to match it.
 */
package app.map.overlay

import android.widget.TextView
import app.ViewIds
import com.quarelor.ui.fragment.RouteFragment
import com.quarelor.ui.view.map.ControlsRouteMapView
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/** Shows the start offset ([offset] seconds) and moves the first split's start, and the route view's start split, by it. */
class UpdateSplitSummaryAction(private val fragment: RouteFragment, private val offset: Ref.IntRef) {
    fun updateSplitSummary() {
        // Only the minutes carry the sign: an offset of -75 shows "-01" and "15".
        val seconds = abs(offset.element)
        (fragment.getCachedView(ViewIds.minutesText) as TextView?)?.text =
            String.format(Locale.CANADA, "%s%02d", if (offset.element < 0) "-" else "", seconds / 60)
        (fragment.getCachedView(ViewIds.secondsText) as TextView?)?.text =
            String.format(Locale.CANADA, "%02d", seconds % 60)
        val first = RouteFragment.viewModelOf(fragment).getSplits(false).firstOrNull()
        val view = fragment.getCachedView(ViewIds.subSamplingView) as ControlsRouteMapView?
        view?.splits?.firstOrNull()?.let { start ->
            val total = start.totalSeconds - offset.element - (first?.startTime ?: 0)
            start.minutes = total / 60
            start.seconds = total - start.minutes * 60
        }
        // The negated offset is stored here and read back on the next call.
        first?.startTime = -offset.element
        view?.updateSplits(ArrayList(view.splits))
    }
}
