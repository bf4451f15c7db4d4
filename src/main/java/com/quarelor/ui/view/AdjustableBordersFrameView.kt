/*
 * Draws a translucent dark overlay with a clear rectangular window, and lets the user resize that
 * window by dragging its edges or corners with one or more fingers. onDraw renders into an
 * offscreen bitmap: it fills the mask, punches out innerRectangle, rebuilds eight marker segments
 * from the rectangle, strokes them and copies the bitmap to the screen. onTouchEvent records which
 * edges each new pointer grabbed in mCurrentEdges, keyed by pointer id. On every move it rewrites
 * innerRectangle from those pointers and requests a redraw. The bitmap and the starting window are
 * set up on the first draw after the view has a non-zero size.
 */
package com.quarelor.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.quarelor.util.dpToPx
import kotlin.math.hypot
import kotlin.math.min

class AdjustableBordersFrameView constructor(context: Context, attrs: AttributeSet) :
    View(context, attrs) {

    /**
     * Created on the first draw. maskPaint uses SRC, so each frame overwrites the bitmap with
     * translucent black instead of blending over the last frame. clearPaint uses CLEAR, which
     * makes the window fully transparent.
     */
    private var maskPaint: Paint? = null
    private var clearPaint: Paint? = null

    /**
     * The full-view bounds and the bitmap/canvas pair are sized once, from the width and height
     * seen at the first draw of a measured view.
     */
    private var viewRect: RectF? = null
    private var offscreenBitmap: Bitmap? = null
    private var offscreenCanvas: Canvas? = null

    /**
     * Set from the action index of every event, but only the down, pointer-down and pointer-up
     * branches read it.
     */
    private var activePointerId = 0
    /**
     * Position of the pointer most recently handled in a move; each tracked pointer overwrites
     * these in turn.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * The resizable window in view pixels. The first successful draw resets it to the middle half
     * of the width and the middle two-thirds of the height, e.g. 1080×1920 gives (270, 320, 810,
     * 1600).
     */
    val innerRectangle by lazy { RectF(0f, 0f, width.toFloat(), height.toFloat()) }

    /**
     * Eight marker polylines, clockwise from the top-left corner. Even indices are corner L-shapes
     * with three points; odd indices are straight mid-edge bars whose third point is null.
     */
    private val mLines by lazy {
        arrayListOf<Triple<PointF, PointF, PointF?>>(
            Triple(PointF(), PointF(), PointF()),
            Triple(PointF(), PointF(), null),
            Triple(PointF(), PointF(), PointF()),
            Triple(PointF(), PointF(), null),
            Triple(PointF(), PointF(), PointF()),
            Triple(PointF(), PointF(), null),
            Triple(PointF(), PointF(), PointF()),
            Triple(PointF(), PointF(), null)
        )
    }

    private val mLinePaths by lazy {
        arrayListOf(Path(), Path(), Path(), Path(), Path(), Path(), Path(), Path())
    }

    /**
     * Maps a pointer id to the edge numbers it drags (1 top, 2 bottom, 3 left, 4 right); an empty
     * map means no drag is in progress.
     */
    private val mCurrentEdges by lazy { hashMapOf<Int, List<Int>>() }

    private val mLinePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(3).toFloat()
        }
    }

    /**
     * Marker length in pixels. It is recomputed on every draw, so an assigned value lasts only
     * until the next frame.
     */
    var cornerLength = dpToPx(20)

    /**
     * Per-pointer flag in the move loop telling whether that pointer changed the window, so a
     * redraw is needed.
     */
    private var innerRectChanged = false

    override fun onDraw(canvas: Canvas) {
        if (offscreenCanvas == null) {
            maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            maskPaint?.color = Color.BLACK
            maskPaint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            maskPaint?.alpha = 200
            clearPaint = Paint()
            clearPaint?.color = Color.TRANSPARENT
            clearPaint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            clearPaint?.isAntiAlias = true

            if (width == 0 || height == 0) // 此时 view 还未测量出 width 和 height，先跳过
            {
                // offscreenCanvas stays null here, so the next draw runs this whole setup again,
                // recreating the paints.
                return
            }
            viewRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            offscreenCanvas = Canvas(offscreenBitmap!!)
            innerRectangle.set(
                width / 4f,
                height / 6f,
                width * 3f / 4f,
                height * 5f / 6f
            )
        }

        // Without an offscreen canvas nothing can be drawn, so another pass is requested and this
        // one ends.
        val offCanvas = offscreenCanvas ?: let {
            invalidate()
            return
        }

        // 绘制背景
        offCanvas.drawRect(viewRect!!, maskPaint!!)
        // Clearing after the mask leaves the window fully transparent, so whatever lies behind the
        // view shows through undimmed.
        offCanvas.drawRect(innerRectangle, clearPaint!!)
        // Markers shrink to a third of the window's shorter side when either side is under three
        // default lengths, which keeps corners and bars from overlapping. E.g. at density 3 the
        // default is 60 px and the threshold 180 px, so a 150×400 window gets 50 px.
        cornerLength = if (innerRectangle.run { width() < dpToPx(20) * 3 || height() < dpToPx(20) * 3 }) {
            innerRectangle.run {
                (min(
                    width(),
                    height()
                ) / 3).toInt()
            }
        } else {
            dpToPx(20)
        }

        //左上角
        mLines[0].run {
            // Corner points are inset by borderMargin and each arm is cornerLength / 2 long. That
            // is integer division, so 61 px gives 30 px arms.
            first.x = innerRectangle.left + borderMargin
            first.y = innerRectangle.top + borderMargin + cornerLength / 2
            second.x = innerRectangle.left + borderMargin
            second.y = innerRectangle.top + borderMargin
            third?.x = innerRectangle.left + borderMargin + cornerLength / 2
            third?.y = innerRectangle.top + borderMargin
        }
        //上边
        mLines[1].run {
            // Mid-edge bars are centred on the edge midpoint and span a full cornerLength.
            first.x = innerRectangle.centerX() - cornerLength / 2
            first.y = innerRectangle.top + borderMargin
            second.x = innerRectangle.centerX() + cornerLength / 2
            second.y = innerRectangle.top + borderMargin
        }
        //右上角
        mLines[2].run {
            first.x = innerRectangle.right - borderMargin - cornerLength / 2
            first.y = innerRectangle.top + borderMargin
            second.x = innerRectangle.right - borderMargin
            second.y = innerRectangle.top + borderMargin
            third?.x = innerRectangle.right - borderMargin
            third?.y = innerRectangle.top + borderMargin + cornerLength / 2
        }
        //右边
        mLines[3].run {
            first.x = innerRectangle.right - borderMargin
            first.y = innerRectangle.centerY() - cornerLength / 2
            second.x = innerRectangle.right - borderMargin
            second.y = innerRectangle.centerY() + cornerLength / 2
        }
        //右下角
        mLines[4].run {
            first.x = innerRectangle.right - borderMargin
            first.y = innerRectangle.bottom - borderMargin - cornerLength / 2
            second.x = innerRectangle.right - borderMargin
            second.y = innerRectangle.bottom - borderMargin
            third?.x = innerRectangle.right - borderMargin - cornerLength / 2
            third?.y = innerRectangle.bottom - borderMargin
        }
        //下边
        mLines[5].run {
            first.x = innerRectangle.centerX() - cornerLength / 2
            first.y = innerRectangle.bottom - borderMargin
            second.x = innerRectangle.centerX() + cornerLength / 2
            second.y = innerRectangle.bottom - borderMargin
        }
        //左下角
        mLines[6].run {
            first.x = innerRectangle.left + borderMargin + cornerLength / 2
            first.y = innerRectangle.bottom - borderMargin
            second.x = innerRectangle.left + borderMargin
            second.y = innerRectangle.bottom - borderMargin
            third?.x = innerRectangle.left + borderMargin
            third?.y = innerRectangle.bottom - borderMargin - cornerLength / 2
        }
        //左边
        mLines[7].run {
            first.x = innerRectangle.left + borderMargin
            first.y = innerRectangle.centerY() - cornerLength / 2
            second.x = innerRectangle.left + borderMargin
            second.y = innerRectangle.centerY() + cornerLength / 2
        }

        // Each path is reset and rebuilt from the current points. A corner's third point adds its
        // second arm, while bars stop after two points; strokes land on top of the cleared window.
        mLines.forEachIndexed { index, (first, second, third) ->
            mLinePaths[index].reset()
            mLinePaths[index].moveTo(first.x, first.y)
            mLinePaths[index].lineTo(second.x, second.y)
            third?.run {
                mLinePaths[index].lineTo(x, y)
            }
            offscreenCanvas?.drawPath(mLinePaths[index], mLinePaint)
        }

        // The finished frame reaches the view's canvas in a single drawBitmap call.
        canvas.drawBitmap(offscreenBitmap!!, 0f, 0f, null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // For ACTION_MOVE the action index is 0, so this id belongs to the first pointer and that
        // branch does not use it.
        activePointerId = event.getPointerId(event.actionIndex)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                val x = event.getX(event.actionIndex)
                val y = event.getY(event.actionIndex)

                // Distance from the new pointer to a handle point. Handles lie on the window
                // outline itself, not on the inset markers.
                val distance = { point: PointF ->
                    hypot(point.x - x, point.y - y)
                }

                val left = PointF(
                    innerRectangle.left,
                    (innerRectangle.top + innerRectangle.bottom) / 2
                )
                val top = PointF(
                    (innerRectangle.left + innerRectangle.right) / 2,
                    innerRectangle.top
                )
                val right = PointF(
                    innerRectangle.right,
                    (innerRectangle.top + innerRectangle.bottom) / 2
                )
                val bottom = PointF(
                    (innerRectangle.left + innerRectangle.right) / 2,
                    innerRectangle.bottom
                )
                val topLeft = PointF(innerRectangle.left, innerRectangle.top)
                val topRight = PointF(innerRectangle.right, innerRectangle.top)
                val bottomRight = PointF(
                    innerRectangle.right,
                    innerRectangle.bottom
                )
                val bottomLeft = PointF(
                    innerRectangle.left,
                    innerRectangle.bottom
                )

                // 边的编号：1 上，2 下，3 左，4 右
                val idList = when {
                    // Mid-edge handles are tested before corners, so on a small window where both
                    // lie within touchRadius the single edge wins. A corner grabs its two adjacent
                    // edges.
                    distance(left) <= touchRadius -> listOf(3)
                    distance(top) <= touchRadius -> listOf(1)
                    distance(right) <= touchRadius -> listOf(4)
                    distance(bottom) <= touchRadius -> listOf(2)
                    distance(topLeft) <= touchRadius -> listOf(3, 1)
                    distance(topRight) <= touchRadius -> listOf(1, 4)
                    distance(bottomRight) <= touchRadius -> listOf(4, 2)
                    distance(bottomLeft) <= touchRadius -> listOf(2, 3)
                    else -> emptyList()
                }.run {
                    // Made mutable so edges held elsewhere can be removed below.
                    this.toMutableList()
                }

                // Edges already held by another pointer are dropped, so no edge follows two
                // fingers. A pointer whose edges are all taken is still stored, with an empty
                // list.
                if (idList.isNotEmpty()) {
                    mCurrentEdges.values.flatten().forEach {
                        if (idList.contains(it)) {
                            idList.remove(it)
                        }
                    }

                    mCurrentEdges[activePointerId] = idList
                }

                // The gesture is consumed while any pointer has an entry. Otherwise default View
                // handling decides, and if it returns false for ACTION_DOWN the view gets no later
                // events of that gesture.
                return if (mCurrentEdges.isNotEmpty()) {
                    true
                } else super.onTouchEvent(event)
            }

            MotionEvent.ACTION_MOVE -> {
                // Each tracked pointer moves its edges to its own current position; a corner
                // pointer updates both of its edges in one pass.
                mCurrentEdges.forEach { (pointerId, edges) ->
                    val pointerIndex = event.findPointerIndex(pointerId)
                    // findPointerIndex returns -1 for an id absent from this event, and such
                    // entries are skipped.
                    if (pointerIndex != -1) {
                        lastTouchX = event.getX(pointerIndex)
                        lastTouchY = event.getY(pointerIndex)
                        innerRectChanged = false
                        // An edge moves only if it stays on its own side of the opposite edge; top
                        // also stays at or below 0 and bottom at or above height. A failing
                        // position leaves the edge in place, e.g. with right at 800, a left drag
                        // to 850 is ignored.
                        if (edges.contains(3) && lastTouchX <= innerRectangle.right) {
                            innerRectangle.set(
                                lastTouchX,
                                innerRectangle.top,
                                innerRectangle.right,
                                innerRectangle.bottom
                            )
                            innerRectChanged = true
                        }
                        if (edges.contains(1) && lastTouchY >= 0 && lastTouchY <= innerRectangle.bottom) {
                            innerRectangle.set(
                                innerRectangle.left,
                                lastTouchY,
                                innerRectangle.right,
                                innerRectangle.bottom
                            )
                            innerRectChanged = true
                        }
                        if (edges.contains(4) && lastTouchX >= innerRectangle.left) {
                            innerRectangle.set(
                                innerRectangle.left,
                                innerRectangle.top,
                                lastTouchX,
                                innerRectangle.bottom
                            )
                            innerRectChanged = true
                        }
                        if (edges.contains(2) && lastTouchY >= innerRectangle.top && lastTouchY <= height) {
                            innerRectangle.set(
                                innerRectangle.left,
                                innerRectangle.top,
                                innerRectangle.right,
                                lastTouchY
                            )
                            innerRectChanged = true
                        }
                    }
                    // Invalidation runs once per pointer that changed the window; repeated
                    // invalidate calls before the next frame lead to one redraw.
                    if (innerRectChanged) {
                        invalidate()
                    }
                }
                return if (mCurrentEdges.isNotEmpty()) {
                    true
                } else super.onTouchEvent(event)
            }

            // The last finger lifting ends every drag.
            MotionEvent.ACTION_UP -> {
                mCurrentEdges.clear()
                invalidate()
                return true
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // Only the lifted pointer's edges are released; the remaining fingers keep theirs.
                mCurrentEdges.remove(activePointerId)
                invalidate()
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                mCurrentEdges.clear()
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    companion object {
        /**
         * Mutable and shared by all instances, so a change affects every view. touchRadius is the
         * grab distance around each handle; borderMargin is the marker inset inside the window.
         */
        var touchRadius = dpToPx(30).toFloat()
        var borderMargin = dpToPx(5)
    }
}
