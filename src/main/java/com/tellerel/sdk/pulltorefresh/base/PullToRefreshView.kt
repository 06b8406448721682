/*
 * A vertical LinearLayout base for pull-to-refresh screens that builds the view to be pulled:
 * getSlideView ignores its type argument and returns a new PullToRefreshListView on every call.
 */
package com.tellerel.sdk.pulltorefresh.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.tellerel.sdk.pulltorefresh.PullToRefreshListView

/**
 * 下拉刷新布局的基类（竖直排列），并负责生成可下拉的内容视图
 */
open class PullToRefreshView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    companion object {
        /** 列表 */
        const val SLIDE_LIST = 0
    }

    init {
        orientation = VERTICAL
    }

    /**
     * 生成可下拉的内容视图，type为SLIDE_LIST时是列表（聊天只用列表）
     */
    fun getSlideView(type: Int): View {
        val list = PullToRefreshListView(context)
        // LayoutParams resolves to LinearLayout.LayoutParams here, since the class extends
        // LinearLayout; the list fills its parent both ways.
        list.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        return list
    }
}
