package com.tellerel.sdk.http.request

import android.app.Activity
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.Order
import com.tellerel.sdk.beans.PayHistory
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 首页充值记录（可按小号与日期筛选）：交给 listener 笔数、金额、下一页页码、最大页数与本页订单
 */
class GetHomePayHistoryCallback(private val context: Activity, private val listener: (String, String, Int, Int, ArrayList<Order>) -> Unit) :
    Callback<Code<PayHistory>> {
    override fun onFailure(call: Call<Code<PayHistory>>, t: Throwable) {
        dismissLoadingDialog()
        context.showExceptionDialog("UnKnown", "$t") {}
    }

    override fun onResponse(call: Call<Code<PayHistory>>, response: Response<Code<PayHistory>>) {
        dismissLoadingDialog()
        if (response.body() == null) {
            "充值记录获取失败".toast()
        }
        response.body()?.let {
            if (it.code == 1) {
                it.data.run { listener(num, money, p + 1, max_p, list) }
            } else {
                it.message.toast()
            }
        }
    }
}
