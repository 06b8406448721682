/*
 * Handles the reply to submitting a package name: on code 1 the Code4 body goes to the listener,
 * other codes toast its message, and a failed call toasts a fixed text.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.Code4
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 提交包名
 */
class PostPackNameCallback(private val listener: (Code4?) -> Unit) : Callback<Code4> {
    override fun onFailure(call: Call<Code4>, t: Throwable) {
        dismissLoadingDialog()
        "提交包名失败".toast()
    }

    override fun onResponse(call: Call<Code4>, response: Response<Code4>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "提交包名失败".toast()
        }
        response.body()?.let {
            if (it.code == 1) {
                // The listener's type accepts null, but this class only ever passes it a non-null
                // body.
                listener(it)
            } else {
                it.message.toast()
            }
        }
    }
}
