/*
 * Draws a white outlined circle centred in the view and lets a pinch gesture resize it,
 * multiplying a running scale into a shared base radius and firing a one-shot callback on the
 * first scale step.
 */
package com.quarelor.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ScaleGestureDetector
import android.view.View
import com.quarelor.util.dpToPx

class ScalableCircleView constructor(context: Context, attrs: AttributeSet) :
    View(context, attrs), ScaleGestureDetector.OnScaleGestureListener {
    private val scaleDetector by lazy { ScaleGestureDetector(context, this) }

    private val mCirclePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
        }
    }

    var lastScale = 1f
    val radius: Float get() = baseRadius * lastScale

    var firstTouchListener: (() -> Unit)? = null

    init {
        setOnTouchListener { _, event -> scaleDetector.onTouchEvent(event) }
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.drawCircle(width / 2f, height / 2f, radius, mCirclePaint)
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Factors accumulate multiplicatively, e.g. steps of 1.1 then 0.9 leave lastScale at 0.99.
        lastScale *= detector.scaleFactor
        invalidate()
        // Cleared right after invoking, so the callback runs once per assignment.
        firstTouchListener?.invoke()
        firstTouchListener = null
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean = true

    override fun onScaleEnd(detector: ScaleGestureDetector?) {
    }

    companion object {
        var baseRadius = dpToPx(20)
        fun scaleDetectorOf(view: ScalableCircleView) = view.scaleDetector
    }
}
