/*
 * Handles the real-name info reply: on code 1 it stores the name and ID number from data in
 * KyzhSpDatas before calling the listener, while a failed call and other codes only toast.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.VerifyInfo
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 实名认证信息：保存姓名与身份证号后交给 listener
 */
class GetVerifyInfoCallback(private val listener: (VerifyInfo) -> Unit) : Callback<Code<VerifyInfo>> {
    override fun onFailure(call: Call<Code<VerifyInfo>>, t: Throwable) {
        dismissLoadingDialog()
        "实名信息获取失败".toast()
    }

    override fun onResponse(call: Call<Code<VerifyInfo>>, response: Response<Code<VerifyInfo>>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "实名信息获取失败".toast()
        }
        response.body()?.let {
            if (it.code == 1) {
                // Only name and idcard are stored here; the listener still receives the whole
                // VerifyInfo.
                KyzhSpDatas.VERIFY_NAME = it.data.name
                KyzhSpDatas.VERIFY_NUM = it.data.idcard
                listener(it.data)
            } else {
                it.message.toast()
            }
        }
    }
}
