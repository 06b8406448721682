/*
 * Hides the floating view's "redClick" badge whenever a click is reported, whatever the isClick
 * value, and does nothing when the floating view is null.
 */
package com.tellerel.sdk.init

import android.view.View
import android.widget.TextView
import com.tellerel.sdk.listener.ClickAnnountListener
import com.tellerel.sdk.myfloatview.CFloatingView
import com.tellerel.sdk.utils.CPResourceUtil

class HideRedPointListener(private val cFloatingView: CFloatingView?) : ClickAnnountListener {
    override fun click(isClick: Boolean) {
        cFloatingView?.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))?.visibility = View.GONE
    }


}
