/*
 * Handles the reply to a voucher claim by reaching back through claimCallback.task. Its context
 * hosts the exception dialog on failure, and its listener runs when the body's code is 1, after
 * the server message is toasted.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CouponClaimResultCallback(private val claimCallback: CouponClaimCallback) :
    Callback<Code<String>> {
    override fun onFailure(call: Call<Code<String>>, t: Throwable) {
        dismissLoadingDialog()
        claimCallback.task.context.showExceptionDialog("UnKnown", "$t") {}
    }

    override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {
        // dismissLoadingDialog runs before any toast or listener call on this path, as it does
        // before the dialog in onFailure.
        dismissLoadingDialog()
        if (response.body() == null) {
            "领取代金券失败".toast()
        }
        response.body()?.let { body ->
            body.message.toast()
            if (body.code == 1) {
                claimCallback.task.listener()
            }
        }
    }
}
