/*
 * Turns one news-list page reply into the listener's three arguments: the next page number, the
 * page count and this page's items. A failed call opens an exception dialog on the given activity
 * instead of showing a toast.
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.News
import com.tellerel.sdk.beans.NewsListItem
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 游戏资讯列表：交给 listener 下一页页码、最大页数与本页列表
 */
class GetNewsCallback(private val context: Activity, private val listener: (Int, Int, ArrayList<News>) -> Unit) :
    Callback<Code<NewsListItem>> {
    override fun onFailure(call: Call<Code<NewsListItem>>, t: Throwable) {
        dismissLoadingDialog()
        context.showExceptionDialog("UnKnown", "$t") {}
    }

    override fun onResponse(call: Call<Code<NewsListItem>>, response: Response<Code<NewsListItem>>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "资讯获取失败".toast()
        }
        response.body()?.let {
            if (it.code == 1) {
                // The page number is advanced here, so a reply with p = 2 hands 3 to the listener
                // for its next request.
                listener(it.data.p + 1, it.data.max_p, it.data.list)
            } else {
                it.message.toast()
            }
        }
    }
}
