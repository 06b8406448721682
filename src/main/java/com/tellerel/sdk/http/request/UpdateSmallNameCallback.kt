/*
 * Delivers a small-account rename reply. After the loading dialog is dismissed, any non-null
 * AddSamll body goes to listener without a code check, so the caller must judge success.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.AddSamll
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UpdateSmallNameCallback(val listener: (AddSamll) -> Unit) : Callback<AddSamll> {
    override fun onFailure(call: Call<AddSamll>, t: Throwable) {
        dismissLoadingDialog()
        "修改小号名字失败".toast()
    }

    override fun onResponse(call: Call<AddSamll>, response: Response<AddSamll>) {
        dismissLoadingDialog()
        // A null body only shows a toast, and listener is not called.
        if (response.body() == null) {
            "修改小号名字失败".toast()
        }

        response.body()?.apply {
            listener.invoke(this)
        }

    }
}
