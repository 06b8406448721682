/*
 * Looks up the system status bar height in pixels, giving 0 when the platform has no such
 * dimension resource.
 */
package com.tellerel.sdk.utils.atools

import android.content.Context

object AView {
    /** 状态栏高度(px) */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
