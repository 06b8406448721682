/*
 * Retrofit callback for the coupon icon request. Both outcomes first dismiss the loading dialog. A
 * failure or empty body then shows a toast, a body with code 1 goes to the listener as its
 * receiver, and any other code toasts the server message.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.CouponImg
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 代金券图标
 */
class GetCouponImgInfoCallback(private val listener: CouponImg.() -> Unit) : Callback<CouponImg> {
    override fun onFailure(call: Call<CouponImg>, t: Throwable) {
        dismissLoadingDialog()
        "代金券图标获取失败".toast()
    }

    override fun onResponse(call: Call<CouponImg>, response: Response<CouponImg>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "代金券图标获取失败".toast()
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
