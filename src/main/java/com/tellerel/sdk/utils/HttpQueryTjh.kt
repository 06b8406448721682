/*
 * Declares the message and invite calls on the same kyzhRetrofit client as HttpQuery, so they
 * share its base address, Gson parsing and main-thread callbacks; HttpQueryTjh() creates a proxy
 * for them.
 */
package com.tellerel.sdk.utils

import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.NewMessageBean
import com.tellerel.sdk.beans.ReadBean
import com.tellerel.sdk.beans.SharBeans
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/** 消息与邀请接口 */
fun HttpQueryTjh(): HttpQueryTjh = kyzhRetrofit.create(HttpQueryTjh::class.java)

interface HttpQueryTjh {
    /** uid = aesEcb(uid) */
    @FormUrlEncoded
    @POST
    fun newMessage(@Url url: String, @Field("uid") uid: String): Call<NewMessageBean>

    @FormUrlEncoded
    @POST
    fun newMessageRead(@Url url: String, @Field("uid") uid: String, @Field("id") id: String): Call<ReadBean>

    @FormUrlEncoded
    @POST
    fun newMessageReads(@Url url: String, @Field("uid") uid: String): Call<ReadBean>

    /** uri: 请求时的毫秒时间戳 */
    @FormUrlEncoded
    @POST
    fun getShare(@Url url: String, @Field("uid") uid: String, @Field("uri") uri: String): Call<Code<SharBeans>>
}
