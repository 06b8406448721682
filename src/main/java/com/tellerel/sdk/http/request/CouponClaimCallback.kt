/*
 * Sends a claim for coupon task.id with the saved token. CouponClaimResultCallback gets this
 * object so it can reach the task.
 */
package com.tellerel.sdk.http.request

import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.utils.HttpQuery

/**
 * 提交领取代金券，结果交给 CouponClaimResultCallback
 */
class CouponClaimCallback(val task: CouponClaimTask) {
    fun claim() {
        HttpQuery().getCoupon(KyzhHttpUrl.getCoupon, KyzhSpDatas.TOKEN, task.id)
            .enqueue(CouponClaimResultCallback(this))
    }
}
