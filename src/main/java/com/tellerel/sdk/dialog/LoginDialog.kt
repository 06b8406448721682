/*
 * Builds and shows a login dialog for phone number plus SMS code. The one open dialog is kept in a
 * file-level variable, so dismissLoginDialog and the click handlers can close it. showLoginDialog
 * inflates the layout through getView, which wires each control. Requesting a code stores a token
 * from the SmsRequest.sendSms callback and starts a 60-second countdown. The login button sends
 * phone, code and that token to LoginRequest.smsLogin. The other links open the password-login or
 * registration dialog and dismiss this one.
 */
package com.tellerel.sdk.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.http.request.SmsRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Only one instance is tracked: each showLoginDialog call overwrites it, so dismissLoginDialog
 * closes only the most recently created dialog.
 */
private var loginDialog: AlertDialog? = null

fun dismissLoginDialog(){
    if (loginDialog?.isShowing == true) {
        loginDialog?.dismiss()
    }
}

private fun Context.getView(context: Activity): View {
    StartActivity().finish()
    val view = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_activity_login_dialog"), null)
    val etPhone = view.findViewById<EditText>(CPResourceUtil.getId("etPhone"))
    val etPhoneCode = view.findViewById<EditText>(CPResourceUtil.getId("etPhoneCode"))
    val btPhoneLogin = view.findViewById<Button>(CPResourceUtil.getId("btPhoneLogin"))
    val tvGetCode = view.findViewById<TextView>(CPResourceUtil.getId("tvGetCode"))
    val tvPwdLogin = view.findViewById<TextView>(CPResourceUtil.getId("tv11"))
    val tvRegister = view.findViewById<TextView>(CPResourceUtil.getId("tv12"))
    tvRegister.setOnClickListener {
        context.showResigiterPwdDialog(context)
        loginDialog?.dismiss()
    }
    // Both listeners capture this variable. It stays empty until a code request's callback runs,
    // and smsLogin receives whatever token was stored last, even from an earlier request.
    var token = ""
    tvGetCode.setOnClickListener {
        val phone = etPhone.text.toString().trim()
        SmsRequest.sendSms(
            context,
            phone,
            SmsRequest.LOGIN_BY_PHONE
        ) {
            token = this

            // The timer runs 60000 ms in 1000 ms ticks, and the label shows whole seconds left, so
            // 59500 ms shows 59. The code link stays unclickable until onFinish re-enables it.
            object : CountDownTimer((60 * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    tvGetCode.text = "验证码已发送(${(millisUntilFinished / 1000)})"
                    tvGetCode.isClickable = false
                }

                override fun onFinish() {
                    tvGetCode.text = "重新获取验证码!"
                    tvGetCode.isClickable = true
                }
            }.start()
        }
    }
    btPhoneLogin.setOnClickListener {
        val phone = etPhone.text.toString().trim()
        val code = etPhoneCode.text.toString().trim()
        LoginRequest.smsLogin(
            context,
            phone,
            code,
            token
        ) {
            // Only a result of 1 moves on to account selection. Any other value leaves this dialog
            // open with its inputs intact.
            if (it == 1) {
                context.showChooseAccountDialog(context)
                loginDialog?.dismiss()
            }
        }
    }
    tvPwdLogin.setOnClickListener {
        context.showLoginPwdDialog(context)
        loginDialog?.dismiss()
    }
    return view
}

@SuppressLint("ResourceAsColor")
fun Activity.showLoginDialog(context: Activity) {
    loginDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog")).setView(
        getView(context)).create()
    // Window layout is adjusted after show(), once the dialog's window exists.
    loginDialog?.show()
    val orientation = resources.configuration.orientation
    // In landscape the dialog is docked to the right with a fixed width and full height. Otherwise
    // it spans the bottom edge at full width and sizes its height to its content.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

        val window: Window? = loginDialog?.window
        window?.setGravity(Gravity.RIGHT) //此处可以设置dialog显示的位置
        window?.decorView?.setPadding(0, 0, 0, 0) //消除边距
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowUtil.dip2px(context, 380F)
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = lp

    } else {
        val window: Window? = loginDialog?.window
        window?.setGravity(Gravity.BOTTOM) //此处可以设置dialog显示的位置
        window?.decorView?.setPadding(0, 0, 0, 0) //消除边距
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT //设置自适应
        window?.attributes = lp

    }
    // Touches outside the dialog do not cancel it. It closes through its own links, a successful
    // login, or dismissLoginDialog.
    loginDialog?.setCanceledOnTouchOutside(false)
}
