/*
 * Keeps one floating ball and moves it between Activities. create() marks the ball as wanted and
 * attach() records an Activity's content view; show() runs after each and adds the ball only when
 * both are in place, so the two may be called in either order. Settings are stored on FloatingImp
 * and also pushed to a live view, so they survive a rebuild. detach() and remove() both take the
 * view off screen, but only remove() clears the wanted flag and drops the view.
 */
package com.tellerel.sdk.myfloatview

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import java.lang.ref.WeakReference

/** 悬浮球只有一个：build() 每次给的都是同一个 FloatingImp */
object CFloatingManager {
    private val floatingImp = FloatingImp()

    @JvmStatic
    fun build(): FloatingImp = floatingImp

    class FloatingImp internal constructor() {
        private var layoutId = 0
        private var initViews: CFloatingView.IFloatingViews? = null
        private var listener: CFloatingView.MagnetViewListener? = null
        private var isMovable = false
        private var isHideEdge = false
        private var created = false
        private var floatingView: CFloatingView? = null
        private var container: WeakReference<ViewGroup>? = null

        /**
         * Takes effect only when a new view is built.
         */
        fun setLayout(layoutId: Int) = apply { this.layoutId = layoutId }

        fun setInitViews(initViews: CFloatingView.IFloatingViews) = apply { this.initViews = initViews }

        fun setListener(listener: CFloatingView.MagnetViewListener) = apply {
            this.listener = listener
            floatingView?.listener = listener
        }

        fun setIsMovable(isMovable: Boolean) = apply {
            this.isMovable = isMovable
            floatingView?.isMovable = isMovable
        }

        fun setIsHideEdge(isHideEdge: Boolean) = apply {
            this.isHideEdge = isHideEdge
            floatingView?.isHideEdge = isHideEdge
        }

        /** 要显示悬浮球：已挂着 Activity 就马上显示，否则等 attach */
        fun create() = apply {
            created = true
            show()
        }

        /** 挂到这个 Activity 的内容上（建过球就显示在这里） */
        fun attach(activity: Activity) = apply {
            // Held weakly so this singleton does not keep a finished Activity's view tree alive.
            container = WeakReference(activity.findViewById(android.R.id.content))
            show()
        }

        /** 从这个 Activity 上拿下来，球还留着，attach 别的 Activity 时再显示 */
        fun detach(activity: Activity) {
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            floatingView?.let { if (it.parent === content) content.removeView(it) }
            // The container is forgotten only if it belongs to this Activity, so detaching an old
            // Activity after a new one has attached leaves the new one in place.
            if (container?.get() === content) container = null
        }

        /** 去掉悬浮球，要再 create() 才会有 */
        fun remove() {
            created = false
            val view = floatingView ?: return
            floatingView = null
            (view.parent as? ViewGroup)?.removeView(view)
            // listener is told about the removed view after it is off screen.
            listener?.onRemove(view)
        }

        private fun show() {
            val content = container?.get() ?: return
            if (!created) return
            // The view is reused only for the same Activity context. A new Activity gets a new
            // view built with the stored settings and initViews, and the old view is taken off its
            // parent.
            val view = floatingView?.takeIf { it.context === content.context } ?: CFloatingView(content.context, layoutId).also {
                floatingView?.let { old -> (old.parent as? ViewGroup)?.removeView(old) }
                floatingView = it
                it.listener = listener
                it.isMovable = isMovable
                it.isHideEdge = isHideEdge
                initViews?.onInitViews(it)
            }
            // Already in this container, so nothing is added and onCFView is not called again.
            if (view.parent === content) return
            (view.parent as? ViewGroup)?.removeView(view)
            // Placed at the top-start corner at its own size.
            content.addView(view, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
            // listener receives the view each time it is added to a container.
            listener?.onCFView(view)
        }
    }
}
