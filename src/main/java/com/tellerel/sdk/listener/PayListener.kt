/*
 * Callback that gives an order id on success; callers may leave out the error message.
 */
package com.tellerel.sdk.listener

interface PayListener {
    fun success(orderId: String)
    fun error(err:String="支付失败")
}
