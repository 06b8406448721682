/*
 * Shows a dialog listing entries fetched by UserRequest.goToApp, with a back control that opens
 * the home dialog. showGoToAppDialog builds the content through getView, stores the dialog in
 * goToAppDialog and shows it. It then docks the dialog's window to the bottom edge at full width,
 * or in landscape to the right edge at full height. The back click and dismissGoToAppDialogDialog
 * both close whichever dialog that field holds.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Holds only the most recently created dialog; a new showGoToAppDialog call replaces it without
 * dismissing the previous one.
 */
private var goToAppDialog: AlertDialog? = null
fun dismissGoToAppDialogDialog() {
    if (goToAppDialog != null && goToAppDialog?.isShowing == true) {
        goToAppDialog?.dismiss()
    }
}

private fun Context.getView(context: Activity): View {
    val rootView = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_go_to_app"), null)
    val textView = rootView.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val listView = rootView.findViewById<ListView>(CPResourceUtil.getId("go_to_list"))
    // Opens the home dialog with "1" on the Activity passed in, then closes this dialog.
    textView.setOnClickListener {
        context.showHomeDialog("1", context)
        goToAppDialog?.dismiss()
    }
    val adapter = GoToAppAdapter(context)
    listView?.adapter = adapter
    // The adapter starts empty and is filled only when this callback delivers its list.
    UserRequest.goToApp {
        // Auto-scroll runs only in landscape with five or more entries; with four or fewer
        // entries, or in any other orientation, the list is just filled.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && list.size >= 5) {
            // Scroll down, then back to the top after one second
            listView.post {
                listView.smoothScrollToPosition(listView.bottom)
            }
            // With both values at 1000 ms, onFinish fires once after one second and onTick has no
            // work.
            object : CountDownTimer(1000, 1000) {
                override fun onFinish() {
                    listView.smoothScrollToPosition(0)
                }

                override fun onTick(millisUntilFinished: Long) {}
            }.start()
        }
        adapter.setData(list)
        adapter.notifyDataSetChanged()
    }
    return rootView
}

fun Activity.showGoToAppDialog(context: Activity) {
    goToAppDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
            .setView(getView(context)).create()
    goToAppDialog?.show()
    val dialog = goToAppDialog
    // Any orientation other than landscape gets the bottom-sheet layout: full width, content
    // height.
    if (this.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attr = window?.attributes
        attr?.width = WindowManager.LayoutParams.MATCH_PARENT
        attr?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = attr
    } else {
        val window = dialog?.window
        window?.setGravity(Gravity.RIGHT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attr = window?.attributes
        // In landscape the dialog is a full-height panel on the right, 380 dp wide after
        // conversion to pixels.
        attr?.width = WindowUtil.dip2px(context, 380f)
        attr?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = attr
    }
}
