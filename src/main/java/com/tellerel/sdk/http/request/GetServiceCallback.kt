/*
 * Processes the customer-service contact reply: code 1 runs the listener with the Service from
 * data as receiver, other codes toast the server message, and a failed call shows an exception
 * dialog on the activity.
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.Service
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 联系客服信息
 */
class GetServiceCallback(private val context: Activity, private val listener: Service.() -> Unit) :
    Callback<Code<Service>> {
    override fun onFailure(call: Call<Code<Service>>, t: Throwable) {
        dismissLoadingDialog()
        // The dialog title is fixed, and its message is the Throwable's toString, which is its
        // class name followed by its message.
        context.showExceptionDialog("UnKnown", "$t") {}
    }

    override fun onResponse(call: Call<Code<Service>>, response: Response<Code<Service>>) {
        dismissLoadingDialog()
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
