/*
 * Retrofit callback for server opening info. It closes the loading dialog first and toasts on
 * failure or an empty body. Any other body goes to the listener as its receiver, whatever its
 * code.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.KaiFuBean
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 开服信息（调用方自己看 code：不为 1 时显示 message）
 */
class GetKaiFuCallback(private val listener: KaiFuBean.() -> Unit) : Callback<KaiFuBean> {
    override fun onFailure(call: Call<KaiFuBean>, t: Throwable) {
        dismissLoadingDialog()
        "开服信息获取失败".toast()
    }

    override fun onResponse(call: Call<KaiFuBean>, response: Response<KaiFuBean>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "开服信息获取失败".toast()
        }
        response.body()?.let {
            listener(it)
        }
    }
}
