/*
 * Reads the platform-coin and points reply, which arrives as a UserCoinBean itself rather than
 * inside a Code wrapper, and on success passes it to the listener as receiver.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.UserCoinBean
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 平台币与积分
 */
class GetUserCoinCallback(private val listener: UserCoinBean.() -> Unit) : Callback<UserCoinBean> {
    override fun onFailure(call: Call<UserCoinBean>, t: Throwable) {
        dismissLoadingDialog()
        "平台币获取失败".toast()
    }

    override fun onResponse(call: Call<UserCoinBean>, response: Response<UserCoinBean>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "平台币获取失败".toast()
        }
        response.body()?.let {
            // Here code is compared with the string "1"; any other value, such as "01", goes to
            // the toast branch.
            if (it.code == "1") {
                listener(it)
            } else {
                it.message.toast()
            }
        }
    }
}
