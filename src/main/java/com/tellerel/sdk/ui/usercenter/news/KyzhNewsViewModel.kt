/*
 * Holds the accumulated news list in LiveData. getData fetches page p and appends the results to
 * the current value, so 10 existing items plus 10 fetched give 20. refresh sets p back to 1 before
 * fetching.
 */
package com.tellerel.sdk.ui.usercenter.news

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.tellerel.sdk.beans.News
import com.tellerel.sdk.http.request.UserRequest

class KyzhNewsViewModel : ViewModel() {
    private var p = 1
    private var max = 2
    val beans by lazy { MutableLiveData<ArrayList<News>>()}

    fun getData(context: Activity) {
        UserRequest.getNews(context,p){p,max,list->
            this.p = p
            this.max = max
            // The first fetch starts from an empty list.
            val value = beans.value?:arrayListOf()
            value.addAll(list)
            beans.value = value
        }
    }

    fun refresh(context: Activity) {
        p=1
        getData(context)
    }
}
