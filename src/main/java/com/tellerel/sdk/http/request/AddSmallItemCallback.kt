/*
 * Retrofit callback for adding a small account. Every outcome first calls dismissLoadingDialog. A
 * failed call or an empty body shows a fixed failure toast. A body reaches listener only when its
 * code is 1; otherwise its message is toasted.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.AddSamll
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddSmallItemCallback(val listener: (AddSamll) -> Unit) : Callback<AddSamll> {
    override fun onFailure(call: Call<AddSamll>, t: Throwable) {
        dismissLoadingDialog()
        "添加小号失败".toast()
    }

    override fun onResponse(call: Call<AddSamll>, response: Response<AddSamll>) {
        dismissLoadingDialog()
        // A null body gets only this toast, because the let block below is then skipped and
        // listener never runs.
        if (response.body() == null)
            "添加小号失败".toast()
        response.body()?.let {
            if (it.code == 1)
                listener(it)
            else
                it.message.toast()
        }
    }
}
