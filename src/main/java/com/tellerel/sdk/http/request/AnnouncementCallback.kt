/*
 * Retrofit callback that passes an AnnouncementBean to listener only when the body exists and its
 * code is 1; failures and empty bodies show a fixed toast.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.AnnouncementBean
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 消息
 */
class AnnouncementCallback(private val listener: (AnnouncementBean) -> Unit) :
    Callback<AnnouncementBean> {
    override fun onFailure(call: Call<AnnouncementBean>, t: Throwable) {
        "公告获取失败".toast()
    }

    override fun onResponse(call: Call<AnnouncementBean>, response: Response<AnnouncementBean>) {
        if (response.body()==null){
            "公告获取失败".toast()
        }
        response.body()?.let {
            // Any other code is dropped with no toast and no listener call.
            if (it.code==1){
                listener(it)
            }
        }
    }
}
