/*
 * Carries a status code, message and paging numbers alongside two separate non-null lists of T.
 */
package com.tellerel.sdk.beans

import java.util.ArrayList

data class Codes<T : Any>(
    val code: Int,
    /*消息*/
    val message: String,
    /*列表集合*/
    val data: ArrayList<T>,
    /*当前第几页*/
    val p: Int,
    /*最大页数*/
    val max_p: Int,
    val list: ArrayList<T>
)
