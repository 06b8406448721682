/*
 * Shows rebate info in one dialog tracked in a top-level variable, so dismissFanliDialog can close
 * it. getView inflates the layout and starts UserRequest.getFanLi at once, and the text is filled
 * when the result arrives. After show(), the window becomes a 380dp right panel in landscape or a
 * full-width bottom panel otherwise. The back button reopens the home dialog.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.FanLiBean
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Each show replaces this reference, so dismiss reaches only the latest dialog.
 */
private var fanliDialog: AlertDialog? = null

fun dismissFanliDialog() {
    if (fanliDialog != null && fanliDialog!!.isShowing) {
        fanliDialog!!.dismiss()
    }
}

/**
 * 返利信息
 */
fun Activity.showFanliDialog(context: Activity) {
    fanliDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(
            getView(context)
        )
        .create()
    fanliDialog?.show()
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window: Window? = fanliDialog?.window
        window?.setGravity(Gravity.RIGHT)
        // Clearing the decor padding lets the panel reach the window edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = WindowUtil.dip2px(context, 380f)
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
    } else {
        val window: Window? = fanliDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }
}

private fun Context.getView(context: Activity): View {
    val mDialogView: View = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_fanli_dialog"), null)
    val goBack = mDialogView.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val fanliContent = mDialogView.findViewById<TextView>(CPResourceUtil.getId("fanli_content"))

    goBack.setOnClickListener {
        context.showHomeDialog("1", context)
        dismissFanliDialog()
    }

    // A null result leaves the text unchanged. Code 1 shows the content rendered from HTML; any
    // other code shows the server message.
    val onFanLi: (Code<FanLiBean>?) -> Unit = { bean ->
        if (bean != null) {
            if (bean.code == 1) {
                fanliContent.text = Html.fromHtml(bean.data.content)
            } else {
                fanliContent.text = bean.message
            }
        }
    }
    // The request starts while the view is being built; onFanLi fills the text whenever it is
    // called.
    UserRequest.getFanLi(onFanLi)
    return mDialogView
}
