/*
 * Shows a dialog with a title, some content and one confirm button, which runs the caller's
 * listener and then closes the dialog. showDescDialog, the button handler and
 * dismissshowDescDialog all share the file-private field that holds the dialog.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.tellerel.sdk.utils.CPResourceUtil

private var loadingDialog: AlertDialog? = null

fun dismissshowDescDialog() {
    if (loadingDialog?.isShowing == true) {
        loadingDialog?.dismiss()
    }
}

private fun Activity.getView(title: String, content: String, listener: () -> Unit): View {
    val view =
        View.inflate(this, CPResourceUtil.getLayoutId("dialog_desc"), null)
    val tvTitle = view.findViewById<TextView>(CPResourceUtil.getId("tvTitle"))
    val tvContent = view.findViewById<TextView>(CPResourceUtil.getId("tvContent"))
    val btSure = view.findViewById<TextView>(CPResourceUtil.getId("btSure"))

    tvTitle.text = title
    tvContent.text = content
    btSure.setOnClickListener {
        listener.invoke()
        loadingDialog?.dismiss()
    }
    return view
}

fun Activity.showDescDialog(title: String, content: String, listener: () -> Unit) {
    loadingDialog = AlertDialog.Builder(
        this, CPResourceUtil.getStyleId("kyzhGuestLoginDialog")
    ).setView(
        getView(title, content, listener)
    ).create()

    // A destroyed activity gets no dialog, but loadingDialog still points at the one just created.
    if (!isDestroyed) loadingDialog?.show()
}
