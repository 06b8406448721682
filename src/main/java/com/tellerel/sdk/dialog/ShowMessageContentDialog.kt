/*
 * Shows one DataMessage in a dialog. Building the view copies the message's name, time and content
 * into three TextViews and sends a read mark for item.id. The dialog is then shown and sized by
 * orientation as the list dialog is. The go_back link reopens the home dialog and dismisses this
 * one through the file-level field.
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
import android.widget.TextView
import com.tellerel.sdk.beans.DataMessage
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * This field is private to this file and holds only the latest dialog, so
 * MessageContentDialogDismiss and the back link act on that one.
 */
private var showMessageContentDialog: AlertDialog? = null

/**
 * Does nothing when no dialog was created or it is already closed.
 */
fun MessageContentDialogDismiss() {
    if (showMessageContentDialog != null && showMessageContentDialog!!.isShowing) {
        showMessageContentDialog!!.dismiss()
    }
}

fun Activity.showMessageContentDialog(context: Activity, item: DataMessage) {
    showMessageContentDialog = AlertDialog.Builder(this,CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(
            getView(context,item)
        )
        .create()
    showMessageContentDialog?.show()
    // Landscape gives a 380dp full-height panel on the right, and portrait a full-width,
    // content-height sheet at the bottom.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window: Window? = showMessageContentDialog?.window
        window?.setGravity(Gravity.RIGHT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = WindowUtil.dip2px(context, 380f)
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
    } else {
        val window: Window? = showMessageContentDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }
}

/**
 * Private to this file, so it does not clash with the getView helpers in the other dialog files.
 */
private fun Context.getView(context: Activity, item: DataMessage): View {
    val mDialogView: View = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_customer_message_content_dialog"), null)
    val goBack = mDialogView.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val messageTitle = mDialogView.findViewById<TextView>(CPResourceUtil.getId("message_title"))
    val messageTime = mDialogView.findViewById<TextView>(CPResourceUtil.getId("message_time"))
    val messageContent = mDialogView.findViewById<TextView>(CPResourceUtil.getId("message_content"))

    goBack.setOnClickListener(View.OnClickListener {
        context.showHomeDialog("1",context)
        if (showMessageContentDialog != null) {
            showMessageContentDialog!!.dismiss()
        }
    })
    // The text is copied once here, so later changes to item do not show in an open dialog.
    messageTitle.text = item.name
    messageTime.text = item.time
    messageContent.text = item.content
    // Mark the message as read; the response is not used
    UserRequest.getNewMessageRead(item.id){}
    return mDialogView
}
