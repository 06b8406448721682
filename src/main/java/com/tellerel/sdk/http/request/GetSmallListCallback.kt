/*
 * Handles the reply for the alt-account list and calls the listener on code 1; a failed call shows
 * an exception dialog, while a null body or another code toasts.
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import com.tellerel.sdk.beans.Codes
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 小号列表
 */
class GetSmallListCallback(private val context: Activity, private val listener: ArrayList<SmallBeanItem>.(ArrayList<SmallBeanItem>) -> Unit) :
    Callback<Codes<SmallBeanItem>> {
    override fun onFailure(call: Call<Codes<SmallBeanItem>>, t: Throwable) {
        dismissLoadingDialog()
        context.showExceptionDialog("UnKnown", "$t") {}
    }

    override fun onResponse(call: Call<Codes<SmallBeanItem>>, response: Response<Codes<SmallBeanItem>>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "小号列表获取失败".toast()
        }
        response.body()?.let {
            if (it.code == 1) {
                // The listener's type takes the list both as receiver and as argument, so the same
                // data list is passed twice, and inside the listener this and it are one object.
                listener(it.data, it.data)
            } else {
                it.message.toast()
            }
        }
    }
}
