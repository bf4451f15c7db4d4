/*
 * Wraps a row view and forwards taps on it, together with the holder's adapter position, to an
 * optional OnItemClickListener.
 */
package app.ui.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder<V : View>(
    val view: V,
    val listener: OnItemClickListener?
) : RecyclerView.ViewHolder(view),
    View.OnClickListener {

    init {
        // A later setOnClickListener on the same view, as ControlListAdapter does, replaces this
        // registration.
        view.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // adapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending, and it
        // is passed on unchanged.
        listener?.onItemClick(adapterPosition, this)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, holder: ItemViewHolder<*>)
    }
}
