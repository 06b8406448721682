/*
 * Shows a non-cancelable dialog with a guest account's user name, password and a login button. If
 * the bean already carries a token, the click stores the session in KyzhSpDatas without any
 * request. Otherwise it logs in through LoginRequest.accountLogin with the same credentials. The
 * dialog closes only on success or through dismissGuestDialog, and the listener hears success, or
 * error with the user name when the request fails.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.tellerel.sdk.beans.AccountLogin
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.listener.GuestLoginListener
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.toast

private var guestDialog: AlertDialog? = null
fun dismissGuestDialog() {
    if (guestDialog != null && guestDialog?.isShowing == true) {
        guestDialog?.dismiss()
    }
}

private fun Activity.getView(bean: AccountLogin, listener: GuestLoginListener): View {
    val rootView = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_dialog_guest_login_view"), null)
    val tvUserName = rootView.findViewById<TextView>(CPResourceUtil.getId("tvUserName"))
    val tvPassword = rootView.findViewById<TextView>(CPResourceUtil.getId("tvPassword"))
    val btLogin = rootView.findViewById<Button>(CPResourceUtil.getId("btLogin"))
    tvUserName.text = bean.user_name
    tvPassword.text = bean.passwd
    btLogin.setOnClickListener {
        // An empty token means no session yet, so the credentials are sent through LoginRequest;
        // on failure the dialog stays open for another try.
        if (bean.token.isEmpty()) {
            LoginRequest.accountLogin(this, bean.user_name, bean.passwd) {
                when (it) {
                    true -> {
                        listener.success()
                        guestDialog?.dismiss()
                    }
                    else -> {
                        listener.error(bean.user_name)
                    }
                }
            }
        } else {
            KyzhSpDatas.TOKEN = bean.token
            KyzhSpDatas.PRE_TOKEN = bean.token
            // Only idcard_verify equal to 1 counts as verified; any other value stores false, and
            // showVerify copies that result.
            KyzhSpDatas.IDCARD_VERIFY = bean.idcard_verify == 1
            KyzhSpDatas.showVerify = KyzhSpDatas.IDCARD_VERIFY
            KyzhSpDatas.uid = bean.uid
            KyzhSpDatas.GUEST_PASSWORD = bean.passwd
            KyzhSpDatas.GUEST_USERNAME = bean.user_name
            toast("登录成功")
            listener.success()
            guestDialog?.dismiss()
        }
    }
    return rootView
}

fun Activity.showGuestLoginView(bean: AccountLogin, listener: GuestLoginListener) {
    guestDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhGuestLoginDialog"))
            .setView(getView(bean, listener)).setCancelable(false).create()
    guestDialog?.show()
    if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // Landscape adds only FLAG_FULLSCREEN to the Activity window, without the immersive
        // system-UI flags.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
