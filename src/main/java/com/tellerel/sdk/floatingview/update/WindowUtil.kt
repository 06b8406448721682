/*
 * Converts dp to whole pixels by screen density, with rounding: 3dp at density 1.5 gives 5.
 */
package com.tellerel.sdk.floatingview.update

import android.content.Context

object WindowUtil {
    /** dp 转 px */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
