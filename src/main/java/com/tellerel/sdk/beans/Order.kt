package com.tellerel.sdk.beans

/**
 * money is stored as text, so it must be parsed before any arithmetic.
 */
class Order {
    var oid = "" //订单号
    var money = "" //支付金额
    var payment = ""//支付方式
    var order_time = ""//下单时间
    var icon =""
    var status =""
}
