package com.tellerel.sdk.http

/**
 * 接口地址（相对 KyzhBaseUrl.httpUrl，即保存的 BASEURL；每个路径都是 "api/" + 常量名）
 *
 * How the server is called and what it answers:
 * - Services: utils/HttpQuery.kt, HttpQueryTjh.kt, HttpQueryXbyx.kt. Calls with parameters are
 *   form-encoded POSTs (field names are the @Field names there); calls with none are GETs.
 * - Answers are JSON read by Gson into the bean of each method's Call<...> (beans/), mostly
 *   Code<T> = {"code":1,"message":"...","data":T}; code == 1 is success, otherwise message is shown.
 * - Field "data" (stringResult, loginResult) is aesEcb(JSON of a map): AES/ECB/PKCS5Padding, Base64 text,
 *   key utils/Sign.kt AES_KEY. Field "uid" of newMessage / newMessageRead / newMessageReads / getUserCoin
 *   is aesEcb(uid) too. tokenToStringResult (ball, userCenter) answers Code<String> whose data is
 *   aesEcb(JSON of BallInfo / UserCenterInfo).
 * - Login "data" maps carry "time" (Unix seconds) and "sign" = httpSign(parts...) = md5(parts joined + LOGIN_KEY)
 *   (the parts each caller passes, in order; LoginRequest.kt).
 * - The pay page is not an API call: KyzhBaseUrl.httpUrl + "?ct=h5pay&uid=..&appid=..&cporderid=..&serverid=..
 *   &extinfo=..&amount=..&sign=md5(UID+APP_ID+serverid+amount)&paycanal=android&sdk=2.0" in a WebView.
 */
object KyzhHttpUrl {
    // 登录 / 注册
    const val accountLogin = "api/accountLogin"
    /**
     * Each value is relative to the base URL with no leading slash. With Retrofit, a leading slash
     * would resolve against the host root and drop any path in BASEURL.
     */
    const val accountRegister = "api/accountRegister"
    const val phoneLogin = "api/phoneLogin"
    const val appLogin = "api/appLogin"
    const val sendSms = "api/sendSms"

    // 初始化
    const val choosescreen = "api/choosescreen"
    const val packName = "api/packName"
    const val postpackname = "api/postpackname"

    // 用户
    const val userCenter = "api/userCenter"
    const val userInfo = "api/userInfo"
    /**
     * ball and userCenter answer with encrypted data, not a plain bean (see above).
     */
    const val ball = "api/ball"
    const val bindPhone = "api/bindPhone"
    const val unbindPhone = "api/unbindPhone"
    const val bindEmail = "api/bindEmail"
    const val unBindEmail = "api/unBindEmail"
    const val sendEmailCode = "api/sendEmailCode"
    const val changePassword = "api/changePassword"
    const val changeAccountPassword = "api/changeAccountPassword"
    const val updateNickname = "api/updateNickname"
    const val verify = "api/verify"
    const val verifyInfo = "api/verifyInfo"
    const val pushRole = "api/pushRole"
    const val userCoin = "api/userCoin"

    // 小号
    const val xiaohao = "api/xiaohao"
    const val addSmall = "api/addSmall"
    const val updateSmallName = "api/updateSmallName"
    const val choosexiaohao = "api/choosexiaohao"

    // 福利
    const val gift = "api/gift"
    const val getGift = "api/getGift"
    const val coupon = "api/coupon"
    const val getCoupon = "api/getCoupon"
    const val couponImg = "api/couponImg"
    const val kaifu = "api/kaifu"
    const val exercise = "api/exercise"
    const val fanli = "api/fanli"
    const val announcement = "api/announcement"
    const val news = "api/news"
    const val newsDetail = "api/newsDetail"
    const val newMessage = "api/newMessage"
    const val newMessageRead = "api/newMessageRead"
    const val newMessageReads = "api/newMessageReads"
    const val invite = "api/invite"
    const val goToApp = "api/goToApp"
    const val getShowH5 = "api/getShowH5"

    // 客服
    const val service = "api/service"
    const val kefuInfo = "api/kefuInfo"

    // 充值
    const val wallet = "api/wallet"
    const val payhistory = "api/payhistory"
    const val payType = "api/payType"
    /**
     * payCash is an API call. The pay page itself is a WebView URL built on the base URL, not one
     * of these paths.
     */
    const val payCash = "api/payCash"
}
