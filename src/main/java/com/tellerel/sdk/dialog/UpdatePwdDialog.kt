/*
 * Builds and shows a password-change dialog whose form depends on how the user logged in, read
 * from KyzhSpDatas.LOGINWAY. showUpdatePwdDialog wraps the view from getView in a dialog, keeps it
 * in the file-level updatePwdDialog so dismissUpdatePwdDialog and the back button can close it,
 * then sizes the window by orientation. With LOGINWAY "0" the user types the current password and
 * the new one twice for UserRequest.changeAccountPassword. Otherwise the user first requests an
 * SMS code, whose callback stores a session id that the later UserRequest.changePassword call
 * sends along.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.SmsRequest
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.disableEdit
import com.tellerel.sdk.utils.enableEdit

/**
 * Holds only the most recently created dialog; showing again overwrites the reference without
 * dismissing the earlier dialog.
 */
private var updatePwdDialog: AlertDialog? = null

/**
 * The receiver Activity supplies the theme and orientation, while the context argument goes to the
 * dp conversion and the button actions.
 */
fun Activity.showUpdatePwdDialog(context: Activity) {
    updatePwdDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
            .setView(getView(this, context))
            .create()
    updatePwdDialog?.show()
    // In landscape the dialog is a full-height 380 dp panel on the right edge; in portrait it
    // spans the width at the bottom and wraps its content, with decor padding cleared so it
    // reaches the screen edges.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
        val window = updatePwdDialog?.window
        window?.setGravity(Gravity.RIGHT)
        window?.decorView?.setPadding(0,0,0,0)
        val lp = window?.attributes
        lp?.width = WindowUtil.dip2px(context, 380.0f)//宽高可设置具体大小
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = lp
    } else {
        val window = updatePwdDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0,0,0,0)
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT//宽高可设置具体大小
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
    }
}

/**
 * Does nothing when no dialog was created or it is already hidden.
 */
fun dismissUpdatePwdDialog() {
    updatePwdDialog?.let {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}

/**
 * Both form sections are inflated and wired, but only the one matching the login way is made
 * visible.
 */
private fun getView(context: Context,activity: Activity): View {
    val view = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_update_pwd_dialog"), null)
    val accountRo = view.findViewById<RelativeLayout>(CPResourceUtil.getId("account_ra"))
    val phoneRo = view.findViewById<RelativeLayout>(CPResourceUtil.getId("phone_ra"))
    val goBackTv = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val phoneEt = view.findViewById<EditText>(CPResourceUtil.getId("etPhone"))
    val codeEt = view.findViewById<EditText>(CPResourceUtil.getId("etPhoneCode"))
    val pwdEt = view.findViewById<EditText>(CPResourceUtil.getId("etPhonePwd"))
    val updatePwdBtn = view.findViewById<Button>(CPResourceUtil.getId("btPhoneUpdate"))
    val getCodeTv = view.findViewById<TextView>(CPResourceUtil.getId("tvGetCode"))
    val accountPwdEt = view.findViewById<EditText>(CPResourceUtil.getId("etPwd"))
    val newPwdEt = view.findViewById<EditText>(CPResourceUtil.getId("etNewPwd"))
    val newPwdAgainEt = view.findViewById<EditText>(CPResourceUtil.getId("etNewPwdAgain"))
    val updatePhonePwdBtn = view.findViewById<Button>(CPResourceUtil.getId("btPhoneLogin"))
    // Shared by the listeners below: the SMS callback writes it and the update button reads it at
    // click time, so it stays set across clicks for this view's life.
    var sessionId = ""
    // Returns to the home dialog, passing "1", before closing this one.
    goBackTv.setOnClickListener {
        activity.showHomeDialog("1",activity)
        updatePwdDialog?.dismiss()
    }
    if (KyzhSpDatas.LOGINWAY == "0") {//账号登录
        accountRo.visibility = View.VISIBLE
        phoneRo.visibility = View.GONE
        updatePhonePwdBtn.setOnClickListener {
            val accountPwd = accountPwdEt.text.toString().trim()
            val newPwd = newPwdEt.text.toString().trim()
            val newPwdAgain = newPwdAgainEt.text.toString().trim()
            // No checks happen here; the three trimmed strings, even empty ones, go straight to
            // changeAccountPassword.
            UserRequest.changeAccountPassword(activity,accountPwd,newPwd,newPwdAgain)
        }
    } else {  //手机验证登录
        accountRo.visibility = View.GONE
        phoneRo.visibility = View.VISIBLE
        getCodeTv.setOnClickListener {
            val phone = phoneEt.text.toString().trim()
            // Inside the callback `this` is the session id, and the countdown starts only once
            // that callback runs.
            SmsRequest.sendSms(activity,phone,SmsRequest.CHANGE_PASSWORD){
                sessionId = this
                // 60000 ms with 1000 ms ticks shows a falling count, e.g. 59000 ms left gives
                // "(59)"; while it runs the button is not clickable and the phone field is locked.
                object : CountDownTimer(60000, 1000) {
                    /**
                     * Restores the clickable state, normal colour and editable phone field.
                     */
                    override fun onFinish() {
                        getCodeTv.text = "重新获取验证码!"
                        getCodeTv.isClickable = true
                        getCodeTv.setTextColor(context.resources.getColor(CPResourceUtil.getColorId("textColor")))
                        enableEdit(phoneEt)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        getCodeTv.text = "验证码已发送" +
                                "(" + (millisUntilFinished / 1000).toString() + ")"
                        getCodeTv.isClickable = false
                        getCodeTv.setTextColor(context.resources.getColor(CPResourceUtil.getColorId("textColor_33")))
                        disableEdit(phoneEt)
                    }
                }.start()
            }
        }
        // Sends whatever sessionId holds at click time, so a newer code request replaces the id
        // used.
        updatePwdBtn.setOnClickListener {
            val phone = phoneEt.text.toString().trim()
            val code = codeEt.text.toString().trim()
            val newPwd = pwdEt.text.toString().trim()
            UserRequest.changePassword(activity,phone,newPwd,code,sessionId)
        }
    }
    return view
}
