/*
 * Shows a dialog with a user-name field for adding a small account, and closes it. One file-level
 * AlertDialog reference is shared by all the functions here. showAddSmallAccountDialog builds and
 * stores the dialog. addSmallAccountDialog dismisses whatever is stored, and both the cancel
 * button and the save request's callback call it. The window layout is applied after show(): in
 * landscape the dialog is docked right at 380 dp wide and full height, and otherwise it is docked
 * at the bottom at full width.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText

import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Only the newest dialog is kept, because each show call overwrites this reference, so dismissal
 * reaches only that one.
 */
private var addSmallAccountDialog:AlertDialog? = null

fun addSmallAccountDialog(){
    // Dismissing does nothing if no dialog has been built yet or if it is already hidden.
    addSmallAccountDialog?.let {
        if (it.isShowing){
            it.dismiss()
        }
    }
}

private fun Context.getView(context: Activity): View {
    val view = View.inflate(this,CPResourceUtil.getLayoutId("bjkyzh_act_small_dialog_add"),null)
    val et_userName = view.findViewById<EditText>(CPResourceUtil.getId("et_userName"))
    view.findViewById<Button>(CPResourceUtil.getId("btn_bc")).setOnClickListener {
        // The name is trimmed before sending, and the dialog closes from the request's callback
        // rather than on click.
        UserRequest.addSmallItem(et_userName.text.toString().trim()) { addSmallAccountDialog() }
    }
    view.findViewById<Button>(CPResourceUtil.getId("btn_qx")).setOnClickListener { addSmallAccountDialog() }
    return view
}


fun Activity.showAddSmallAccountDialog(context: Activity) {

    addSmallAccountDialog =  AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(getView(context))
        .create()

    // The layout changes below come after show() so they act on the dialog's created window.
    addSmallAccountDialog?.show()

    when(this.resources.configuration.orientation){
        Configuration.ORIENTATION_LANDSCAPE->{
            addSmallAccountDialog?.window?.setGravity(Gravity.RIGHT)//内容显示部分靠右
            addSmallAccountDialog?.window?.decorView?.setPadding(0, 0, 0, 0)//设置边框与内部的控件间距
            val attributes = addSmallAccountDialog?.window?.attributes
            // A width of 380 dp is converted to pixels for this context, while the height fills
            // the screen.
            attributes?.width =  WindowUtil.dip2px(context,380f)//设置对话框框的宽度
            attributes?.height = WindowManager.LayoutParams.MATCH_PARENT//设置对话框的高度
            addSmallAccountDialog?.window?.attributes = attributes//设置属性
        }else->{
        addSmallAccountDialog?.window?.setGravity(Gravity.BOTTOM)//内容显示部分靠下
        addSmallAccountDialog?.window?.decorView?.setPadding(0, 0, 0, 0)//设置边框与内部的控件间距
        val attributes = addSmallAccountDialog?.window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT//设置对话框框的宽度
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT//设置对话框的高度
        addSmallAccountDialog?.window?.attributes = attributes//设置属性
    }
    }

}
