/*
 * Sets its content view from a layout looked up by name through CPResourceUtil and adds no other
 * behaviour of its own.
 */
package com.tellerel.sdk.ui.update

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.utils.CPResourceUtil

class SmallActivity : KyzhBaseActivity() {
    lateinit var root: SwipeRefreshLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("activity_small_title"))
    }
}
