/*
 * Shows a management dialog that lists entries fetched with UserRequest.getSmallList and shows
 * them through an AdapterManager. The back action shows the home dialog and closes this one. The
 * add action opens a second input dialog: saving sends the trimmed name through addSmallItem, and
 * when that call's callback fires, it fetches the list again and refreshes the same adapter. After
 * showing, the window is placed at the right edge in landscape or at the bottom otherwise.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Public and top-level, so other code can dismiss the dialog; each showSmallManage call replaces
 * it.
 */
var smallManageDialog: android.app.AlertDialog? = null

fun dismissSmallManageDialog() {
    smallManageDialog?.let {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}

/**
 * Private to this file, so it does not clash with other top-level getView extensions in the
 * package.
 */
private fun Context.getView(context: Activity): View {
    val view = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_activity_small_manage"), null)
    val listView = view.findViewById<ListView>(CPResourceUtil.getId("small_list"))
    val go_back = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val add_small = view.findViewById<TextView>(CPResourceUtil.getId("add_small"))
    // The input dialog is only known after builder.show() returns, and its button handlers run
    // later, by which time this has been set.
    var dialog: AlertDialog? = null
    val adapter = AdapterManager(context)
    listView?.adapter = adapter
    // Fills the adapter when the list arrives; until then the list view shows an empty adapter.
    UserRequest.getSmallList(context, true) {
        a -> "------------" + a[0].user_name
        adapter.setData(a)
        adapter.notifyDataSetChanged()
    }
    // The home dialog is shown before this one is dismissed.
    go_back.setOnClickListener {
        context.showHomeDialog("sdf", context)
        if (smallManageDialog != null) {
            smallManageDialog?.dismiss()
        }
    }
    add_small.setOnClickListener {
        val builder = AlertDialog.Builder(this@getView, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
        val linearLayout = LayoutInflater.from(this@getView).inflate(CPResourceUtil.getLayoutId("bjkyzh_act_small_dialog_add"), null)
        builder.setView(linearLayout)
        val et_userName = linearLayout.findViewById<EditText>(CPResourceUtil.getId("et_userName"))
        val btn_bc = linearLayout.findViewById<Button>(CPResourceUtil.getId("btn_bc"))
        val btn_qx = linearLayout.findViewById<Button>(CPResourceUtil.getId("btn_qx"))
        btn_bc.setOnClickListener {
            // The text is only trimmed before sending, so an empty field goes out as an empty
            // string. The list is fetched again only from this call's callback.
            UserRequest.addSmallItem(et_userName.text.toString().trim()) {
                UserRequest.getSmallList(context, true) {
                    a -> adapter.setData(a)
                    adapter.notifyDataSetChanged()
                }
            }
            // Closes the input dialog right away, without waiting for the add request; the list
            // refresh comes later.
            dialog!!.dismiss()
        }
        btn_qx.setOnClickListener {
            dialog!!.dismiss()
        }
        // show() creates and displays the dialog in one step and returns it for the button
        // handlers to dismiss.
        dialog = builder.show()
    }
    return view
}

/**
 * Creates and shows the dialog before adjusting its window, so the orientation-based size is
 * applied to the shown window.
 */
fun Activity.showSmallManage(context: Activity) {
    smallManageDialog = AlertDialog.Builder(
            this
            , CPResourceUtil.getStyleId("kyzhExceptionDialog")
    )
            .setView(getView(context))
            .create()

    smallManageDialog?.show()

    val resources = this.resources

    when (resources.configuration.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> {
            smallManageDialog?.window?.run {
                setGravity(Gravity.RIGHT)
                //去除悬浮内容与屏幕边缘的距离
                decorView?.setPadding(0, 0, 0, 0)
                val layoutParams = attributes
                layoutParams?.width = WindowUtil.dip2px(context, 380f)
                layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
                attributes = layoutParams
            }
        }
        else -> {
            smallManageDialog?.window?.run {
                setGravity(Gravity.BOTTOM)
                //去除悬浮内容与屏幕边缘的距离
                decorView?.setPadding(0, 0, 0, 0)
                val layoutParams = attributes
                layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes = layoutParams
            }
        }
    }
}
