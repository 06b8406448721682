/*
 * Reports the result of unbinding an email. The server message is shown as a toast for any
 * non-null body, and listener runs only when code is 1. A network failure shows an exception
 * dialog instead.
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UnbindEmailCallback(val context:Activity ,val listener: () -> Unit) : Callback<Code<String>> {
    override fun onFailure(call: Call<Code<String>>, t: Throwable) {
        context.showExceptionDialog("UnKnow", t.toString()) { }
        dismissLoadingDialog()
    }

    override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {
        // A null body only shows a toast, and dismissLoadingDialog still runs below.
        if (response.body() == null) {
            "解除绑定失败,请稍后重试".toast()
        }


        dismissLoadingDialog()
        response.body()?.apply {
            message.toast()
            if (code == 1) {
                listener.invoke()
            }
        }
    }
}
