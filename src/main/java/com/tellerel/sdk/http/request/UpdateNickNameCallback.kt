/*
 * Delivers a nickname-change reply. Code 1 passes the whole Code4 body to listener, other codes
 * show the server message as a toast, and a failure or a null body shows a fixed error toast. No
 * loading dialog is dismissed here.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.Code4
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UpdateNickNameCallback(val listener: (Code4) -> Unit) : Callback<Code4> {
    override fun onFailure(call: Call<Code4>, t: Throwable) {
        "修改失败".toast()
    }

    override fun onResponse(call: Call<Code4>, response: Response<Code4>) {
        if (response.body() == null) {
            "修改失败".toast()
        }

        response.body()?.apply {
            if (code == 1) {
                listener.invoke(this)
            } else {
                message.toast()
            }
        }

    }
}
