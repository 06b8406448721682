/*
 * Shows a gift-code dialog with one button that passes the code to copyText, shows a confirmation
 * toast and closes the dialog. showGiftDialog stores the dialog in giftDialog so that
 * dismissGiftDialog can close it. In landscape, it also puts the host Activity's window into
 * fullscreen immersive mode.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.copyText
import com.tellerel.sdk.utils.toast

private var giftDialog: AlertDialog? = null
fun dismissGiftDialog() {
    if (giftDialog != null && giftDialog?.isShowing == true) {
        giftDialog?.dismiss()
    }
}

private fun Context.getView(message: String, tips: String): View {
    val rootView = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_gift_view"), null)
    val tvTitle = rootView.findViewById<TextView>(CPResourceUtil.getId("tvTitle"))
    val tvContent = rootView.findViewById<TextView>(CPResourceUtil.getId("tvContent"))
    val tvClose = rootView.findViewById<TextView>(CPResourceUtil.getId("tvClose"))
    val tvTips = rootView.findViewById<TextView>(CPResourceUtil.getId("tips"))
    // The labels are fixed: the title reads "gift code", the content shows the code after that
    // same label, and the close view is relabelled "copy".
    tvTitle.text = "礼包码"
    tvContent.text = "礼包码：$message"
    tvClose.text = "复制"
    // An empty tips string clears the tips view rather than leaving a bare "usage:" prefix.
    if (tips.isNotEmpty()) {
        tvTips.text = "使用方法:$tips"
    } else {
        tvTips.text = ""
    }
    // Only the bare code is copied, not the labelled text shown in tvContent.
    tvClose.setOnClickListener {
        copyText(message)
        toast("礼包码复制成功,请进入游戏使用")
        giftDialog?.dismiss()
    }
    return rootView
}


fun Activity.showGiftDialog(message: String, tips: String) {
    giftDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
            .setView(getView(message, tips)).create()
    giftDialog?.show()
    if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
    }
}
