/*
 * Hands the currency-image reply straight to the listener without checking code, which the caller
 * must inspect; only a failed call or a null body produces a toast.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.PayCashBean
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 充值币种图（调用方自己看 code）
 */
class PayCashCallback(private val listener: (PayCashBean) -> Unit) : Callback<PayCashBean> {
    override fun onFailure(call: Call<PayCashBean>, t: Throwable) {
        dismissLoadingDialog()
        "充值币种获取失败".toast()
    }

    override fun onResponse(call: Call<PayCashBean>, response: Response<PayCashBean>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "充值币种获取失败".toast()
        }
        // Any code, error codes included, reaches the listener.
        response.body()?.let {
            listener(it)
        }
    }
}
