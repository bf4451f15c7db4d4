/*
 * A callback that takes an Int and does nothing, for places that need one.
 */
package app.map.overlay

class NoopIntCallback : (Int) -> Unit {
    override fun invoke(value: Int) {}
}
