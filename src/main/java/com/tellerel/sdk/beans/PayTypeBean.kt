/*
 * Only fromPage is mutable and defaults to 0; the other fields are required.
 */
package com.tellerel.sdk.beans

data class PayTypeBean(
    var fromPage: Int = 0,
    val weixin: Int,
    val weixinTop: Int,
    val alipay: Int
)
