/*
 * Shows an identity verification dialog that the user cannot cancel. Its submit button sends the
 * entered name and number through UserRequest.verify. Code 1 sets the verified flag in KyzhSpDatas
 * and closes the dialog. Code 2 opens a second blocking dialog and closes this one. Other codes
 * leave the dialog open for another try. kvdCannotShowDialog and the stored dialog's showing state
 * together stop showVerify from opening a duplicate.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

private var verifyDialog: AlertDialog? = null
/**
 * When this is true, showVerify does nothing, and because it is public, other code can suppress
 * the dialog.
 */
var kvdCannotShowDialog = false

fun dismissVerifyDialog() {
    if (verifyDialog?.isShowing == true) {
        verifyDialog?.dismiss()
    }
}

private fun Activity.getView(): View {
    val view =
        View.inflate(this, CPResourceUtil.getLayoutId("kyzh_dialog_verify"), null)
    val btSubmit = view.findViewById<Button>(CPResourceUtil.getId("btSubmit"))

    btSubmit.setOnClickListener {
        // The fields are read on each click, so the current trimmed text is sent, and empty input
        // is passed on as it is.
        val etName = view.findViewById<EditText>(CPResourceUtil.getId("etName"))
        val name = etName.text.toString().trim()
        val etNum = view.findViewById<EditText>(CPResourceUtil.getId("etNum"))
        val num: String = etNum.text.toString().trim()

        UserRequest.verify(this@getView, name, num) {
            code.toString()
            if (code == 1) {
                KyzhSpDatas.IDCARD_VERIFY = true
                dismissVerifyDialog()
            } else if (code == 2) {
                // Show a blocking dialog that cannot be cancelled
                val dialog: AlertDialog? = AlertDialog.Builder(
                    this@getView,
                    CPResourceUtil.getStyleId("kyzhLoadingDialog")
                ).setView(
                    LayoutInflater.from(this@getView)
                        .inflate(CPResourceUtil.getLayoutId("bjkyzh_act_no_join_game"), null)
                ).show()
                dialog?.setCanceledOnTouchOutside(false)
                dialog?.setCancelable(false)

                dismissVerifyDialog()
            }
        }
    }

    return view
}

fun Activity.showVerify() {
    // A call made while the dialog is already up is ignored, so only one instance is ever held
    // here.
    if (!kvdCannotShowDialog && verifyDialog?.isShowing != true) {
        verifyDialog = AlertDialog.Builder(
            this, CPResourceUtil.getStyleId("kyzhGuestLoginDialog")
        ).setView(
            getView()
        ).create()
        verifyDialog?.setCanceledOnTouchOutside(false)
        verifyDialog?.setCancelable(false)

        // In landscape, the activity's own window is made fullscreen, not the dialog's window.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        verifyDialog?.show()
    }
}
