/*
 * Retrofit callback for rebate info. It closes the loading dialog first and toasts on failure or
 * an empty body. On code 1 it hands the listener the whole response wrapper rather than its data;
 * other codes toast the server message.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.FanLiBean
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 返利信息
 */
class GetFanLiCallback(private val listener: (Code<FanLiBean>?) -> Unit) : Callback<Code<FanLiBean>> {
    override fun onFailure(call: Call<Code<FanLiBean>>, t: Throwable) {
        dismissLoadingDialog()
        "返利信息获取失败".toast()
    }

    override fun onResponse(call: Call<Code<FanLiBean>>, response: Response<Code<FanLiBean>>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "返利信息获取失败".toast()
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
