/*
 * Draws a loading indicator: a blue round-capped arc and two dots, rotated about the view's
 * centre. startAnim drives a repeating linear 0–360 animator whose updates store the angle and
 * invalidate the view. onDraw applies that angle through canvas rotation, and detaching the view
 * cancels the animator.
 */
package com.tellerel.sdk.lvbase

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * 加载动画：一张转动的笑脸（嘴是一段圆弧，上面两只眼睛）
 */
class LVCircularSmile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#3F9CFF")
    }
    private val rect = RectF()
    private var angle = 0f
    private var animator: ValueAnimator? = null

    /**
     * 开始转动，time 为转一圈的毫秒数
     */
    fun startAnim(time: Int) {
        // Cancelling first stops any earlier animator, so calling startAnim twice does not leave
        // two animators changing angle.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = time.toLong()
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                angle = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        animator = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        val size = minOf(w, h).toFloat()
        if (size <= 0f) return
        // Example: a 100 px square with no padding gives stroke 10, radius 40 and centre (50, 50).
        // The arc runs from 20° to 160° clockwise from three o'clock, which is the lower part, and
        // the eyes sit about 28.3 px to the left and right of the centre and the same distance
        // above it.
        val stroke = size / 10f
        val r = size / 2f - stroke
        val cx = paddingLeft + w / 2f
        val cy = paddingTop + h / 2f
        paint.strokeWidth = stroke
        rect.set(cx - r, cy - r, cx + r, cy + r)

        canvas.save()
        canvas.rotate(angle, cx, cy)
        // 嘴
        canvas.drawArc(rect, 20f, 140f, false, paint)
        // 眼睛
        val eye = (r * Math.cos(Math.toRadians(45.0))).toFloat()
        canvas.drawPoint(cx - eye, cy - eye, paint)
        canvas.drawPoint(cx + eye, cy - eye, paint)
        canvas.restore()
    }
}
