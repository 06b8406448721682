/*
 * Sets up the shared Retrofit client and declares the SDK's main HTTP calls on it. kyzhRetrofit is
 * built once, on first use, from KyzhBaseUrl.httpUrl; it parses replies with Gson and runs
 * callbacks on the main thread through mainHandler. HttpQuery() creates the interface from that
 * client. Every call takes its address in @Url, so the base only resolves relative paths. Most
 * calls post form fields; getPackName, couponIMg, payCash and getService are plain GETs.
 */
package com.tellerel.sdk.utils

import android.os.Handler
import android.os.Looper
import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.beans.AccountLogin
import com.tellerel.sdk.beans.AddSamll
import com.tellerel.sdk.beans.AnnouncementBean
import com.tellerel.sdk.beans.ChooseScreen
import com.tellerel.sdk.beans.ChooseSmall
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.Code4
import com.tellerel.sdk.beans.Codes
import com.tellerel.sdk.beans.Coupon
import com.tellerel.sdk.beans.CouponImg
import com.tellerel.sdk.beans.ExerciseBean
import com.tellerel.sdk.beans.FanLiBean
import com.tellerel.sdk.beans.Gift
import com.tellerel.sdk.beans.GiftBean
import com.tellerel.sdk.beans.GoToAppBean
import com.tellerel.sdk.beans.KaiFuBean
import com.tellerel.sdk.beans.News
import com.tellerel.sdk.beans.NewsListItem
import com.tellerel.sdk.beans.PackBean
import com.tellerel.sdk.beans.PayCashBean
import com.tellerel.sdk.beans.PayHistory
import com.tellerel.sdk.beans.Service
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.beans.UserCoinBean
import com.tellerel.sdk.beans.UserInfo
import com.tellerel.sdk.beans.VerifyInfo
import com.tellerel.sdk.beans.Wallet
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/** 回调在主线程执行（与设备上的 Retrofit 一致） */
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** 建在保存的基础地址（KyzhBaseUrl.httpUrl）上的 Retrofit */
internal val kyzhRetrofit: Retrofit by lazy {
    // The base address is read only once, when kyzhRetrofit is first used, so a later change to
    // KyzhBaseUrl.httpUrl does not reach this client.
    val base = KyzhBaseUrl.httpUrl
    Retrofit.Builder()
        .baseUrl(if (base.endsWith("/")) base else "$base/")
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { mainHandler.post(it) }
        .build()
}

/** SDK 主接口 */
fun HttpQuery(): HttpQuery = kyzhRetrofit.create(HttpQuery::class.java)

/**
 * Each Call's type argument is the class Gson fills from the whole reply body.
 */
interface HttpQuery {
    /** 登录、注册：data = aesEcb(参数 JSON) */
    @FormUrlEncoded
    @POST
    fun loginResult(@Url url: String, @Field("data") data: String): Call<Code<AccountLogin>>

    /** 加密提交：data = aesEcb(参数 JSON) */
    @FormUrlEncoded
    @POST
    fun stringResult(@Url url: String, @Field("data") data: String, @Field("token") token: String): Call<Code<String>>

    // Overload without the token field: only data is posted.
    @FormUrlEncoded
    @POST
    fun stringResult(@Url url: String, @Field("data") data: String): Call<Code<String>>

    /** 回答的 data 为 aesEcb(JSON) */
    @FormUrlEncoded
    @POST
    fun tokenToStringResult(@Url url: String, @Field("token") token: String): Call<Code<String>>

    @FormUrlEncoded
    @POST
    fun sendSms(@Url url: String, @Field("phone") phone: String, @Field("type") type: String): Call<Code<String>>

    @FormUrlEncoded
    @POST
    fun sendEmailCode(@Url url: String, @Field("email") email: String): Call<Code<String>>

    @FormUrlEncoded
    @POST
    fun getUserInfo(@Url url: String, @Field("token") token: String, @Field("type") type: String): Call<Code<UserInfo>>

    @FormUrlEncoded
    @POST
    fun chooseScreen(@Url url: String, @Field("appid") appid: String): Call<ChooseScreen>

    // A GET with no parameters: anything the server needs must already be in url.
    @GET
    fun getPackName(@Url url: String): Call<PackBean>

