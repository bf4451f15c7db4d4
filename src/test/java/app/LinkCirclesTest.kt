package app

import org.junit.Assert.assertEquals
import org.junit.Test

/** CircleDetector.linkCircles: the numbers the text recognition missed are filled in along the course lines. */
class LinkCirclesTest {

    /**
     * A circle at the origin with radius 10. A null number means nothing was read; connected lists
     * the ids joined to it by a line.
     */
    private fun circle(id: Int, number: Int?, vararg connected: Int) = CircleDetector.Circle(id, 0f, 0f, 10f,
        numbers = number?.let { hashSetOf(it) } ?: HashSet(), connectedCirclesIds = connected.toHashSet())

    @Test
    fun missingNumbersFollowTheLines() {
        // 1 - ? - 3 - ?: the circle between 1 and 3 is 2, the one after 3 is 4
        val chain = listOf(circle(0, 1, 1), circle(1, null, 0, 2), circle(2, 3, 1, 3), circle(3, null, 2))
        CircleDetector.linkCircles(chain)
        assertEquals(listOf(setOf(1), setOf(2), setOf(3), setOf(4)), chain.map { it.numbers })

        // 1 and 2 read but no line found between them: they are joined, as consecutive controls are
        val apart = listOf(circle(0, 2), circle(1, 1), circle(2, null))
        CircleDetector.linkCircles(apart)
        assertEquals(setOf(1), apart[0].connectedCirclesIds)
        assertEquals(setOf(0), apart[1].connectedCirclesIds)
        assertEquals(emptySet<Int>(), apart[2].numbers)
    }
}
