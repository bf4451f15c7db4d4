/*
 * Binds Way items into WayView rows. Each row has a title built from the optional name and the
 * formatted timestamp, a data line combining length and recognized control count, and a map
 * thumbnail. The thumbnail is loaded by a MapRegionLoader on a newly started Thread, and the image
 * view's tag is set to the map path before that thread starts.
 */
package app.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quarelor.R
import com.quarelor.data.Way

import app.ViewIds
import app.split.CachedRelativeLayout
import app.split.MapRegionLoader
import app.split.WayView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WayListAdapter : ItemListAdapter<Way, View>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemViewHolder<CachedRelativeLayout>

        val way = items[position]
        val parent = holder.view

        // A named way gets "name (dd.MM.yyyy HH:mm)", while an unnamed one gets only the formatted
        // date and time.
        var title: String = if (way.name == null)
            SimpleDateFormat(
                "dd.MM.yyyy HH:mm",
                Locale.getDefault()
            ).format(Date(way.timestamp))
        else
            "${way.name} (${SimpleDateFormat(
                "dd.MM.yyyy HH:mm",
                Locale.getDefault()
            ).format(Date(way.timestamp))})"

        val dateDots = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(way.timestamp))
        val dateDash = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date(way.timestamp))

        // Drop the dash-formatted date from the title
        if (title.contains(dateDots)) {
            if (title.contains(dateDash)) {
                val start = title.indexOf(dateDash)
                if (start >= 0) {
                    title = title.replaceRange(start, start + dateDash.length, "")
                }
            }
        }
        parent.findCachedView<TextView>(ViewIds.timeText)?.text = title

        // Control text appears only when recognizing was on and the count is non-zero. A null
        // count passes the != 0 test but still yields "" through the let.
        val controls = if (way.wasRecognizing && way.controlsCount != 0)
            way.controlsCount?.let { cnt ->
                parent.context.getString(R.string.controls_template, cnt.toString())
            } ?: ""
        else ""
        // A null length yields "". The trim below removes the leftover space when one or both
        // parts are empty, so length_template may receive an empty string.
        val distance = way.length?.let { parent.context.formatDistance(it.toFloat()) } ?: ""

        val twoParts = "$distance $controls"

        parent.findCachedView<TextView>(ViewIds.dataText)?.text =
            parent.context.getString(R.string.length_template, twoParts.trim())

        // Without a map path, the placeholder icon is shown and the tag is cleared. With a path,
        // the tag is set before the loader thread starts, and each such bind starts a new thread.
        if (way.mapPath == null) {
            parent.findCachedView<ImageView>(ViewIds.mapImage)?.setImageResource(R.drawable.ic_filter_hdr_black_36dp)
            parent.findCachedView<ImageView>(ViewIds.mapImage)?.tag = null
        } else {
            parent.findCachedView<ImageView>(ViewIds.mapImage)
                ?.tag = way.mapPath
            Thread(MapRegionLoader(parent, way.mapPath)).start()
        }
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        val view = WayView(parent.context)
        view.onFinishInflate()
        return view
    }

}
