package com.tellerel.sdk.beans

/*服务器返回数据*/
data class Code4(
    val code: Int,
    val message: String
)
