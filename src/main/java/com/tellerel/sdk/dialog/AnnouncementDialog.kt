/*
 * Shows a single announcement dialog and fills it from the server. showAnnouncementDialogDialog
 * builds the dialog around the view from getView, shows it, and then sizes its window. getView
 * wires the close button and passes the title, content, scroll view, radio group and seven tab
 * buttons to AnnouncementLoadedCallback through UserRequest.getAnnouncement. The dialog is stored
 * in the file-level announcementDialog, which dismissAnnouncementDialog reads, so the close button
 * and outside callers act on the same instance.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Holds the last dialog built. It is replaced on each new show and stays set after dismissal.
 */
private var announcementDialog: AlertDialog? = null

fun dismissAnnouncementDialog() {
    if (announcementDialog != null && announcementDialog!!.isShowing) {
        announcementDialog!!.dismiss()
    }
}

/**
 * 公告：标题、内容，底部一排按钮切换各条公告
 */
fun Activity.showAnnouncementDialogDialog(context: Activity) {
    // A dialog already on screen is kept, so repeated calls never stack a second one.
    if (announcementDialog?.isShowing == true) {
        return
    }
    announcementDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(
            getView(context)
        )
        .create()
    announcementDialog?.setCanceledOnTouchOutside(false)
    // Window attributes are changed after show(), on the window the dialog is actually using.
    announcementDialog?.show()
    val window: Window? = announcementDialog?.window
    window?.setGravity(Gravity.CENTER)
    val params: WindowManager.LayoutParams? = window?.attributes
    // Landscape gets a fixed 460dp width, centred. Portrait spans the full screen width. Height
    // always wraps the content.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        params?.width = WindowUtil.dip2px(context, 460f)
    } else {
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
    }
    params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
    window?.attributes = params
}

private fun Context.getView(context: Activity): View {
    val mDialogView: View = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_announcement_dialog"), null)
    val close = mDialogView.findViewById<ImageView>(CPResourceUtil.getId("close"))
    val announceTitle = mDialogView.findViewById<TextView>(CPResourceUtil.getId("announceTitle"))
    val textContent = mDialogView.findViewById<TextView>(CPResourceUtil.getId("textContent"))
    val scrollView = mDialogView.findViewById<ScrollView>(CPResourceUtil.getId("scrollView"))
    val rgGroup = mDialogView.findViewById<RadioGroup>(CPResourceUtil.getId("rgGroup"))
    val radioOne = mDialogView.findViewById<RadioButton>(CPResourceUtil.getId("radio_one"))
    val radioTwo = mDialogView.findViewById<RadioButton>(CPResourceUtil.getId("radio_two"))
    val radioThree = mDialogView.findViewById<RadioButton>(CPResourceUtil.getId("radio_three"))
    val radioFour = mDialogView.findViewById<RadioButton>(CPResourceUtil.getId("radio_four"))
    val radioFive = mDialogView.findViewById<RadioButton>(CPResourceUtil.getId("radio_five"))
    val radioSix = mDialogView.findViewById<RadioButton>(CPResourceUtil.getId("radio_six"))
    val radioSeven = mDialogView.findViewById<RadioButton>(CPResourceUtil.getId("radio_seven"))

    // Closes through the shared dismiss function, which acts on the stored dialog.
    close.setOnClickListener {
        dismissAnnouncementDialog()
    }

    // 先显示第一条
    radioOne.isChecked = true
    // The callback gets every view it needs to show the loaded announcements and to switch between
    // them by tab.
    UserRequest.getAnnouncement(
        AnnouncementLoadedCallback(
            textContent, announceTitle,
            radioOne, radioTwo, radioThree, radioFour, radioFive, radioSix, radioSeven,
            rgGroup, scrollView
        )
    )
    return mDialogView
}
