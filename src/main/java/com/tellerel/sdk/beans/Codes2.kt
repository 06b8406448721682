package com.tellerel.sdk.beans

/*服务器返回数据*/
data class Codes2<out T : Any>(
    val code: Int,
    /*消息*/
    val message: String,
    /*返回数据*/
    val data: T,
    /*当前第几页*/
    val p: Int,
    /*最大页数*/
    val max_p: Int
)
