/*
 * An Int listener whose invoke does nothing, used where some listener must be passed.
 */
package app.map.overlay

class NoopIntListener : (Int) -> Unit {
    override fun invoke(value: Int) {}
}
