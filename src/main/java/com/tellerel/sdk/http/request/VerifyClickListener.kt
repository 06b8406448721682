/*
 * Submits the name and ID number from the two fields through UserRequest.verify and acts on its
 * reply. Code 1 marks the account verified in KyzhSpDatas, clears kvdCannotShowDialog and closes
 * the verify dialog. Code 2 closes the verify dialog and shows one that neither the back key nor
 * an outside touch can close. Other codes and a null reply leave every dialog as it is.
 */
package com.tellerel.sdk.http.request

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.kvdCannotShowDialog
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * 选小号后的实名认证弹窗：提交姓名和身份证号；
 * 通过则关掉弹窗，未成年则换成不可关闭的“不能进入游戏”弹窗
 */
internal class VerifyClickListener(
    private val userName: EditText,
    private val userNum: EditText,
    private val verfityLoadDialog: AlertDialog?,
    private var noJoinGameAdial: AlertDialog?,
    private val callback: SetSmallItemCallback
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = callback.context
        val name = userName.text.toString().trim()
        // Both inputs are trimmed, so blank entries reach verify as empty strings; no check is
        // made here.
        val num = userNum.text.toString().trim()
        val onVerify: (Code<String>?) -> Unit = { bean ->
            if (bean?.code == 1) {
                KyzhSpDatas.IDCARD_VERIFY = true
                kvdCannotShowDialog = false
                verfityLoadDialog?.dismiss()
            } else if (bean?.code == 2) {
                verfityLoadDialog?.dismiss()
                // The != true test also covers a null dialog, and the guard keeps repeated clicks
                // from stacking a second copy.
                if (noJoinGameAdial?.isShowing != true) {
                    val view = LayoutInflater.from(context).inflate(
                        CPResourceUtil.getLayoutId("bjkyzh_act_no_join_game"), null
                    )
                    noJoinGameAdial = AlertDialog.Builder(
                        context,
                        CPResourceUtil.getStyleId("kyzhLoadingDialog")
                    ).setView(view).show()
                    noJoinGameAdial?.setCanceledOnTouchOutside(false)
                    noJoinGameAdial?.setCancelable(false)
                    noJoinGameAdial?.setOnKeyListener(NoDismissKeyListener)
                }
            }
        }
        UserRequest.verify(context, name, num, onVerify)
    }
}
