/*
 * A floating ball that inflates the given layout into itself and takes every touch. A short touch
 * is a click; when movable, a longer move drags it inside its parent. On release it animates to
 * the nearer side edge, and with edge hiding on it ends half off screen. Side, height and hidden
 * state live in companion fields, so a ball built later is placed where the last one stopped, on
 * its first layout pass.
 */
package com.tellerel.sdk.myfloatview

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * 悬浮球：盖在 Activity 内容（android.R.id.content）上的一个视图。
 * 点一下回调 onClick；可移动时手指拖着走，松手后靠到近的一边，设了贴边隐藏就藏一半进去。
 */
class CFloatingView(context: Context, layoutId: Int) : FrameLayout(context) {

    interface IFloatingViews {
        fun onInitViews(view: CFloatingView)
    }

    /**
     * Only onClick, onEndHide and onEndAppear are called from this class.
     */
    interface MagnetViewListener {
        fun onRemove(view: CFloatingView?)
        fun onClick(view: CFloatingView?)
        fun onEndHide(view: CFloatingView?)
        fun onEndAppear(view: CFloatingView?)
        fun onCFView(view: CFloatingView?)
    }

    /** 按 setLayout 给的布局填出来的内容 */
    val view: View = LayoutInflater.from(context).inflate(layoutId, this, false)

    var listener: MagnetViewListener? = null
    /**
     * When false a move never becomes a drag, so every up counts as a click.
     */
    var isMovable = false
    /**
     * Read at the end of each drag and at first layout.
     */
    var isHideEdge = false

    /**
     * Pixels the finger must travel from its down point before a move becomes a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startX = 0f
    private var startY = 0f
    private var dragging = false
    /**
     * Guards the one-time placement so later layout passes keep the x/y set by drags.
     */
    private var placed = false

    init {
        addView(view)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!placed) {//第一次摆放：回到上次停的位置，没有就在左边三分之一高处
            placed = true
            val parent = parent as View
            // Example: parent 1200 high, ball 100, saved y 1500 gives 1100. maxOf keeps the range
            // valid when the ball is taller than its parent.
            y = if (lastY < 0) parent.height / 3f else lastY.coerceIn(0f, maxOf(0f, parent.height - height.toFloat()))
            // The saved hidden state only applies if hiding is on for this ball.
            x = edgeX(parent, lastLeft, isHideEdge && lastHidden)
        }
    }

    /**
     * Children of the inflated layout never receive touches; the ball handles the tap itself.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a running edge slide so a drag starts from where the ball is now.
                animate().cancel()
                // Raw screen coordinates are used because the view's own x/y change during a drag,
                // which would shift event-local coordinates under the finger.
                downX = event.rawX
                downY = event.rawY
                startX = x
                startY = y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                // Example with slop 16: a move of (10, 12) is 15.6, still a tap; (12, 13) is 17.7
                // and starts a drag, which lasts until the next down.
                if (!dragging && isMovable && Math.hypot(dx.toDouble(), dy.toDouble()) > touchSlop) {
                    dragging = true
                    if (lastHidden) {//藏着的球被拖出来
                        lastHidden = false
                        listener?.onEndAppear(this)
                    }
                }
                if (dragging) {
                    val parent = parent as View
                    // Start position plus finger delta, clamped so the ball stays wholly inside
                    // the parent.
                    x = (startX + dx).coerceIn(0f, maxOf(0f, parent.width - width.toFloat()))
                    y = (startY + dy).coerceIn(0f, maxOf(0f, parent.height - height.toFloat()))
                }
            }
            // An up with no drag is a click, even if the finger wandered less than the slop.
            MotionEvent.ACTION_UP -> if (dragging) moveToEdge() else listener?.onClick(this)
            // A cancelled touch that never dragged gives no click.
            MotionEvent.ACTION_CANCEL -> if (dragging) moveToEdge()
        }
        return true
    }

    /** 靠到近的一边，贴边隐藏时藏一半 */
    private fun moveToEdge() {
        // Returns quietly when the view is detached.
        val parent = parent as? View ?: return
        // Side is picked by centre: parent 1080 wide, ball 100 at x 500 has centre 550, not below
        // 540, so it goes right.
        lastLeft = x + width / 2f < parent.width / 2f
        // Only x is animated, so the current y is already the resting height.
        lastY = y
        animate().x(edgeX(parent, lastLeft, isHideEdge)).setDuration(200).withEndAction {
            if (isHideEdge) {
                lastHidden = true
                listener?.onEndHide(this)
            }
        }.start()
    }

    private fun edgeX(parent: View, left: Boolean, hide: Boolean): Float {
        val hidden = if (hide) width / 2f else 0f
        // Parent 1080, ball 100, hiding: the right edge gives 1030, half the ball past the border.
        return if (left) -hidden else parent.width - width + hidden
    }

    companion object {
        //球停的位置，换了 Activity 重新建球时接着用
        private var lastLeft = true
        /**
         * -1 means no saved height yet; onLayout then uses a third of the parent's height.
         */
        private var lastY = -1f
        private var lastHidden = false
    }
}
