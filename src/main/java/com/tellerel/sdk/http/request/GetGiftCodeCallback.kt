/*
 * Retrofit callback for claiming a gift code. It closes the loading dialog first. Code 1 opens the
 * gift dialog with card_no and meth from the data; other codes or an empty body show a toast.
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.GiftBean
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.dialog.showGiftDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 领取礼包码，成功后弹出礼包码
 */
class GetGiftCodeCallback(private val context: Activity) :
    Callback<Code<GiftBean>> {
    override fun onFailure(call: Call<Code<GiftBean>>, t: Throwable) {
        dismissLoadingDialog()
        // A network failure opens an exception dialog titled UnKnown with the throwable's text and
        // a no-op action, instead of a toast.
        context.showExceptionDialog("UnKnown", "$t") {}
    }

    override fun onResponse(call: Call<Code<GiftBean>>, response: Response<Code<GiftBean>>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "获取礼包失败".toast()
        }
        response.body()?.let {
            if (it.code == 1) {
                context.showGiftDialog(it.data.card_no, it.data.meth)
            } else {
                it.message.toast()
            }
        }
    }
}
