/*
 * Each call builds a new list of eight point triples, every point a fresh PointF.
 */
package app.split

import android.graphics.PointF

class PointTripleListFactory : () -> ArrayList<Triple<PointF, PointF, PointF?>> {
    override fun invoke(): ArrayList<Triple<PointF, PointF, PointF?>> {
        val pointTripleList = ArrayList<Triple<PointF, PointF, PointF?>>()
        // Indexes 0, 2, 4 and 6 get a third point, so four of the eight triples have a non-null
        // third value.
        for (i in 0 until 8) {
            // Only even entries get a third point
            pointTripleList.add(Triple(PointF(), PointF(), if (i % 2 == 0) PointF() else null))
        }
        return pointTripleList
    }

    companion object {
        val instance = PointTripleListFactory()
    }
}
