/*
 * Retrofit callback for customer service info. Both outcomes first close the loading dialog. A
 * failure or empty body shows a toast, code 1 passes the body's data to the listener, and other
 * codes toast the server message.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.CustomerServiceBean
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 客服信息
 */
class GetCustomerServiceCallback(private val listener: (CustomerServiceBean?) -> Unit) : Callback<Code<CustomerServiceBean>> {
    override fun onFailure(call: Call<Code<CustomerServiceBean>>, t: Throwable) {
        dismissLoadingDialog()
        "客服信息获取失败".toast()
    }

    override fun onResponse(call: Call<Code<CustomerServiceBean>>, response: Response<Code<CustomerServiceBean>>) {
        dismissLoadingDialog()
        // An empty body toasts here and then skips the block below.
        if (response.body() == null) {
            "客服信息获取失败".toast()
        }
        response.body()?.let {
            if (it.code == 1) {
                listener(it.data)
            } else {
                it.message.toast()
            }
        }
    }
}
