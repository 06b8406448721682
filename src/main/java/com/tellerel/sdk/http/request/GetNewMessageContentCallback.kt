/*
 * Retrofit callback for the message list. It closes the loading dialog first and toasts on failure
 * or an empty body. A body with code 1 goes to the listener, and other codes toast the server
 * message.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.NewMessageBean
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 信息列表
 */
class GetNewMessageContentCallback(private val listener: (NewMessageBean?) -> Unit) : Callback<NewMessageBean> {
    override fun onFailure(call: Call<NewMessageBean>, t: Throwable) {
        dismissLoadingDialog()
        "信息获取失败".toast()
    }

    override fun onResponse(call: Call<NewMessageBean>, response: Response<NewMessageBean>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "信息获取失败".toast()
        }
        response.body()?.let {
            if (it.code == 1) {
                listener(it)
            } else {
                it.message.toast()
            }
        }
    }
}
