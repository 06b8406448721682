/*
 * Handles the news-detail reply and, on code 1, runs the listener with the News from data as its
 * receiver; a failed call shows an exception dialog with the Throwable's text, while a null body
 * or another code only toasts.
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.News
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 资讯内容
 */
class GetNewsDetailCallback(private val context: Activity, private val listener: News.() -> Unit) :
    Callback<Code<News>> {
    override fun onFailure(call: Call<Code<News>>, t: Throwable) {
        dismissLoadingDialog()
        context.showExceptionDialog("UnKnown", "$t") {}
    }

    override fun onResponse(call: Call<Code<News>>, response: Response<Code<News>>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "资讯获取失败".toast()
        }
        // With a null body this block is skipped, so only the toast above is shown.
        response.body()?.let {
            if (it.code == 1) {
                listener(it.data)
            } else {
                it.message.toast()
            }
        }
    }
}
