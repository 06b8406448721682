/*
 * Shows the registration dialog and keeps it in a file-level field so the dismiss function and the
 * tv11 link can close it. The submit button sends the trimmed etPhone, etPhoneCode and
 * etPhoneCodeAgain values to LoginRequest.accountRegister, and tv11 switches to the login dialog.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Holds only the latest dialog. Showing again overwrites it without dismissing an earlier one.
 */
private var resigiterPwdDialog: AlertDialog? = null

/**
 * The null and isShowing checks make a call with no open dialog do nothing.
 */
fun dismissResigiterPwdDialog() {
    if (resigiterPwdDialog != null && resigiterPwdDialog!!.isShowing) {
        resigiterPwdDialog!!.dismiss()
    }
}


fun Activity.showResigiterPwdDialog(context: Activity) {

    // getView runs inside the builder chain, before resigiterPwdDialog is assigned. Its listeners
    // read the field only later, when clicked.
    resigiterPwdDialog = AlertDialog.Builder(this,CPResourceUtil.getStyleId("kyzhExceptionDialog")).setView(getView(context)
    ).create()

    resigiterPwdDialog?.show()

    // In landscape the dialog is a full-height panel docked right, 380dp converted to pixels. Zero
    // decor padding lets it reach the screen edge.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window = resigiterPwdDialog?.window
        window?.setGravity(Gravity.RIGHT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params = window?.attributes
        params?.width = WindowUtil.dip2px(context, 380f)
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
    } else {
        // In portrait it is a full-width sheet on the bottom edge, only as tall as its content.
        val window = resigiterPwdDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }
    // Outside touches no longer close the dialog, but back-press cancelling keeps the AlertDialog
    // default.
    resigiterPwdDialog?.setCanceledOnTouchOutside(false)
}


private fun Context.getView(context: Activity): View {
    val mDialogView: View = View.inflate(this,CPResourceUtil.getLayoutId("kyzh_activity_resigiter_dialog"), null)

    val etPhone = mDialogView.findViewById<EditText>(CPResourceUtil.getId("etPhone"))
    val btPhoneLogin = mDialogView.findViewById<Button>(CPResourceUtil.getId("btPhoneLogin"))
    val etPhoneCode = mDialogView.findViewById<EditText>(CPResourceUtil.getId("etPhoneCode"))
    val etPhoneCodeAgain = mDialogView.findViewById<EditText>(CPResourceUtil.getId("etPhoneCodeAgain"))
    val tv11 = mDialogView.findViewById<TextView>(CPResourceUtil.getId("tv11"))
    btPhoneLogin.setOnClickListener {
        val phone = etPhone.text.toString().trim()
        val phoneCode = etPhoneCode.text.toString().trim()
        val phoneCodeAgaian= etPhoneCodeAgain.text.toString().trim()
        LoginRequest.accountRegister(context,phone, phoneCode, phoneCodeAgaian)
    }
    tv11.setOnClickListener {
        context.showLoginDialog(context)
        if (resigiterPwdDialog != null) {
            resigiterPwdDialog!!.dismiss()
        }
    }

    return mDialogView
}
