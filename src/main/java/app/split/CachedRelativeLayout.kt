package app.split

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

/**
 * [RelativeLayout] which caches views obtained from [findViewById].
 */
open class CachedRelativeLayout : RelativeLayout {
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context) : super(context)

    fun findCachedView(viewId: Int): View? {
        return (viewCache
                ?: HashMap<Int, View?>().also({
                    viewCache = it
                }))
                .getOrPut(viewId, {
                    findViewById(viewId)
                })
    }
}
