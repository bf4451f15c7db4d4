/*
 * Base adapter that keeps rows in a mutable items list. Subclasses supply the row view through
 * createItemView and the binding through onBindViewHolder. This class wraps each view in an
 * ItemViewHolder together with clickListener.
 */
package app.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class ItemListAdapter<T, V : View> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = mutableListOf<T>()
    /**
     * This is read only when a holder is created. A listener assigned after holders already exist
     * does not reach them.
     */
    @JvmField var clickListener: ItemViewHolder.OnItemClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    abstract fun createItemView(parent: ViewGroup, viewType: Int): V

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(createItemView(parent, viewType), clickListener)
    }

    /**
     * A position at or beyond size returns null without notifying. A negative position reaches
     * removeAt and throws.
     */
    fun removeItem(position: Int): T? {
        if (items.size > position) {
            val item = items.removeAt(position)
            notifyItemRangeRemoved(position, 1)
            return item
        }
        return null
    }

    /**
     * The given list's elements are copied into items, so later changes to the caller's list don't
     * affect the adapter until setItems is called again.
     */
    fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

}
