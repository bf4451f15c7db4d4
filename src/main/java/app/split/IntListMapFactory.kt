/*
 * Each invoke returns a new, empty map of Int keys to Int lists.
 */
package app.split

class IntListMapFactory : () -> HashMap<Int, List<Int>> {
    override fun invoke() = HashMap<Int, List<Int>>()

    companion object {
        val instance = IntListMapFactory()
    }
}
