/*
 * Gives a RelativeLayout an id-to-view cache whose lookup returns the caller's chosen view type;
 * the map is created on the first call.
 */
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

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(viewId: Int): T {
        // The cast to T is unchecked, so a wrong T fails only where the caller uses the result,
        // and a null hit is searched again each time.
        return (viewCache
                ?: HashMap<Int, View?>().also({
                    viewCache = it
                }))
                .getOrPut(viewId, {
                    findViewById(viewId)
                }) as T
    }
}
