/*
 * Puts a zero-height header with a spinner and text above the content and grows it while the user
 * drags down on a list that is at its top. onInterceptTouchEvent decides when a drag becomes a
 * pull. onTouchEvent sizes the header and, on release, either loads or collapses. refreshing
 * blocks new pulls until the caller ends loading, and once pullEnabled is false nothing here turns
 * it back on.
 */
package com.tellerel.sdk.pulltorefresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.tellerel.sdk.pulltorefresh.base.PullToRefreshView

/**
 * 下拉加载更多：列表滚到顶后继续下拉，超过提示栏高度松手即通知pulltorefreshNotifier，
 * 加载完由调用方调用refreshComplete收起；没有更多时调用setPullGone不再下拉。
 * 列表取布局里的PullToRefreshListView，没有时用setSlideView给的视图。
 */
class PullToRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PullToRefreshView(context, attrs) {

    interface pulltorefreshNotifier {
        fun onPull()
    }

    private val header = LinearLayout(context)
    private val headerProgress = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
    private val headerText = TextView(context)
    /**
     * 48 dp in pixels: at density 2 this is 96 px, which takes a 192 px drag because the header
     * grows at half the finger's travel.
     */
    private val refreshHeight = (48 * resources.displayMetrics.density).toInt()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var myList: PullToRefreshListView? = null
    private var notifier: pulltorefreshNotifier? = null
    private var pullEnabled = true
    private var refreshing = false
    private var pulling = false
    private var startY = 0f

    init {
        header.orientation = HORIZONTAL
        header.gravity = Gravity.CENTER
        headerText.setPadding(16, 0, 0, 0)
        header.addView(headerProgress)
        header.addView(headerText)
        addView(header, 0, LayoutParams(LayoutParams.MATCH_PARENT, 0))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The header is child 0 and is not a PullToRefreshListView, so the loop finds the first
        // such list among the inflated children.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is PullToRefreshListView) {
                myList = child
                break
            }
        }
    }

    fun setpulltorefreshNotifier(notifier: pulltorefreshNotifier) {
        this.notifier = notifier
    }

    fun setSlideView(view: View) {
        // Ignored once a list is known; a view of another type is added but leaves myList null, so
        // a later call adds another view.
        if (myList != null) return
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        if (view is PullToRefreshListView) {
            myList = view
        }
    }

    fun returnMylist(): PullToRefreshListView? = myList

    /**
     * 加载完成，收起提示栏
     */
    fun refreshComplete() {
        refreshing = false
        setHeaderHeight(0)
    }

    /**
     * 没有更多了，不再下拉
     */
    fun setPullGone() {
        pullEnabled = false
        refreshing = false
        pulling = false
        setHeaderHeight(0)
        header.visibility = View.GONE
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startY = ev.y
                // Each new gesture clears pulling, so the children keep the touch until the drag
                // qualifies.
                pulling = false
            }
            MotionEvent.ACTION_MOVE -> startPullIfReady(ev)
        }
        // Returning true takes the rest of the gesture from the children and sends it to
        // onTouchEvent.
        return pulling
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startY = ev.y
            MotionEvent.ACTION_MOVE -> {
                startPullIfReady(ev)
                if (pulling) {
                    // startY was reset when pulling began, so neither the slop distance nor upward
                    // movement, which clamps to 0, adds height.
                    val height = ((ev.y - startY) / 2).toInt().coerceAtLeast(0)
                    setHeaderHeight(height)
                    headerProgress.visibility = View.GONE
                    headerText.text = if (height >= refreshHeight) "松开加载更多" else "下拉加载更多"
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (pulling) {
                    pulling = false
                    // Only a real release at or past refreshHeight starts loading; a cancel always
                    // collapses the header.
                    if (ev.actionMasked == MotionEvent.ACTION_UP && header.layoutParams.height >= refreshHeight) {
                        startRefresh()
                    } else {
                        setHeaderHeight(0)
                    }
                }
            }
        }
        return true
    }

    private fun startPullIfReady(ev: MotionEvent) {
        if (!pulling && pullEnabled && !refreshing && ev.y - startY > touchSlop && isListAtTop()) {
            pulling = true
            startY = ev.y
        }
    }

    private fun isListAtTop(): Boolean {
        // With no list, or an empty one, any downward drag counts as being at the top; otherwise
        // the first row must be visible and not above the top padding.
        val list = myList ?: return true
        if (list.childCount == 0) return true
        return list.firstVisiblePosition == 0 && list.getChildAt(0).top >= list.paddingTop
    }

    private fun startRefresh() {
        refreshing = true
        setHeaderHeight(refreshHeight)
        headerProgress.visibility = View.VISIBLE
        headerText.text = "正在加载..."
        // The header stays in its loading state until refreshComplete or setPullGone is called;
        // without a notifier, nothing here prompts that call.
        notifier?.onPull()
    }

    private fun setHeaderHeight(height: Int) {
        val params = header.layoutParams
        params.height = height
        header.layoutParams = params
    }
}
