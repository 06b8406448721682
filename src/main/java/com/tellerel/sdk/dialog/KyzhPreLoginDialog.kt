/*
 * Shows a pre-login dialog with the user's name and avatar from a UserCenterInfo. The dialog is
 * held in a file-level field, so the login button, the tv3 view and dismissPreDialog can all close
 * it. The login button closes the dialog before it runs the caller's listener.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.beans.UserCenterInfo
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

/**
 * Holds the most recent dialog, and each call to showpreLoginView replaces it.
 */
private var preDialog: AlertDialog? = null

fun dismissPreDialog() {
    if (preDialog?.isShowing == true) {
        preDialog?.dismiss()
    }
}

fun Activity.getView(bean: UserCenterInfo, listener: () -> Unit): View {
    val view = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_dialog_prelogin"), null)

    val iv = view.findViewById<ImageView>(CPResourceUtil.getId("iv1"))
    val tv2 = view.findViewById<TextView>(CPResourceUtil.getId("tv2"))
    val tv3 = view.findViewById<TextView>(CPResourceUtil.getId("tv3"))
    val btLogin = view.findViewById<Button>(CPResourceUtil.getId("btLogin"))
    tv2.text = bean.user.user_name
    loadImage(iv, this, bean.user.head)

    btLogin.setOnClickListener {
        preDialog?.dismiss()
        listener.invoke()
    }
    tv3.setOnClickListener {
        preDialog?.dismiss()
    }

    return view
}

fun Activity.showpreLoginView(bean: UserCenterInfo, listener: () -> Unit) {
    preDialog = AlertDialog.Builder(
        this, CPResourceUtil.getStyleId("kyzhPreLoginDialog")
    ).setView(
        getView(bean, listener)
    ).create()

    // When the activity is destroyed, nothing is shown, but the field still holds the created
    // dialog.
    if (!isDestroyed) preDialog?.show()
}
