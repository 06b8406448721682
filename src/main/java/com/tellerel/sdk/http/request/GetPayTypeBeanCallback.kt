/*
 * Receives the supported payment methods and, on code 1, hands the PayTypeBean from data to the
 * listener; every outcome first closes the loading dialog, and errors surface only as toasts.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.PayTypeBean
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 支持的充值方式
 */
class GetPayTypeBeanCallback(private val listener: PayTypeBean.() -> Unit) : Callback<Code<PayTypeBean>> {
    override fun onFailure(call: Call<Code<PayTypeBean>>, t: Throwable) {
        dismissLoadingDialog()
        "充值方式获取失败".toast()
    }

    override fun onResponse(call: Call<Code<PayTypeBean>>, response: Response<Code<PayTypeBean>>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "充值方式获取失败".toast()
        }
        response.body()?.let {
            if (it.code == 1) {
                listener(it.data)
            } else {
                // For codes other than 1, the server's own message is shown.
                it.message.toast()
            }
        }
    }
}
