/*
 * Retrofit service for customer-service, pay-type and H5 display requests, each taking its full
 * URL through @Url; the top-level function of the same name creates a proxy from kyzhRetrofit each
 * time it is called.
 */
package com.tellerel.sdk.utils

import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.CustomerServiceBean
import com.tellerel.sdk.beans.GetShowH5Bean
import com.tellerel.sdk.beans.PayTypeBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/** 客服、充值方式与 H5 公告接口 */
fun HttpQueryXbyx(): HttpQueryXbyx = kyzhRetrofit.create(HttpQueryXbyx::class.java)

interface HttpQueryXbyx {
    @GET
    fun getCustomerService(@Url url: String): Call<Code<CustomerServiceBean>>

    @GET
    fun getPayType(@Url url: String): Call<Code<PayTypeBean>>

    @GET
    fun getShowH5(@Url url: String): Call<GetShowH5Bean>
}
