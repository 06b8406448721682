/*
 * Packs a coupon claim's page, id and success listener into a CouponClaimTask and starts it
 * through CouponClaimCallback's claim.
 */
package com.tellerel.sdk.http.request

import android.app.Activity

/** 一次领取代金券：页面、券 id、领取成功后的回调 */
class CouponClaimTask(val context: Activity, val id: String, val listener: () -> Unit)

/** 领取代金券（UserRequest.getCoupon 在协程里调用） */
fun getCouponTask(context: Activity, id: String, listener: () -> Unit) {
    CouponClaimCallback(CouponClaimTask(context, id, listener)).claim()
}
