/*
 * Shows one payment dialog built from an inflated layout whose close image dismisses it. The
 * dialog is kept in a file-level reference so dismissPayCashDialog can close it from anywhere.
 * showPayCashDialog creates and shows the dialog first, then resizes its window by orientation. In
 * landscape it becomes a right-edge panel 380 dp wide and full height; otherwise it becomes a
 * full-width bottom panel sized to its content.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Holds only the latest dialog: each call to showPayCashDialog overwrites it, so an earlier dialog
 * can no longer be reached here.
 */
private var payCashDialog: AlertDialog? = null

/**
 * Does nothing when no dialog was created or the stored one is already hidden.
 */
fun dismissPayCashDialog() {
    payCashDialog?.let {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}

private fun Context.getView(context: Activity): View {
    val view = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_pay_chongzhitehui"), null)
    val close = view.findViewById<View>(CPResourceUtil.getId("close_img"))
    // Reads the shared reference at click time, so it closes whichever dialog is stored when
    // tapped.
    close.setOnClickListener { payCashDialog?.dismiss() }
    return view
}


/**
 * The receiver activity builds the dialog and supplies the orientation, while context is used only
 * to convert the landscape width to pixels.
 */
fun Activity.showPayCashDialog(context: Activity) {
    payCashDialog = AlertDialog.Builder(
            this
            , CPResourceUtil.getStyleId("kyzhExceptionDialog")
    )
            .setView(getView(context))
            .create()

    payCashDialog?.show()

    val resources = this.resources

    when (resources.configuration.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> {
            payCashDialog?.window?.run {
                setGravity(Gravity.RIGHT)
                //去除悬浮内容与屏幕边缘的距离
                decorView?.setPadding(0, 0, 0, 0)
                val layoutParams = attributes
                // 380 dp is converted to pixels for the current screen density, so the panel keeps
                // the same physical width across devices.
                layoutParams?.width = WindowUtil.dip2px(context, 380f)
                layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
                // Assigning the modified params back to the window is what applies the new size.
                attributes = layoutParams
            }
        }
        else -> {
            payCashDialog?.window?.run {
                setGravity(Gravity.BOTTOM)
                //去除悬浮内容与屏幕边缘的距离
                decorView?.setPadding(0, 0, 0, 0)
                val layoutParams = attributes
                layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes = layoutParams
            }
        }
    }
}
