/*
 * Shows an error dialog whose close button runs a caller callback and then dismisses it. Both
 * showExceptionDialog overloads build the content through getView and keep the dialog in
 * exceptionDialog, so dismissExceptionDialog closes the latest one. In landscape, both also switch
 * the host Activity's window to fullscreen immersive mode. The String overload shows the dialog
 * first and sets those flags afterwards, while the Pair overload sets the flags first and shows
 * the dialog last.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.tellerel.sdk.utils.CPResourceUtil

private var exceptionDialog: AlertDialog? = null
fun dismissExceptionDialog() {
    if (exceptionDialog != null && exceptionDialog?.isShowing == true) {
        exceptionDialog?.dismiss()
    }
}

/**
 * message goes into the title view after an "error code" label, and title goes into the content
 * view. For example, ("1001", "timeout") shows "错误码: 1001" above "timeout".
 */
private fun Context.getView(message: String, title: String, listener: () -> Unit): View {
    val rootView = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_exception_view"), null)
    val tvTitle = rootView.findViewById<TextView>(CPResourceUtil.getId("tvTitle"))
    val tvContent = rootView.findViewById<TextView>(CPResourceUtil.getId("tvContent"))
    val tvClose = rootView.findViewById<TextView>(CPResourceUtil.getId("tvClose"))
    tvTitle.text = "错误码: $message"
    tvContent.text = title
    // The listener runs before dismissal, so the dialog is still showing while it executes.
    tvClose.setOnClickListener {
        listener()
        exceptionDialog?.dismiss()
    }
    return rootView
}

fun Activity.showExceptionDialog(message: String, title: String, listener: () -> Unit) {
    exceptionDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
            .setView(getView(message, title, listener)).create()
    exceptionDialog?.show()
    if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // These flags go on the Activity's window, not the dialog's, hiding the status and
        // navigation bars behind the dialog.
        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
    }
}

/**
 * The Pair's first value is shown as the error code and its second as the content text.
 */
fun Activity.showExceptionDialog(message: Pair<String, String>, listener: () -> Unit) {
    exceptionDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
            .setView(getView(message.first, message.second, listener)).create()
    if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
    }
    exceptionDialog?.show()
}
