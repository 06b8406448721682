/*
 * Loads a voucher list for an Activity. dismissLoadingDialog runs first on every outcome, a
 * failure opens an exception dialog with an empty action, and an empty body shows a fixed toast.
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import com.tellerel.sdk.beans.Codes
import com.tellerel.sdk.beans.Coupon
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CouponCallback(private val context: Activity, private val listener: ArrayList<Coupon>.(ArrayList<Coupon>) -> Unit) :
    Callback<Codes<Coupon>> {
    override fun onFailure(call: Call<Codes<Coupon>>, t: Throwable) {
        dismissLoadingDialog()

        context.showExceptionDialog("UnKnown", "$t") {}
    }

    override fun onResponse(call: Call<Codes<Coupon>>, response: Response<Codes<Coupon>>) {
        dismissLoadingDialog()

        if (response.body() == null) {
            "获取代金券列表失败".toast()
        }
        response.body()?.let {
            if (it.code == 1) {
                // listener takes ArrayList<Coupon> as both receiver and parameter, so the same
                // data list fills both roles; non-1 codes are ignored without a toast.
                listener(it.data, it.data)
            }
        }

    }
}
