/*
 * Retrofit callback for the gift list. It closes the loading dialog first and toasts on failure or
 * an empty body. On code 1 the list is passed as both the listener's receiver and its argument;
 * otherwise the server message is toasted.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.Codes
import com.tellerel.sdk.beans.Gift
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 礼包列表
 */
class GetGiftCallback(private val listener: ArrayList<Gift>.(ArrayList<Gift>) -> Unit) : Callback<Codes<Gift>> {
    override fun onFailure(call: Call<Codes<Gift>>, t: Throwable) {
        dismissLoadingDialog()
        "礼包获取失败".toast()
    }

    override fun onResponse(call: Call<Codes<Gift>>, response: Response<Codes<Gift>>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "礼包获取失败".toast()
        }
        response.body()?.let {
            if (it.code == 1) {
                listener(it.data, it.data)
            } else {
                it.message.toast()
            }
        }
    }
}
