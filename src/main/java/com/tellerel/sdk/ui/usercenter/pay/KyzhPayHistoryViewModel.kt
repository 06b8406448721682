/*
 * Keeps payment-history state as LiveData. getData fetches page p and appends its orders to beans,
 * while refresh goes back to page 1 and clears the list first.
 */
package com.tellerel.sdk.ui.usercenter.pay

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.tellerel.sdk.beans.Order
import com.tellerel.sdk.http.request.UserRequest

class KyzhPayHistoryViewModel : ViewModel() {
    val beans by lazy {
        MutableLiveData<ArrayList<Order>>()
    }
    var money = MutableLiveData<String>()
    var num = MutableLiveData<String>()
    private var p = 1
    private var max = 2
    fun getData(context: Activity) {
        UserRequest.getPayHistory(context,p) { count, total, nextPage, maxPage, orders
            ->
            p = nextPage
            max = maxPage
            money.value = total
            num.value = "共计${count}笔"
            // Orders build up across pages: two pages of 10 give 20 rows. The null posted by
            // refresh makes the next fetch start from an empty list.
            val list = beans.value ?: ArrayList()
            list.addAll(orders)
            beans.value = list
        }
    }
    fun refresh(context: Activity){
        p = 1
        beans.value = null
        getData(context)
    }
}
