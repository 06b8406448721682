/*
 * Completes a mark-as-read request: the loading dialog closes on every path, and the listener runs
 * only for a body whose code is 1.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.ReadBean
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 标记已读
 */
class GetNewMessageReadCallback(private val listener: (ReadBean?) -> Unit) : Callback<ReadBean> {
    override fun onFailure(call: Call<ReadBean>, t: Throwable) {
        dismissLoadingDialog()
        "标记已读失败".toast()
    }

    override fun onResponse(call: Call<ReadBean>, response: Response<ReadBean>) {
        dismissLoadingDialog()
        // A null body, which Retrofit returns for non-2xx replies, only produces this toast; the
        // listener is not called.
        if (response.body() == null) {
            "标记已读失败".toast()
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
