/*
 * Dialog button callback that ignores the button index and does nothing.
 */
package app.map.overlay

object IntegerNoOpAction : (Int) -> Unit {
    override fun invoke(which: Int) {
    }
}
