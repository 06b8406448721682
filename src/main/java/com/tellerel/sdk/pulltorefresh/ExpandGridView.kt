/*
 * Gives the grid an AT_MOST height of Int.MAX_VALUE shr 2, which fits in the MeasureSpec size
 * bits, so all rows are measured and the grid takes its full height without scrolling itself.
 */
package com.tellerel.sdk.pulltorefresh

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * 显示全部行、自身不滚动的GridView（表情页用）
 */
class ExpandGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GridView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
