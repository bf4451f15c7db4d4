package app.map.overlay

import android.view.View

object TaggedButtonFilter : (View) -> Boolean {
    override fun invoke(p1: View): Boolean {
        return p1.tag == "button"
    }
}
