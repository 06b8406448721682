/*
 * Handles the box app's package-name reply, which arrives as a PackBean itself, and on code 1
 * passes it to the listener as receiver.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.PackBean
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 盒子 App 的包名
 */
class GetpackNameCallback(private val listener: PackBean.() -> Unit) : Callback<PackBean> {
    override fun onFailure(call: Call<PackBean>, t: Throwable) {
        dismissLoadingDialog()
        "包名获取失败".toast()
    }

    override fun onResponse(call: Call<PackBean>, response: Response<PackBean>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "包名获取失败".toast()
        }
        // Every non-1 code shows the same fixed toast instead of the server's message, and so does
        // a null body.
        response.body()?.let {
            if (it.code == 1) {
                listener(it)
            } else {
                "包名获取失败".toast()
            }
        }
    }
}
