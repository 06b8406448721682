/*
 * Shows a web page in one dialog tracked in a top-level variable, so dismissExerciseContentDialog
 * can close it from anywhere. The view comes from getView, the dialog is shown, and only then is
 * its window sized. In landscape it becomes a 380dp full-height panel on the right; otherwise it
 * is a full-width bottom panel sized to its content.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Each show replaces this reference, so dismiss reaches only the latest dialog.
 */
private var exerciseContentDialog: AlertDialog? = null

fun dismissExerciseContentDialog() {
    if (exerciseContentDialog != null && exerciseContentDialog!!.isShowing) {
        exerciseContentDialog!!.dismiss()
    }
}

/**
 * 活动内容：网页打开活动的 url
 */
fun Activity.showExerciseContentDialog(context: Activity, url: String) {
    exerciseContentDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(
            getView(context, url)
        )
        .create()
    exerciseContentDialog?.show()
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window: Window? = exerciseContentDialog?.window
        window?.setGravity(Gravity.RIGHT)
        // Clearing the decor padding lets the content reach the window edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        // 380dp becomes pixels for this screen, 760 at density 2.0.
        params?.width = WindowUtil.dip2px(context, 380f)
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The edited attributes are assigned back so the window applies them.
        window?.attributes = params
    } else {
        val window: Window? = exerciseContentDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }
}

/**
 * Inflates with the receiver, the activity showing the dialog; the context argument is used only
 * by the back button.
 */
private fun Context.getView(context: Activity, url: String): View {
    val mDialogView: View = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_exercise_content_dialog"), null)
    val goBack = mDialogView.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val webView = mDialogView.findViewById<WebView>(CPResourceUtil.getId("webView"))

    // 返回活动列表
    goBack.setOnClickListener {
        context.showExerciseDialog(context)
        dismissExerciseContentDialog()
    }

    val webSetting: WebSettings = webView.settings
    // JavaScript and DOM storage are enabled for script-driven pages; zoom is off.
    webSetting.javaScriptEnabled = true
    webSetting.domStorageEnabled = true
    webSetting.setSupportZoom(false)
    webSetting.builtInZoomControls = false
    // 页面内的链接仍在弹窗里打开
    webView.webViewClient = WebViewClient()
    webView.loadUrl(url)
    return mDialogView
}
