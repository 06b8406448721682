/*
 * Shows one account-choosing dialog over an activity and fills its list from
 * UserRequest.getSmallList. It also lets the user open an info popup or add an entry. The
 * top-level dialog reference is shared by showChooseAccountDialog and dismissChooseAccountDialog,
 * so the dialog can be closed from elsewhere and a second call won't stack another copy. getView
 * builds the content, and its click handlers create nested dialogs when tapped. The add handler
 * fetches the list again in its callback and refreshes the same adapter.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Keeps the last created dialog after it is dismissed, until the next show replaces it.
 */
private var chooseAccountDialog: AlertDialog? = null

fun dismissChooseAccountDialog() {
    chooseAccountDialog?.let { if (it.isShowing) it.dismiss() }
}

fun Activity.showChooseAccountDialog(context: Activity) {
    // Returns early while the current dialog is visible, so repeated calls show only one dialog.
    if (chooseAccountDialog?.isShowing == true) return
    chooseAccountDialog = AlertDialog.Builder(
        this,
        CPResourceUtil.getStyleId("kyzhExceptionDialog")
    ).setView(getView(this, context)).create()
    chooseAccountDialog?.show()
    // The window is resized only after show(). Landscape docks a 380dp-wide, full-height panel on
    // the right. Any other orientation uses a full-width panel at the bottom, sized to its
    // content.
    val orientation = resources.configuration.orientation
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window: Window? = chooseAccountDialog?.window
        window?.setGravity(Gravity.RIGHT)
        // Zeroing the decor padding lets the panel reach the screen edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = WindowUtil.dip2px(context, 380f)
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = lp
    } else {
        val window: Window? = chooseAccountDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
    }
    // A touch outside the panel doesn't cancel it.
    chooseAccountDialog?.setCanceledOnTouchOutside(false)
}

/**
 * dialogContext inflates views and builds the child dialogs, while the activity passed as context
 * feeds the adapter and the requests.
 */
private fun getView(dialogContext: Context, context: Activity): View {
    val v = View.inflate(
        dialogContext,
        CPResourceUtil.getLayoutId("kyzh_activity_choose_account_dialog"),
        null
    )
    val listview = v.findViewById<ListView>(CPResourceUtil.getId("bjkyzh_myList"))
    val add = v.findViewById<TextView>(CPResourceUtil.getId("iv_add"))
    val smallInfo = v.findViewById<TextView>(CPResourceUtil.getId("small_info"))
    val adapter = AdapterChooseAccount(context)
    listview?.adapter = adapter
    // The callback receives the fetched list as its receiver, hands it to the adapter and redraws
    // the ListView.
    UserRequest.getSmallList(context, true) {
        adapter.setData(this)
        adapter.notifyDataSetChanged()
    }
    // The close button's listener reads this variable. It is set from builder.show() before the
    // button can be clicked.
    var qa_dialog: AlertDialog? = null
    smallInfo.setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
            val builder =
                AlertDialog.Builder(dialogContext, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
            val view = LayoutInflater.from(dialogContext)
                .inflate(CPResourceUtil.getLayoutId("bjkyzh_act_small_dialog_about"), null)
            builder.setView(view)

            val btn_close = view.findViewById<Button>(CPResourceUtil.getId("btn_close"))
            btn_close.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    qa_dialog!!.dismiss()
                }
            })
            qa_dialog = builder.show()
        }
    })
    var add_dialog: AlertDialog? = null
    add.setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
            val builder =
                AlertDialog.Builder(dialogContext, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
            val view = LayoutInflater.from(dialogContext)
                .inflate(CPResourceUtil.getLayoutId("bjkyzh_act_small_dialog_add"), null)
            builder.setView(view)
            val et_userName = view.findViewById<EditText>(CPResourceUtil.getId("et_userName"))
            val btn_bc = view.findViewById<Button>(CPResourceUtil.getId("btn_bc"))
            val btn_qx = view.findViewById<Button>(CPResourceUtil.getId("btn_qx"))
            btn_bc.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The typed name is trimmed of leading and trailing characters up to and
                    // including the space. The nested getSmallList call reloads the list into the
                    // shared adapter once the add request calls back.
                    UserRequest.addSmallItem(et_userName.text.toString().trim { it <= ' ' }) {
                        UserRequest.getSmallList(context, true) {
                            val firstName = "------------" + this[0].user_name
                            adapter.setData(this)
                            adapter.notifyDataSetChanged()
                        }
                    }
                    // The add dialog closes right after the request starts, without waiting for
                    // its callback.
                    add_dialog!!.dismiss()
                }
            })
            btn_qx.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Cancel closes the add dialog without sending any request.
                    add_dialog!!.dismiss()
                }
            })
            add_dialog = builder.show()
        }
    })
    return v
}
