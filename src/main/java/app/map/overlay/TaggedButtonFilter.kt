/*
 * Predicate that accepts only views whose tag equals the string "button".
 */
package app.map.overlay

import android.view.View

object TaggedButtonFilter : (View) -> Boolean {
    override fun invoke(view: View): Boolean {
        return view.tag == "button"
    }
}
