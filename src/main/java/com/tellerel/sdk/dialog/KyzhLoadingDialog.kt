/*
 * Keeps at most one loading dialog showing. loadingStart shows a cancelable view with a text
 * label, defaulting to "loading......", and dismissLoadingDialog closes it.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.tellerel.sdk.utils.CPResourceUtil

private var loadingDialog: AlertDialog? = null

private fun Activity.loadingView(text: String="加载中......"): View {
    val rootView = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_loading_view"), null)
    val textView = rootView.findViewById<TextView>(CPResourceUtil.getId("tv1"))
    textView.text = text
    return rootView
}

fun loadingStart(context: Activity, text: String="加载中......") {
    // While a dialog is showing, further calls return at once, so their text is ignored until that
    // dialog is dismissed.
    if (loadingDialog?.isShowing == true) {
        return
    }
    loadingDialog = AlertDialog.Builder(context, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
            .setView(context.loadingView(text))
            .setCancelable(true).create()
    loadingDialog?.show()
}

fun dismissLoadingDialog() {
    if (loadingDialog != null && loadingDialog?.isShowing == true) {
        loadingDialog?.dismiss()
    }
}
