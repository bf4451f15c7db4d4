/*
 * Something that reacts to a tap through its single onTap call.
 */
package app

interface TapTarget {
    fun onTap()
}
