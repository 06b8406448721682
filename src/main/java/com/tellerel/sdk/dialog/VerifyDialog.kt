/*
 * Builds and shows a real-name verification dialog: showVerifyyDialog wraps the view from getView
 * in a dialog, keeps it in the file-level verifyDialog and sizes the window by orientation, and
 * verifyDialog() closes it. getView shows one of two sections based on KyzhSpDatas.IDCARD_VERIFY,
 * and when that flag is true it calls UserRequest.getVerifyInfo, whose callback copies the stored
 * name and number into the labels. Submitting passes the typed name and ID number to
 * UserRequest.verify, whose callback clears the stored fields.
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
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Holds only the latest dialog; a new show replaces it without closing the old one.
 */
private var verifyDialog: AlertDialog? = null

fun Activity.showVerifyyDialog(context: Activity) {
    verifyDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
            .setView(getView(this, context))
            .create()
    verifyDialog?.show()
    // Landscape docks a full-height 380 dp panel on the right; portrait uses a full-width bottom
    // sheet.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
        val window = verifyDialog?.window
        window?.setGravity(Gravity.RIGHT)
        window?.decorView?.setPadding(0,0,0,0)
        val lp = window?.attributes
        lp?.width = WindowUtil.dip2px(context, 380.0f)//宽高可设置具体大小
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = lp
    } else {
        val window = verifyDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0,0,0,0)
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT//宽高可设置具体大小
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
    }
}

/**
 * Only dismisses the stored dialog, and only while it is showing; it never creates one.
 */
fun verifyDialog() {
    verifyDialog?.let {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}

private fun getView(context: Context,activity: Activity): View {
    val view = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_verify_dialog"), null)
    val goBackTv = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val nameTv = view.findViewById<TextView>(CPResourceUtil.getId("userName"))
    val numTv = view.findViewById<TextView>(CPResourceUtil.getId("userNum"))
    val nameEt = view.findViewById<EditText>(CPResourceUtil.getId("etName"))
    val numEt = view.findViewById<EditText>(CPResourceUtil.getId("etNum"))
    val submitBtn = view.findViewById<Button>(CPResourceUtil.getId("btSubmit"))
    val okVerifyRo = view.findViewById<RelativeLayout>(CPResourceUtil.getId("ok_verify"))
    val noVerifyRo = view.findViewById<RelativeLayout>(CPResourceUtil.getId("no_verify"))
    // Reopens the home dialog with "1", then closes this one.
    goBackTv.setOnClickListener {
        activity.showHomeDialog("1",activity)
        verifyDialog?.dismiss()
    }
    if (KyzhSpDatas.IDCARD_VERIFY){
        // The labels are set only when this callback runs, which can be after the view has been
        // returned and shown.
        UserRequest.getVerifyInfo {
            nameTv.text = KyzhSpDatas.VERIFY_NAME
            numTv.text = KyzhSpDatas.VERIFY_NUM
        }
        okVerifyRo.visibility = View.GONE
        noVerifyRo.visibility = View.VISIBLE
    }else{
        okVerifyRo.visibility = View.VISIBLE
        noVerifyRo.visibility = View.GONE
    }
    submitBtn.setOnClickListener {
        val realName = nameEt.text.toString().trim()
        val idNum = numEt.text.toString().trim()
        // The callback sets VERIFY_NAME and VERIFY_NUM to empty strings; the labels already filled
        // are left unchanged.
        UserRequest.verify(activity,realName,idNum){
            KyzhSpDatas.VERIFY_NAME = ""
            KyzhSpDatas.VERIFY_NUM = ""
        }
    }
    return view
}
