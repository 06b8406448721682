/*
 * Handles the user-center reply, whose data is an encrypted JSON string: on code 1 it decrypts the
 * string with aesEcbDecode, parses the text into UserCenterInfo with fastjson and runs the
 * listener on the result.
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.UserCenterInfo
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.utils.aesEcbDecode
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 个人中心信息（data 为 AES 加密的 JSON）
 */
class GetUserCenterInfoCallback(private val context: Activity, private val listener: UserCenterInfo.() -> Unit) :
    Callback<Code<String>> {
    override fun onFailure(call: Call<Code<String>>, t: Throwable) {
        dismissLoadingDialog()
        context.showExceptionDialog("UnKnown", "$t") {}
    }

    override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "个人信息获取失败".toast()
        }
        response.body()?.let {
            if (it.code == 1) {
                // Decryption and parsing run inside this callback, and any exception they throw is
                // not caught here, so it propagates out of onResponse.
                listener(JSONObject.parseObject(aesEcbDecode(it.data), UserCenterInfo::class.java))
            } else {
                it.message.toast()
            }
        }
    }
}
