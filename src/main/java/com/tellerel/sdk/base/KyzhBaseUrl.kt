/*
 * Stores the SDK base address and package name in KyzhSpDatas, then reports success to the caller.
 */
package com.tellerel.sdk.base

import com.tellerel.sdk.data.KyzhSpDatas

object KyzhBaseUrl{
    /**
     * 基础URL
     */
    val httpUrl = KyzhSpDatas.BASEURL

    /**
     * 设置基础URL并回调
     */
    fun getUrl(listener:(isResult:Boolean)->Unit){
        KyzhSpDatas.BASEURL="https://api.sdkhost.example"

        KyzhSpDatas.PACKGAE_NAME=""
        // This is always called with true, synchronously, after both values are stored.
        listener(true)
    }
}
