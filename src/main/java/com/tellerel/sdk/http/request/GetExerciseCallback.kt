/*
 * Retrofit callback for the exercise activity list. The loading dialog is closed first in both
 * outcomes. A failure or empty body toasts, code 1 hands the data to the listener, and other codes
 * toast the server message.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.ExerciseBean
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 练号活动
 */
class GetExerciseCallback(private val listener: (ExerciseBean) -> Unit) : Callback<Code<ExerciseBean>> {
    override fun onFailure(call: Call<Code<ExerciseBean>>, t: Throwable) {
        dismissLoadingDialog()
        "活动获取失败".toast()
    }

    override fun onResponse(call: Call<Code<ExerciseBean>>, response: Response<Code<ExerciseBean>>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "活动获取失败".toast()
        }
        response.body()?.let {
            if (it.code == 1) {
                // Only this branch calls the listener.
                listener(it.data)
            } else {
                it.message.toast()
            }
        }
    }
}
