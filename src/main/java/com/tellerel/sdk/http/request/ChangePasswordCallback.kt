/*
 * Handles the reply to a password change the same way as the account variant. A body's message is
 * always toasted, and code 1 closes the update-password dialog through dismissUpdatePwdDialog
 * before opening the home dialog with "1".
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.dialog.dismissUpdatePwdDialog
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.dialog.showHomeDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 设置|修改密码
 */
class ChangePasswordCallback(private val context: Activity) : Callback<Code<String>> {
    override fun onFailure(call: Call<Code<String>>, t: Throwable) {
        context.showExceptionDialog("UnKnow", "$t") {

        }

    }

    override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {

        if (response.body() == null) {
            "修改密码失败,请稍后重试".toast()
        }
        response.body()?.let { body ->
            body.message.toast()
            // Failures and non-1 codes leave the update-password dialog open, since
            // dismissUpdatePwdDialog runs only on this branch.
            if (body.code == 1) {
                dismissUpdatePwdDialog()
                context.showHomeDialog("1", context)
            }
        }
    }
}
