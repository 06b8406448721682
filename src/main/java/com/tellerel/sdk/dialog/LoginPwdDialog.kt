/*
 * Builds and shows an account-and-password login dialog, held in a file-level variable in the same
 * way as the SMS login dialog. getView wires the login button to check both fields and call
 * LoginRequest.accountLogin. On success it saves the phone and password into KyzhSpDatas and
 * closes the dialog. The other two links switch to the SMS login or registration dialog,
 * dismissing this one. showLoginPwdDialog applies the same orientation-dependent placement as the
 * SMS dialog.
 */
package com.tellerel.sdk.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.toast

private var loginPwdDialog: AlertDialog? = null

fun dismissLoginPwdDialog(){
    if (loginPwdDialog?.isShowing == true) {
        loginPwdDialog?.dismiss()
    }
}

/**
 * This shares its name with getView in LoginDialog.kt. Both are private top-level functions,
 * visible only within their own file, so they do not clash.
 */
private fun Context.getView(context: Activity): View {
    val view = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_activity_login_pwd_dialog"), null)
    val etPhone = view.findViewById<EditText>(CPResourceUtil.getId("etPhone"))
    val btPhoneLogin = view.findViewById<Button>(CPResourceUtil.getId("btPhoneLogin"))
    val etPhoneCode = view.findViewById<EditText>(CPResourceUtil.getId("etPhoneCode"))
    val tvToLogin = view.findViewById<TextView>(CPResourceUtil.getId("tv11"))
    val tvRegister = view.findViewById<TextView>(CPResourceUtil.getId("tv12"))
    btPhoneLogin.setOnClickListener {
        val phone = etPhone.text.toString().trim()
        val code = etPhoneCode.text.toString().trim()
        when {
            // If either field is blank after trimming, a toast is shown and no request is sent.
            phone.isEmpty() || code.isEmpty() ->
                "请检查是否有未填写的项".toast()
            else -> {
                LoginRequest.accountLogin(context, phone, code) {
                    // The Boolean callback result decides the outcome. Only true stores
                    // credentials and closes the dialog; false shows a failure toast and keeps the
                    // dialog open for another try.
                    if (it) {
                        KyzhSpDatas.USERNAME = phone
                        KyzhSpDatas.PASSWORD = code
                        "登录成功".toast()
                        loginPwdDialog?.dismiss()
                    }else{
                        "登录失败".toast()
                    }
                }
            }
        }
    }
    tvRegister.setOnClickListener {
        context.showResigiterPwdDialog(context)
        loginPwdDialog?.dismiss()
    }
    tvToLogin.setOnClickListener {
        // The next dialog is shown before this one is dismissed. Each dialog has its own
        // file-level variable, so dismissing this one does not affect the SMS dialog.
        context.showLoginDialog(context)
        loginPwdDialog?.dismiss()
    }
    return view
}

@SuppressLint("ResourceAsColor")
fun Activity.showLoginPwdDialog(context: Activity) {
    loginPwdDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog")).setView(
        getView(context)).create()
    loginPwdDialog?.show()
    val orientation = resources.configuration.orientation
    // In landscape the dialog sits at the right edge with a fixed width and full height. In
    // portrait it fills the width along the bottom and wraps its content.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

        val window: Window? = loginPwdDialog?.window
        window?.setGravity(Gravity.RIGHT) //此处可以设置dialog显示的位置
        window?.decorView?.setPadding(0, 0, 0, 0) //消除边距
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowUtil.dip2px(context, 380F)
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = lp

    } else {
        val window: Window? = loginPwdDialog?.window
        window?.setGravity(Gravity.BOTTOM) //此处可以设置dialog显示的位置
        window?.decorView?.setPadding(0, 0, 0, 0) //消除边距
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT //设置自适应
        window?.attributes = lp

    }
    // Tapping outside does not close the dialog. Closing depends on its links, a successful login,
    // or dismissLoginPwdDialog.
    loginPwdDialog?.setCanceledOnTouchOutside(false)
}