    @FormUrlEncoded
    @POST
    fun postPackName(@Url url: String, @Field("uid") uid: String, @Field("androidid") androidid: String,
                     @Field("packname") packname: String): Call<Code4>

    @FormUrlEncoded
    @POST
    fun getSmallAdmin(@Url url: String, @Field("uid") uid: String, @Field("appid") appid: String): Call<Codes<SmallBeanItem>>

    @FormUrlEncoded
    @POST
    fun addSmall(@Url url: String, @Field("uid") uid: String, @Field("user_name") user_name: String,
                 @Field("appid") appid: String): Call<AddSamll>

    /** uid: 小号 uid；pid: 所属账号 uid */
    @FormUrlEncoded
    @POST
    fun udpateSmall(@Url url: String, @Field("uid") uid: String, @Field("pid") pid: String,
                    @Field("user_name") user_name: String): Call<AddSamll>

    @FormUrlEncoded
    @POST
    fun chooseSmall(@Url url: String, @Field("uid") uid: String, @Field("appid") appid: String,
                    @Field("sign") sign: String): Call<Code<ChooseSmall>>

    @FormUrlEncoded
    @POST
    fun updateNickName(@Url url: String, @Field("uid") uid: String, @Field("nick_name") nick_name: String): Call<Code4>

    @FormUrlEncoded
    @POST
    fun verifyInfo(@Url url: String, @Field("uid") uid: String): Call<Code<VerifyInfo>>

    /** uid = aesEcb(uid) */
    @FormUrlEncoded
    @POST
    fun getUserCoin(@Url url: String, @Field("uid") uid: String): Call<UserCoinBean>

    @FormUrlEncoded
    @POST
    fun getWallet(@Url url: String, @Field("token") token: String, @Field("appid") appid: String): Call<Code<Wallet>>

    @FormUrlEncoded
    @POST
    fun gift(@Url url: String, @Field("appid") appid: String): Call<Codes<Gift>>

    @FormUrlEncoded
    @POST
    fun getGift(@Url url: String, @Field("token") token: String, @Field("id") id: String): Call<Code<GiftBean>>

    @FormUrlEncoded
    @POST
    fun coupon(@Url url: String, @Field("token") token: String, @Field("appid") appid: String): Call<Codes<Coupon>>

    /** 领取代金券 */
    @FormUrlEncoded
    @POST
    fun getCoupon(@Url url: String, @Field("token") token: String, @Field("id") id: String): Call<Code<String>>

    @GET
    fun couponIMg(@Url url: String): Call<CouponImg>

    @FormUrlEncoded
    @POST
    fun getKaiFu(@Url url: String, @Field("appid") appid: String): Call<KaiFuBean>

    @FormUrlEncoded
    @POST
    fun getExercise(@Url url: String, @Field("appid") appid: String): Call<Code<ExerciseBean>>

    @FormUrlEncoded
    @POST
    fun getFanLi(@Url url: String, @Field("appid") appid: String): Call<Code<FanLiBean>>

    @FormUrlEncoded
    @POST
    fun announcementContent(@Url url: String, @Field("appid") appid: String): Call<AnnouncementBean>

    @FormUrlEncoded
    @POST
    fun news(@Url url: String, @Field("appid") appid: String, @Field("p") p: Int): Call<Code<NewsListItem>>

    @FormUrlEncoded
    @POST
    fun newsDetail(@Url url: String, @Field("id") id: String): Call<Code<News>>

    @FormUrlEncoded
    @POST
    fun payHistory(@Url url: String, @Field("token") token: String, @Field("appid") appid: String,
                   @Field("p") p: Int): Call<Code<PayHistory>>

    /** start / end: 毫秒时间戳，空为不限 */
    @FormUrlEncoded
    @POST
    fun payHomeHistory(@Url url: String, @Field("token") token: String, @Field("appid") appid: String,
                       @Field("small_uid") small_uid: String, @Field("start") start: String,
                       @Field("end") end: String, @Field("p") p: Int): Call<Code<PayHistory>>

    @GET
    fun payCash(@Url url: String): Call<PayCashBean>

    @GET
    fun getService(@Url url: String): Call<Code<Service>>

    @FormUrlEncoded
    @POST
    fun goToApp(@Url url: String, @Field("appid") appid: String, @Field("uid") uid: String): Call<GoToAppBean>
}
