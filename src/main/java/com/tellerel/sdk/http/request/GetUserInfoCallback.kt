/*
 * Checks the saved token by fetching user info and, unlike the sibling callbacks, also answers the
 * listener on failure: on code 1 it passes the decrypted UserCenterInfo and true, and on a failed
 * call, a null body or any other code it passes an empty UserCenterInfo and false.
 */
package com.tellerel.sdk.http.request

import com.alibaba.fastjson.JSONObject
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.UserCenterInfo
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.aesEcbDecode
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 用保存的 token 取用户信息：token 有效时交给 listener（信息, true），否则（空信息, false）
 */
class GetUserInfoCallback(private val listener: (UserCenterInfo, Boolean) -> Unit) : Callback<Code<String>> {
    override fun onFailure(call: Call<Code<String>>, t: Throwable) {
        dismissLoadingDialog()
        "用户信息获取失败".toast()
        // Calling back with false lets the caller continue its flow even when the request never
        // got a reply.
        listener(UserCenterInfo(), false)
    }

    override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {
        dismissLoadingDialog()
        val body = response.body()
        if (body == null) {
            "用户信息获取失败".toast()
            listener(UserCenterInfo(), false)
        } else if (body.code == 1) {
            listener(JSONObject.parseObject(aesEcbDecode(body.data), UserCenterInfo::class.java), true)
        } else {
            body.message.toast()
            listener(UserCenterInfo(), false)
        }
    }
}
