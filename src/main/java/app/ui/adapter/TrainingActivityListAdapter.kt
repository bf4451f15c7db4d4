/*
 * Binds TrainingActivity items into TrainingActivityView rows showing the title, distance, pace,
 * duration and start date. Number formatting goes through formatDistance, formatPace and
 * formatDuration called on the row's context. The start date is parsed from a UTC timestamp string
 * and shown in a local two-line date and time form.
 */
package app.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quarelor.data.TrainingActivity

import app.ViewIds
import app.split.CachedRelativeLayout
import app.split.TrainingActivityView

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class TrainingActivityListAdapter : ItemListAdapter<TrainingActivity, View>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemViewHolder<CachedRelativeLayout>

        val activity = items[position]

        val rootView = holder.view

        rootView.findCachedView<TextView>(ViewIds.titleText)?.setText(activity.title)
        rootView.findCachedView<TextView>(ViewIds.distanceText)
            ?.setText(rootView.context.formatDistance(activity.distance))
        // The pace argument is 100 / (6 * speed). For example, a floating-point speed of 4 gives
        // 100 / 24, about 4.17.
        rootView.findCachedView<TextView>(ViewIds.paceText)
            ?.setText(rootView.context.formatPace(100 / (6 * activity.speed)))
        // duration is multiplied by 1000 before the Long conversion, so 90.5 becomes 90500.
        rootView.findCachedView<TextView>(ViewIds.timeText)
            ?.setText(rootView.context.formatDuration((activity.duration * 1000).toLong()))

        // The quoted 'Z' is matched as a literal letter, not as a zone offset. The UTC time zone
        // makes the parsed instant UTC. parse throws ParseException on text that doesn't match the
        // pattern, so the null check below only covers a null result.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val date = sdf.parse(activity.startDate)
        rootView.findCachedView<TextView>(ViewIds.dateText)?.let { dateText ->
            val sdf = SimpleDateFormat("dd.MM.yyyy\nHH:mm", Locale.getDefault())
            if (date != null)
                dateText.text = sdf.format(date)
        }
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        val view = TrainingActivityView(parent.context)
        view.onFinishInflate()
        return view
    }
}
