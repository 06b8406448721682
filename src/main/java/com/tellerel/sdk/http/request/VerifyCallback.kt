/*
 * Reports a real-name verification reply and calls listener in every outcome. A network failure or
 * a null body passes a synthetic Code(-3, "", ""), and a real reply passes the body itself after
 * its message is shown as a toast.
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class VerifyCallback(val listener: (Code<String>) -> Unit,val context: Activity) : Callback<Code<String>> {
    override fun onFailure(call: Call<Code<String>>, t: Throwable) {
        listener.invoke(Code(-3, "", ""))

        context.showExceptionDialog("UnKnow", t.toString()) { }
    }

    override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {
        if (response.body() == null) {
            "实名认证失败,请稍后重试".toast()
            listener.invoke(Code(-3, "", ""))
        }

        response.body()?.apply {
            message.toast()

            if (code == 1) {
                // IDCARD_VERIFY is set before listener runs, so the listener already sees true on
                // code 1. No path here sets it back to false.
                KyzhSpDatas.IDCARD_VERIFY = true
            }
            listener.invoke(this)
        }
    }
}
