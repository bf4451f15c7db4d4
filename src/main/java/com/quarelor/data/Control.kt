package com.quarelor.data

import android.graphics.PointF
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.util.UUID

/**
 * A control of the course: its number (0 = the start triangle) and its place on the map image, when placed
 * (stored with Realm under its way's id). x/y, id, coord/point are the callers' names for the same values.
 */
open class Control(
    var number: Int = 0,
    var imageX: Float? = null,
    var imageY: Float? = null,
) : RealmObject() {
    @PrimaryKey
    var key: String = UUID.randomUUID().toString()
    var wayId: Long? = null
    @Ignore
    var selected: Boolean = false
    /** The numbers read next to the control's circle; cleared with its place. */
    @Ignore
    private var numbers: Set<Int>? = null

    constructor(other: Control) : this(other.number, other.imageX, other.imageY) {
        wayId = other.wayId
        selected = other.selected
    }

    var x: Float?
        get() = imageX
        set(value) {
            imageX = value
        }
    var y: Float?
        get() = imageY
        set(value) {
            imageY = value
        }
    val id: Int
        get() = number
    val point: PointF
        get() = PointF(imageX ?: 0f, imageY ?: 0f)
    val coord: PointF
        get() = point
    val isActive: Boolean
        get() = hasPosition()

    fun number(): Int = number

    fun hasPosition(): Boolean = imageX != null && imageY != null

    fun isPlaced(): Boolean = hasPosition()

    fun positionX(): Float? = imageX

    fun positionY(): Float? = imageY

    fun toPointF(): PointF = point

    fun setNumbers(numbers: Set<Int>?) {
        this.numbers = numbers
    }

    /** Places the control at [anchor], or clears its place when null. */
    fun setAnchor(anchor: PointF?) {
        imageX = anchor?.x
        imageY = anchor?.y
    }
}
