/*
 * Removes list visuals: no divider, and a transparent cache colour hint and selector, so rows show
 * no separators or press highlight; the default style attribute keeps the theme's list style when
 * inflated from XML.
 */
package com.tellerel.sdk.pulltorefresh

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ListView

/**
 * 放在PullToRefreshLayout里的聊天列表：无分割线、无点击背景
 */
class PullToRefreshListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.listViewStyle
) : ListView(context, attrs, defStyleAttr) {

    init {
        divider = null
        dividerHeight = 0
        cacheColorHint = Color.TRANSPARENT
        setSelector(android.R.color.transparent)
    }
}
