/*
 * Binds TrackPoint items into GpsPointView rows, each a single text line with the point's time and
 * coordinates. A point that ends a segment is shown through the control_template string resource
 * in orange. Other points show a plain "time --> [lat,lon]" line in gray.
 */
package app.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.ViewIds
import app.gpx.TrackPoint
import app.split.CachedRelativeLayout
import app.split.GpsPointView

import com.quarelor.R

class GpsPointListAdapter : ItemListAdapter<TrackPoint, View>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemViewHolder<CachedRelativeLayout>

        val point = items[position]

        val parent = holder.view
        parent.findCachedView<TextView>(ViewIds.pointText)?.let { pointText ->
            parent.context.let { context ->
                val plainText =
                    "${point.formatTime()} --> [${point.latitude},${point.longitude}]"
                // For a segment end, the template receives the formatted time and the bracketed
                // "[lat,lon]" text. plainText is used only for other points. If context is null,
                // the safe call leaves the text null.
                pointText.text = if (point.endOfSegment)
                    context?.getString(
                        R.string.control_template,
                        point.formatTime(),
                        "[${point.latitude},${point.longitude}]"
                    )
                else plainText
            }
        }
        // The color is set on every bind so a recycled row that showed a segment end doesn't stay
        // orange.
        parent.findCachedView<TextView>(ViewIds.pointText)?.let { pointText ->
            pointText.setTextColor(
                ContextCompat.getColor(
                    parent.context,
                    if (point.endOfSegment)
                        R.color.colorOrange
                    else R.color.colorGrayText
                )
            )
        }
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        val view = GpsPointView(parent.context)
        view.onFinishInflate()
        return view
    }
}
