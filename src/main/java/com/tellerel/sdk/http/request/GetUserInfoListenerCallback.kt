/*
 * Reports the user-info result to the game's UserInfoListener: success with the uid from data on
 * code 1, otherwise error with the Throwable's text, a fixed message for a null body, or the
 * server's message. No loading dialog is touched here.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.UserInfo
import com.tellerel.sdk.listener.UserInfoListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 获取用户信息（给游戏的 UserInfoListener：成功交出 uid）
 */
class GetUserInfoListenerCallback(private val listener: UserInfoListener) : Callback<Code<UserInfo>> {
    override fun onFailure(call: Call<Code<UserInfo>>, t: Throwable) {
        listener.error("$t")
    }

    override fun onResponse(call: Call<Code<UserInfo>>, response: Response<Code<UserInfo>>) {
        val body = response.body()
        when {
            body == null -> listener.error("获取用户信息失败")
            body.code == 1 -> listener.success(body.data.uid)
            else -> listener.error(body.message)
        }
    }
}
