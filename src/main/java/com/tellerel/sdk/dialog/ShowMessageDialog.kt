/*
 * Shows the message list dialog. Its ListView gets a MessageAdapter that starts without data and
 * is filled when UserRequest.getNewMessage calls back. A go_back link reopens the home dialog. The
 * dialog is sized by orientation as the other dialogs are.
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
import android.widget.ListView
import android.widget.TextView
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Unlike the registration and message-content dialog fields, this one is public, so code outside
 * this file can reach the current list dialog.
 */
var showMessageDialog: AlertDialog? = null

/**
 * Closes the dialog only when one exists and is showing.
 */
fun MessageDialogDismiss() {
    if (showMessageDialog != null && showMessageDialog!!.isShowing) {
        showMessageDialog!!.dismiss()
    }
}

fun Activity.showMessageDialog(context: Activity) {
    showMessageDialog = AlertDialog.Builder(this,CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(
            getView(context)
        )
        .create()
    showMessageDialog?.show()
    // Uses the same two layouts as the other dialogs: a 380dp right-hand panel in landscape and a
    // bottom sheet otherwise.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window: Window? = showMessageDialog?.window
        window?.setGravity(Gravity.RIGHT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = WindowUtil.dip2px(context, 380f)
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
    } else {
        val window: Window? = showMessageDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }
}

private fun Context.getView(context: Activity): View {
    val mDialogView: View = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_customer_message_dialog"), null)
    val messageList = mDialogView.findViewById<ListView>(CPResourceUtil.getId("message_list"))
    val goBack = mDialogView.findViewById<TextView>(CPResourceUtil.getId("go_back"))

    goBack.setOnClickListener(View.OnClickListener {
        // The home dialog opens first, then this one is dismissed through the field.
        context.showHomeDialog("1",context)
        if (showMessageDialog != null) {
            showMessageDialog!!.dismiss()
        }
    })

    val adapted: MessageAdapter = MessageAdapter(context)
    messageList?.adapter = adapted
    // The list stays empty until this callback runs. Each run hands data to the adapter, and
    // notifyDataSetChanged makes the ListView redraw.
    UserRequest.getNewMessage {
        adapted.setData(data)
        adapted.notifyDataSetChanged()
    }
    return mDialogView
}
