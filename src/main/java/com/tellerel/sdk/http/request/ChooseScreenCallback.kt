/*
 * Fetches a ChooseScreen result. dismissLoadingDialog runs on every outcome, failures end with no
 * message, and any non-null body is passed to listener whatever its code.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.ChooseScreen
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChooseScreenCallback(
    private val listener: (ChooseScreen) -> Unit
) : Callback<ChooseScreen> {
    override fun onFailure(call: Call<ChooseScreen>, t: Throwable) {
        dismissLoadingDialog()
    }

    override fun onResponse(call: Call<ChooseScreen>, response: Response<ChooseScreen>) {
        dismissLoadingDialog()
        if (response.body() == null)
            "修改小号名字失败".toast()
        response.body()?.let { body ->
            KyzhSpDatas.screenTjh=body.code
            listener(body)
        }
    }

}
