package app.core

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves [vertical] px above and below and [horizontal] px beside every item. */
class SpacingItemDecoration(
    val context: Context,
    val vertical: Int,
    val horizontal: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontal, vertical / 2, horizontal, vertical / 2)
    }
}
