/*
 * Maps the role-info upload reply onto PushRoleListener: success on code 1, otherwise error with
 * the Throwable's text, a fixed message for a null body, or the server's message. It shows no
 * dialogs or toasts.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.listener.PushRoleListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 上传角色信息
 */
class PushRoleInfoCallback(private val listener: PushRoleListener) : Callback<Code<String>> {
    override fun onFailure(call: Call<Code<String>>, t: Throwable) {
        listener.error("$t")
    }

    override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {
        val body = response.body()
        when {
            body == null -> listener.error("上传角色信息失败")
            body.code == 1 -> listener.success()
            else -> listener.error(body.message)
        }
    }
}
