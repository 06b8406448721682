/*
 * Receives the list of apps to jump to as a GoToAppBean and, on code 1, runs the listener with it
 * as receiver.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.GoToAppBean
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 跳转 App 的列表
 */
class GoToAppCallback(private val listener: GoToAppBean.() -> Unit) : Callback<GoToAppBean> {
    override fun onFailure(call: Call<GoToAppBean>, t: Throwable) {
        dismissLoadingDialog()
        "获取失败".toast()
    }

    override fun onResponse(call: Call<GoToAppBean>, response: Response<GoToAppBean>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "获取失败".toast()
        }
        // A null body and a non-1 code end in the same generic toast, so the user cannot tell them
        // apart.
        response.body()?.let {
            if (it.code == 1) {
                listener(it)
            } else {
                "获取失败".toast()
            }
        }
    }
}
