/*
 * A second do-nothing button callback, identical in behaviour to IntegerNoOpAction.
 */
package app.map.overlay

object IntegerNoOpAction2 : (Int) -> Unit {
    override fun invoke(which: Int) {
    }
}
