/*
 * Each call builds a new list of twelve empty Path objects; instance is one shared factory.
 */
package app.split

import android.graphics.Path

class PathListFactory : () -> ArrayList<Path> {
    override fun invoke(): ArrayList<Path> {
        val pathList = ArrayList<Path>()
        for (i in 0 until 12) {
            pathList.add(Path())
        }
        return pathList
    }

    companion object {
        val instance = PathListFactory()
    }
}
