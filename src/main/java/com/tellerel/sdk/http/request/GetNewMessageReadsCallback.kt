/*
 * Delivers the unread-message check to its listener whatever code the body carries, so the caller
 * does the code test; a failed call or a null body only toasts.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.ReadBean
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 是否有未读信息（调用方自己看 code：1 有，0 无）
 */
class GetNewMessageReadsCallback(private val listener: ReadBean.() -> Unit) : Callback<ReadBean> {
    override fun onFailure(call: Call<ReadBean>, t: Throwable) {
        dismissLoadingDialog()
        "信息获取失败".toast()
    }

    override fun onResponse(call: Call<ReadBean>, response: Response<ReadBean>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "信息获取失败".toast()
        }
        // There is no code check here, so a code 0 reply reaches the listener too.
        response.body()?.let {
            listener(it)
        }
    }
}
