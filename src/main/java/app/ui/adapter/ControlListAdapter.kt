/*
 * Binds Control items into ControlView rows of a RecyclerView. Each row shows either a triangle
 * (for number 0) or a numbered circle, tinted purple when the control is active and gray
 * otherwise, plus a selection marker. Taps and long presses are routed through
 * ControlClickListener and ControlLongClickListener, each built with the row, the bound control
 * and the single onControlClick callback.
 */
package app.ui.adapter

import android.content.res.ColorStateList
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.CircleDetector
import app.ViewIds
import app.split.CachedRelativeLayout
import app.split.ControlClickListener
import app.split.ControlLongClickListener
import app.split.ControlView

import com.quarelor.R
import com.quarelor.data.Control

class ControlListAdapter(
    val circles: List<CircleDetector.Circle>,
    var anchors: Triple<PointF, PointF, PointF>,
    val onControlClick: (control: Control, longClick: Boolean, view: View) -> Unit
) : ItemListAdapter<Control, View>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This is an unchecked cast that relies on every holder having been built by
        // createItemView. Reading holder.view as a CachedRelativeLayout throws ClassCastException
        // if the row view is of another type.
        holder as ItemViewHolder<CachedRelativeLayout>
        val control = items[position]
        val parent = holder.view
        // All binding happens inside this let. With a null context the row keeps the state and
        // listeners left by whatever item it showed before.
        parent.context?.let { context ->
            val controlColor = ContextCompat.getColor(
                context,
                if (control.isActive) R.color.colorPurple else R.color.colorGray
            )

            // Number 0 shows the triangle and hides the number views. Any other number, e.g. 7,
            // hides the triangle and shows "7" in a circle. Both paths tint with controlColor, and
            // each branch sets every visibility so a recycled row drops the previous item's look.
            if (control.number == 0) {
                parent.findCachedView<ImageView>(ViewIds.triangleView)?.visibility = View.VISIBLE
                parent.findCachedView<TextView>(ViewIds.numberText)?.visibility = View.GONE
                parent.findCachedView<ImageView>(ViewIds.numberCircle)?.visibility = View.GONE
                parent.findCachedView<ImageView>(ViewIds.triangleView)?.imageTintList =
                    ColorStateList.valueOf(controlColor)
            } else {
                // INVISIBLE keeps the triangle's space in the layout, whereas the first branch
                // removes the number views entirely with GONE.
                parent.findCachedView<ImageView>(ViewIds.triangleView)?.visibility = View.INVISIBLE
                parent.findCachedView<TextView>(ViewIds.numberText)?.visibility = View.VISIBLE
                parent.findCachedView<ImageView>(ViewIds.numberCircle)?.visibility = View.VISIBLE
                parent.findCachedView<ImageView>(ViewIds.numberCircle)?.imageTintList =
                    ColorStateList.valueOf(controlColor)
                parent.findCachedView<TextView>(ViewIds.numberText)?.setTextColor(controlColor)
                parent.findCachedView<TextView>(ViewIds.numberText)?.text = control.number.toString()
            }
            // This is set in both cases so a recycled row doesn't keep the previous item's
            // selection marker.
            parent.findCachedView<View>(ViewIds.selectView)?.visibility =
                if (control.selected)
                    View.VISIBLE
                else View.GONE

            // This replaces the click listener ItemViewHolder registered on the same view in its
            // init. As a result, taps on these rows reach onControlClick and not the adapter's
            // clickListener.
            parent.setOnClickListener(
                ControlClickListener(
                    parent,
                    onControlClick,
                    control
                )
            )

            parent.setOnLongClickListener(
                ControlLongClickListener(
                    parent,
                    onControlClick,
                    control
                )
            )
        }
    }

    /**
     * onFinishInflate normally runs after XML inflation. The view is built in code here, so it is
     * called directly before ItemListAdapter wraps the view in an ItemViewHolder.
     */
    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        val view = ControlView(parent.context)
        view.onFinishInflate()
        return view
    }
}
