/*
 * Shows an auto-login dialog with the saved user's name, avatar and a loading animation. After
 * three seconds it switches to the account chooser, unless the user taps phone login first. A
 * Timer fires on a background thread and posts to a Handler, which does the dialog work on the
 * Handler's thread. The dialog sits at the right at full height in landscape, and at the bottom at
 * full width in portrait.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.beans.UserCenterInfo
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.lvbase.LVCircularSmile
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage
import java.util.Timer
import java.util.TimerTask

/**
 * This is public so other code can check or close it, and showAutoLoginDialog will not stack a
 * second dialog while this one is showing.
 */
var autoLoginDialog: AlertDialog? = null

fun dismissAutoLoginDialog() {
    if (autoLoginDialog?.isShowing == true) {
        autoLoginDialog?.dismiss()
    }
}

private fun Context.getView(context: Activity, bean: UserCenterInfo): View {

    val view = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_activity_auto_login"), null)
    val userName = view.findViewById<TextView>(CPResourceUtil.getId("userName"))
    val iv1 = view.findViewById<ImageView>(CPResourceUtil.getId("iv1"))
    val btPhoneLogin = view.findViewById<Button>(CPResourceUtil.getId("btPhoneLogin"))
    val lv_eatBeans = view.findViewById<LVCircularSmile>(CPResourceUtil.getId("lv_eatBeans"))
    lv_eatBeans.startAnim(1000)

    userName.text = bean.user.user_name
    loadImage(iv1, context,bean.user.head)

    // Handler() binds to the calling thread's looper, so getView must run on the main thread for
    // handleMessage to touch the dialogs.
    val myHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // The attachment check drops the message if the dialog was already dismissed, for
            // example through dismissAutoLoginDialog.
            if (msg.what == 1 && view.isAttachedToWindow) {
                autoLoginDialog?.dismiss()
                context.showChooseAccountDialog(context)
            }
        }
    }

    // Switch to account selection after 3 seconds unless cancelled
    val timer = Timer()
    timer.schedule(object : TimerTask() {
        override fun run() {
            val m = Message()
            m.what = 1
            m.obj = 2
            myHandler.sendMessage(m)
            // Cancelling inside the task ends the Timer thread after its one run.
            timer.cancel()
        }
    }, 3000)

    btPhoneLogin.setOnClickListener {
        // This stops the pending switch, and if the message was already posted, the attachment
        // check in the Handler drops it instead.
        timer.cancel()
        context.showLoginDialog(context)
        autoLoginDialog?.dismiss()
    }
    return view
}

fun Activity.showAutoLoginDialog(context: Activity,bean: UserCenterInfo) {
    if (autoLoginDialog?.isShowing == true) {
        return
    }
    autoLoginDialog = AlertDialog.Builder(
        this, CPResourceUtil.getStyleId("kyzhExceptionDialog")
    ).setView(
        getView(context,bean)
    ).create()
    autoLoginDialog?.show()

    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window: Window? = autoLoginDialog?.window
        window?.setGravity(Gravity.RIGHT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        // In landscape, the dialog is a side panel 380dp wide, converted to pixels for this
        // screen's density.
        params?.width = WindowUtil.dip2px(context, 380f)
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
    } else {
        val window: Window? = autoLoginDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    // Only outside touches are blocked, so the back key can still cancel the dialog.
    autoLoginDialog?.setCanceledOnTouchOutside(false)
}
