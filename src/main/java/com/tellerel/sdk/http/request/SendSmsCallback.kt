/*
 * Completes a send-SMS-code request: the server's message is toasted whatever the code, and on
 * code 1 the session id in data is passed to the listener.
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 发送短信验证码，data 为会话 id
 */
class SendSmsCallback(private val context: Activity, private val listener: String.(String) -> Unit) :
    Callback<Code<String>> {
    override fun onFailure(call: Call<Code<String>>, t: Throwable) {
        dismissLoadingDialog()
        context.showExceptionDialog("UnKnown", "$t") {}
    }

    override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "验证码发送失败,请稍后重试".toast()
        }
        response.body()?.let {
            it.message.toast()
            if (it.code == 1) {
                // The listener's type takes a String receiver and a String argument, and both get
                // the session id, so this and it are equal inside the listener.
                listener(it.data, it.data)
            }
        }
    }
}
