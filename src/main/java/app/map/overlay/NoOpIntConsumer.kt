/*
 * A shared callback that accepts an Int and ignores it.
 */
package app.map.overlay

object NoOpIntConsumer : (Int) -> Unit {
    override fun invoke(which: Int) {}
}
