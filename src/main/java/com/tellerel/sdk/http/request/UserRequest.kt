/*
 * Maps each account, payment and message action of the SDK to one network request. Each method
 * reads the stored app id, uid or token from KyzhSpDatas, builds a call with HttpQuery,
 * HttpQueryTjh or HttpQueryXbyx against a KyzhHttpUrl endpoint, and enqueues it with a callback
 * object that holds the caller's listener. Write operations first check their inputs in a when
 * chain. On the first failing check they show a toast or report an error and send nothing.
 * Otherwise they serialize a map to JSON with fastjson and pass the string through aesEcb to form
 * the body. Results arrive only through those callbacks, so no method here returns data.
 */
package com.tellerel.sdk.http.request

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.tellerel.sdk.beans.AddSamll
import com.tellerel.sdk.beans.AnnouncementBean
import com.tellerel.sdk.beans.BallInfo
import com.tellerel.sdk.beans.ChooseScreen
import com.tellerel.sdk.beans.ChooseSmall
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.Code4
import com.tellerel.sdk.beans.Coupon
import com.tellerel.sdk.beans.CouponImg
import com.tellerel.sdk.beans.CustomerServiceBean
import com.tellerel.sdk.beans.ExerciseBean
import com.tellerel.sdk.beans.FanLiBean
import com.tellerel.sdk.beans.Gift
import com.tellerel.sdk.beans.GoToAppBean
import com.tellerel.sdk.beans.KaiFuBean
import com.tellerel.sdk.beans.NewMessageBean
import com.tellerel.sdk.beans.News
import com.tellerel.sdk.beans.Order
import com.tellerel.sdk.beans.PackBean
import com.tellerel.sdk.beans.PayCashBean
import com.tellerel.sdk.beans.PayTypeBean
import com.tellerel.sdk.beans.ReadBean
import com.tellerel.sdk.beans.Service
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.beans.UserCenterInfo
import com.tellerel.sdk.beans.UserCoinBean
import com.tellerel.sdk.beans.VerifyInfo
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.loadingStart
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.listener.PushRoleListener
import com.tellerel.sdk.listener.UserInfoListener
import com.tellerel.sdk.utils.HttpQuery
import com.tellerel.sdk.utils.HttpQueryTjh
import com.tellerel.sdk.utils.HttpQueryXbyx
import com.tellerel.sdk.utils.aesEcb
import com.tellerel.sdk.utils.getTime
import com.tellerel.sdk.utils.md5
import com.tellerel.sdk.utils.toast

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; every request reads KyzhSpDatas at call time, so the app id, uid and
 * tokens must already be stored when a method is called.
 */
object UserRequest {
    //选服
    fun ChooseScreen(listener: (ChooseScreen) -> Unit) {
        // Needs only APP_ID, with no uid or token, and the listener gets a ChooseScreen from
        // ChooseScreenCallback.
        HttpQuery().chooseScreen(KyzhHttpUrl.choosescreen, KyzhSpDatas.APP_ID).enqueue(ChooseScreenCallback(listener))

    }

    /**
     * 添加小号
     */
    fun addSmallItem(user_name: String, listener: AddSamll.() -> Unit) {
        // Creates the entry under the stored KyzhSpDatas.uid; user_name is passed as given, with
        // no empty check here.
        HttpQuery().addSmall(KyzhHttpUrl.addSmall, KyzhSpDatas.uid, user_name, KyzhSpDatas.APP_ID).enqueue(AddSmallItemCallback(listener))

    }

    /**
     * 绑定邮箱
     */
    fun bindEmail(context: Activity, email: String, code: String, sessionId: String, listener: () -> Unit) {
        // The branches are tried in order, so only the first empty field produces a toast, and no
        // loading dialog or request happens in that case.
        when {
            email.isEmpty() -> toast("邮箱不能为空")
            code.isEmpty() -> toast("验证码不能为空")
            sessionId.isEmpty() -> toast("请先获取验证码")
            else -> {
                loadingStart(context, "正在绑定邮箱.....")
                // The email is sent under the key "phone", so this payload has the same shape as
                // bindPhone's and only the endpoint URL differs.
                val dataMap = mapOf("phone" to email, "code" to code, "sessionid" to sessionId)
                val content = JSONObject.toJSONString(dataMap)
                val data = aesEcb(content)
                // The encrypted JSON is the body, and KyzhSpDatas.TOKEN goes along as the third
                // argument to stringResult.
                HttpQuery().stringResult(KyzhHttpUrl.bindEmail, data, KyzhSpDatas.TOKEN).enqueue(BindEmailCallback(context, listener))

            }
        }
    }

    /**
     *绑定手机号
     */
    fun bindPhone(context: Activity, phone: String, code: String, sessionId: String, success: () -> Unit) {
        // Same checks and payload as bindEmail, aimed at the bindPhone endpoint, with success
        // called from BindPhoneCallback.
        when {
            phone.isEmpty() -> toast("手机号不能为空")
            code.isEmpty() -> toast("验证码不能为空")
            sessionId.isEmpty() -> toast("请先获取验证码")
            else -> {
                loadingStart(context, "正在绑定手机号.....")
                val dataMap = mapOf("phone" to phone, "code" to code, "sessionid" to sessionId)
                val content = JSONObject.toJSONString(dataMap)
                val data = aesEcb(content)
                HttpQuery().stringResult(KyzhHttpUrl.bindPhone, data, KyzhSpDatas.TOKEN).enqueue(BindPhoneCallback(context, success))

            }
        }
    }

    /**
     * 修改平台账号密码
     */
    fun changeAccountPassword(context: Activity, oldpassword: String, newpassword: String, newpasswordagain: String) {
        // The mismatch test comes last, so new "abc" with an empty repeat shows the missing-repeat
        // toast rather than the mismatch toast.
        when {
            oldpassword.isEmpty() -> toast("请输入原密码")
            newpassword.isEmpty() -> toast("请输入新密码")
            newpasswordagain.isEmpty() -> toast("请再次输入新密码")
            newpassword != newpasswordagain -> toast("两次密码不一致，请检查")
            else -> {
                // Identifies the user by uid inside the encrypted payload rather than by token,
                // and shows no loading dialog, unlike the bind methods.
                val dataMap = mapOf("uid" to KyzhSpDatas.uid, "old_pwd" to oldpassword, "new_pwd" to newpassword)
                val content = JSONObject.toJSONString(dataMap)
                val data = aesEcb(content)
                // stringResult is called here with only the URL and data, with no token argument.
                HttpQuery().stringResult(KyzhHttpUrl.changeAccountPassword, data).enqueue(ChangeAccountPasswordCallback(context))

            }
        }
    }

    /**
     * 修改密码
     */
    fun changePassword(context: Activity, phone: String, password: String, code: String, sessionId: String) {
        when {
            phone.isEmpty() -> toast("手机号不能为空")
            password.isEmpty() -> toast("密码不能为空")
            code.isEmpty() -> toast("验证码不能为空")
            sessionId.isEmpty() -> toast("请先获取验证码")
            else -> {
                // The key is only mixed into the sign input and is never sent in the payload
                // itself.
                val key = "YOUR_SIGN_KEY"
                val time = getTime()
                // The sign is md5 over phone, password, sessionId, code, time and key joined with
                // no separators, in that order. For phone "p", password "w", sessionId "s", code
                // "c" and time "t" the input is "pwsct" plus the key. uid is sent but is not part
                // of the sign.
                val dataMap: Map<String, String> = mapOf(
                    "phone" to phone,
                    "passwd" to password,
                    "code" to code,
                    "sessionid" to sessionId,
                    "time" to time,
                    "uid" to KyzhSpDatas.uid,
                    "sign" to md5("${phone}${password}${sessionId}${code}${time}${key}")
                )
                val content = JSONObject.toJSONString(dataMap)
                val data = aesEcb(content)
                HttpQuery().stringResult(KyzhHttpUrl.changePassword, data).enqueue(ChangePasswordCallback(context))

            }
        }
    }

    /**
     * 优惠卷
     */
    fun coupon(context: Activity, showLoading: Boolean, onSuccess: ArrayList<Coupon>.(ArrayList<Coupon>) -> Unit) {
        // Passing showLoading false lets a silent refresh skip the dialog while the same request
        // and callback still run.
        if (showLoading) loadingStart(context, "正在查询代金券,请稍后...")
        HttpQuery().coupon(KyzhHttpUrl.coupon, KyzhSpDatas.TOKEN, KyzhSpDatas.APP_ID).enqueue(CouponCallback(context, onSuccess))
    }

    /**
     * 获取公告内容
     */
    fun getAnnouncement(listener: (AnnouncementBean) -> Unit) {
        HttpQuery().announcementContent(KyzhHttpUrl.announcement, KyzhSpDatas.APP_ID).enqueue(AnnouncementCallback(listener))
    }

    /**获取福利及客服信息
     *
     */
    fun getBallContent(context: Activity, ballinfo: BallInfo.() -> Unit) {
        // Sends only the token; the BallInfo receiver lambda is run by BallContentCallback.
        HttpQuery().tokenToStringResult(KyzhHttpUrl.ball, KyzhSpDatas.TOKEN).enqueue(BallContentCallback(context, ballinfo))
    }

    /**领取代金券*/
    fun getCoupon(context: Activity, id: String, listener: () -> Unit) {
        loadingStart(context, "正在领取代金券,请稍后...")
        // getCouponTask runs inside a coroutine launched in GlobalScope, so this method returns
        // right after showing the loading dialog.
        GlobalScope.launch {
            getCouponTask(context, id, listener)
        }
    }

    /**
     * 获取代金券图标
     */
    fun getCouponImgInfo(callBack: CouponImg.() -> Unit) {
        // Needs neither app id nor token.
        HttpQuery().couponIMg(KyzhHttpUrl.couponImg).enqueue(GetCouponImgInfoCallback(callBack))
    }

    /**
     * 获取客服信息
     */
    fun getCustomerService(listener: (CustomerServiceBean?) -> Unit) {
        // Uses the HttpQueryXbyx client with only the URL, and the listener may receive null.
        HttpQueryXbyx().getCustomerService(KyzhHttpUrl.kefuInfo).enqueue(GetCustomerServiceCallback(listener))
    }

    /**
     * 获取练号
     */
    fun getExercise(onSuccess: (ExerciseBean) -> Unit) {
        HttpQuery().getExercise(KyzhHttpUrl.exercise, KyzhSpDatas.APP_ID).enqueue(GetExerciseCallback(onSuccess))
    }

    /**
     * 返利信息
     */
    fun getFanLi(listener: (Code<FanLiBean>?) -> Unit) {
        // The listener gets the whole nullable Code wrapper rather than an unwrapped FanLiBean.
        HttpQuery().getFanLi(KyzhHttpUrl.fanli, KyzhSpDatas.APP_ID).enqueue(GetFanLiCallback(listener))
    }

    /**
     * 礼包
     */
    fun getGift(context: Activity, onSuccess: ArrayList<Gift>.(ArrayList<Gift>) -> Unit) {
        // context is accepted but not handed to GetGiftCallback.
        HttpQuery().gift(KyzhHttpUrl.gift, KyzhSpDatas.APP_ID).enqueue(GetGiftCallback(onSuccess))
    }

    /**
     * 获取礼包码
     */
    fun getGiftCode(context: Activity, id: String) {
        loadingStart(context, "正在获取礼包,请稍后...")
        // The gift id travels with the token, and GetGiftCodeCallback gets the Activity to report
        // the result.
        HttpQuery().getGift(KyzhHttpUrl.getGift, KyzhSpDatas.TOKEN, id).enqueue(GetGiftCodeCallback(context))
    }

    /**
     * 获取首页充值记录
     */
    fun getHomePayHistory(context: Activity, small_uid: String, start: Long, end: Long, p: Int,
                          listener: (String, String, Int, Int, ArrayList<Order>) -> Unit) {
        // A start or end of 0 means no bound and is sent as an empty string. Any other value is
        // sent as its decimal text, so start 5 becomes "5".
        HttpQuery().payHomeHistory(KyzhHttpUrl.payhistory, KyzhSpDatas.TOKEN, KyzhSpDatas.APP_ID, small_uid,
                if (start == 0L) "" else start.toString(),
                if (end == 0L) "" else end.toString(),
                p).enqueue(GetHomePayHistoryCallback(context, listener))
    }

    /**
     * 获取开服
     */
    fun getKaiFu(onSuccess: KaiFuBean.() -> Unit) {
        // Only APP_ID is sent, and the KaiFuBean receiver lambda is run by GetKaiFuCallback.
        HttpQuery().getKaiFu(KyzhHttpUrl.kaifu, KyzhSpDatas.APP_ID).enqueue(GetKaiFuCallback(onSuccess))
    }

    /**
     * 信息条数
     */
    fun getNewMessage(listener: NewMessageBean.() -> Unit) {
        // The bare uid, not a JSON map, goes through aesEcb. getNewMessageContent sends the same
        // request and differs only in its callback and listener type.
        HttpQueryTjh().newMessage(KyzhHttpUrl.newMessage, aesEcb(KyzhSpDatas.uid)).enqueue(GetNewMessageCallback(listener))
    }

    /**
     * 获取信息列表
     */
    @Throws(Exception::class)
    fun getNewMessageContent(listener: (NewMessageBean?) -> Unit) {
        // Unlike getNewMessage, the listener here takes a nullable NewMessageBean rather than
        // running as a receiver lambda.
        HttpQueryTjh().newMessage(KyzhHttpUrl.newMessage, aesEcb(KyzhSpDatas.uid)).enqueue(GetNewMessageContentCallback(listener))
    }

    /**
     * 标记已读
     */
    fun getNewMessageRead(id: String, listener: (ReadBean?) -> Unit) {
        // The message id is sent as plain text next to the encrypted uid.
        HttpQueryTjh().newMessageRead(KyzhHttpUrl.newMessageRead, aesEcb(KyzhSpDatas.uid), id).enqueue(GetNewMessageReadCallback(listener))
    }

    /**
     * 标记全部已读
     */
    fun getNewMessageReads(onSuccess: ReadBean.() -> Unit) {
        // Marks every message by sending only the encrypted uid, with no message ids.
        HttpQueryTjh().newMessageReads(KyzhHttpUrl.newMessageReads, aesEcb(KyzhSpDatas.uid)).enqueue(GetNewMessageReadsCallback(onSuccess))
    }

    /**
     * 游戏资讯
     */
    fun getNews(context: Activity, p: Int, listener: (Int, Int, ArrayList<News>) -> Unit) {
        // p is passed straight through as the page parameter.
        HttpQuery().news(KyzhHttpUrl.news, KyzhSpDatas.APP_ID, p).enqueue(GetNewsCallback(context, listener))
    }

    /**
     * 游戏资讯内容
     */
    fun getNewsDetail(context: Activity, id: String, listener: News.() -> Unit) {
        // Sends only the news id.
        HttpQuery().newsDetail(KyzhHttpUrl.newsDetail, id).enqueue(GetNewsDetailCallback(context, listener))
    }

    /**
     * 获取充值记录
     */
    fun getPayHistory(context: Activity, p: Int, listener: (String, String, Int, Int, ArrayList<Order>) -> Unit) {
        // Same endpoint as getHomePayHistory, but with no small_uid and no time range.
        HttpQuery().payHistory(KyzhHttpUrl.payhistory, KyzhSpDatas.TOKEN, KyzhSpDatas.APP_ID, p).enqueue(GetPayHistoryCallback(context, listener))
    }

    /**
     * 充值类型
     */
    fun getPayTypeBean(context: Activity, onSuccess: PayTypeBean.() -> Unit) {
        // Shows the loading dialog with its default message; GetPayTypeBeanCallback is not given
        // the Activity.
        loadingStart(context)
        HttpQueryXbyx().getPayType(KyzhHttpUrl.payType).enqueue(GetPayTypeBeanCallback(onSuccess))
    }

    /**
     * 联系客服信息
     */
    fun getService(context: Activity, listener: Service.() -> Unit) {
        // Sends only the URL, and GetServiceCallback gets the Activity.
        HttpQuery().getService(KyzhHttpUrl.service).enqueue(GetServiceCallback(context, listener))
    }

    /**
     * 获取小号列表
     */
    fun getSmallList(context: Activity, showLoading: Boolean, listener: ArrayList<SmallBeanItem>.(ArrayList<SmallBeanItem>) -> Unit) {
        // The list is requested by uid and APP_ID, not by token.
        if (showLoading) loadingStart(context, "正在查询小号,请稍后...")
        HttpQuery().getSmallAdmin(KyzhHttpUrl.xiaohao, KyzhSpDatas.uid, KyzhSpDatas.APP_ID).enqueue(GetSmallListCallback(context, listener))
    }

    /**
     * 个人中心信息
     */
    fun getUserCenterInfo(context: Activity, listener: UserCenterInfo.() -> Unit) {

        // Same endpoint as getUserInfo(context, listener) below, but authenticated with TOKEN.
        HttpQuery().tokenToStringResult(KyzhHttpUrl.userCenter, KyzhSpDatas.TOKEN).enqueue(GetUserCenterInfoCallback(context, listener))
    }

    /**
     * 获取用户币
     */
    fun getUserCoin(onSuccess: UserCoinBean.() -> Unit) {
        HttpQuery().getUserCoin(KyzhHttpUrl.userCoin, aesEcb(KyzhSpDatas.uid)).enqueue(GetUserCoinCallback(onSuccess))
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(context: Activity, listener: (UserCenterInfo, Boolean) -> Unit) {
        // Uses PRE_TOKEN rather than TOKEN on the userCenter endpoint; context is not used.
        HttpQuery().tokenToStringResult(KyzhHttpUrl.userCenter, KyzhSpDatas.PRE_TOKEN).enqueue(GetUserInfoCallback(listener))
    }

    /**
     * 获取身份验证个人信息
     */
    fun getVerifyInfo(listener: (VerifyInfo) -> Unit) {
        // Sends the uid in plain form.
        HttpQuery().verifyInfo(KyzhHttpUrl.verifyInfo, KyzhSpDatas.uid).enqueue(GetVerifyInfoCallback(listener))
    }

    /**
     * 获取包名
     */
    fun getpackName(listener: PackBean.() -> Unit) {
        // Sends only the URL, and GetpackNameCallback runs the PackBean receiver lambda.
        HttpQuery().getPackName(KyzhHttpUrl.packName).enqueue(GetpackNameCallback(listener))
    }

    /**
     * 跳转到App
     */
    fun goToApp(listener: GoToAppBean.() -> Unit) {
        // Sends APP_ID and uid in plain form.
        HttpQuery().goToApp(KyzhHttpUrl.goToApp, KyzhSpDatas.APP_ID, KyzhSpDatas.uid).enqueue(GoToAppCallback(listener))
    }

    /**
     * 获取支持的充值币种
     */
    fun payCash(listener: (PayCashBean) -> Unit) {
        // Sends only the URL.
        HttpQuery().payCash(KyzhHttpUrl.payCash).enqueue(PayCashCallback(listener))
    }

    /**
     * 提交包名
     */
    fun postPackName(androidid: String, packname: String, listener: (Code4?) -> Unit) {
        // Sends the stored uid with the caller's android id and package name; the listener may
        // receive null.
        HttpQuery().postPackName(KyzhHttpUrl.postpackname, KyzhSpDatas.uid, androidid, packname).enqueue(PostPackNameCallback(listener))
    }

    /**
     * 上传角色信息
     */
    fun pushRoleInfo(uid: String, roleName: String, charId: String, level: String, power: String, serverId: String, serverName: String, listener: PushRoleListener) {
        // Errors go to listener.error instead of a toast. power is not checked, so an empty power
        // passes and is signed as an empty string.
        when {
            uid.isEmpty() -> listener.error("uid不能为空")
            roleName.isEmpty() -> listener.error("角色名不能为空")
            charId.isEmpty() -> listener.error("角色Id不能为空")
            level.isEmpty() -> listener.error("等级不能为空")
            serverId.isEmpty() -> listener.error("区服ID不能为空")
            serverName.isEmpty() -> listener.error("区服名不能为空")
            else -> {
                // uid is not in the payload but is part of the sign input, together with charId,
                // level, power and LOGIN_KEY. For uid "7", charId "c1", level "10" and empty power
                // the input is "7c110" followed by LOGIN_KEY. roleName, serverId and serverName
                // are sent unsigned.
                val dataMap = mapOf(
                    "appid" to KyzhSpDatas.APP_ID,
                    "role_name" to roleName,
                    "charid" to charId,
                    "level" to level,
                    "power" to power,
                    "serverid" to serverId,
                    "servername" to serverName,
                    "sign" to md5("${uid}${charId}${level}${power}${KyzhSpDatas.LOGIN_KEY}")
                )
                val content = JSONObject.toJSONString(dataMap)
                val data = aesEcb(content)
                HttpQuery().stringResult(KyzhHttpUrl.pushRole, data, KyzhSpDatas.TOKEN).enqueue(PushRoleInfoCallback(listener))
            }
        }
    }

    /**
     * 发送邮箱验证码
     */
    fun sendEmailCode(context: Activity, email: String, listener: String.(String) -> Unit) {
        // The email is not checked before the loading dialog and request.
        loadingStart(context, "正在发送邮箱验证码......")
        HttpQuery().sendEmailCode(KyzhHttpUrl.sendEmailCode, email).enqueue(SendEmailCodeCallback(context, listener))

    }

    //选择小号
    fun setSmallItem(sign: String, uid: String, context: Activity, listener: ChooseSmall.() -> Unit) {
        // The sign comes from the caller and is passed through unchanged.
        HttpQuery().chooseSmall(KyzhHttpUrl.choosexiaohao, uid, KyzhSpDatas.APP_ID, sign).enqueue(SetSmallItemCallback(context, listener))

    }

    /**
     * 解绑邮箱
     */
    fun unbindEmail(context: Activity, email: String, code: String, sessionId: String, listener: () -> Unit) {
        // Only code and sessionId are checked here; email goes into the payload under "phone" as
        // given.
        when {
            code.isEmpty() -> toast("验证码不能为空")
            sessionId.isEmpty() -> toast("请先获取验证码")
            else -> {
                loadingStart(context, "正在解除绑定.....")
                val dataMap = mapOf("phone" to email, "code" to code, "sessionid" to sessionId)
                val content = JSONObject.toJSONString(dataMap)
                val data = aesEcb(content)
                HttpQuery().stringResult(KyzhHttpUrl.unBindEmail, data, KyzhSpDatas.TOKEN).enqueue(UnbindEmailCallback(context, listener))
            }
        }
    }

    /**
     * 解绑手机号
     */
    fun unbindPhone(context: Activity, phone: String, code: String, sessionId: String, listener: () -> Unit) {
        // Only code and sessionId are checked, as in unbindEmail.
        when {
            code.isEmpty() -> toast("验证码不能为空")
            sessionId.isEmpty() -> toast("请先获取验证码")
            else -> {
                loadingStart(context, "正在解除绑定.....")
                val dataMap = mapOf("phone" to phone, "code" to code, "sessionid" to sessionId)
                val content = JSONObject.toJSONString(dataMap)
                val data = aesEcb(content)
                HttpQuery().stringResult(KyzhHttpUrl.unbindPhone, data, KyzhSpDatas.TOKEN).enqueue(UnbindPhoneCallback(context, listener))
            }
        }
    }

    /**
     * 更改昵称
     */
    fun updateNickName(nickName: String, listener: (Code4?) -> Unit) {
        // Sends the stored uid and the nickname as given.
        HttpQuery().updateNickName(KyzhHttpUrl.updateNickname, KyzhSpDatas.uid, nickName).enqueue(UpdateNickNameCallback(listener))
    }

    /**
     * 修改小号名
     */
    fun updateSmallName(user_name: String, uid: String, listener: AddSamll.() -> Unit) {
        // Passes the caller's uid first and the stored KyzhSpDatas.uid second to udpateSmall.
        HttpQuery().udpateSmall(KyzhHttpUrl.updateSmallName, uid, KyzhSpDatas.uid, user_name).enqueue(UpdateSmallNameCallback(listener))
    }

    /**
     * 实名验证
     */
    fun verify(context: Activity, name: String, number: String, listener: Code<String>.() -> Unit) {
        // A number shorter than 18 characters is rejected, so 17 characters shows a toast. Longer
        // input passes this length check.
        when {
            name.isEmpty() -> toast("姓名不能为空")
            number.isEmpty() -> toast("身份证号不能为空")
            number.length < 18 -> toast("身份证号格式不对")
            else -> {
                val dataMap = mapOf("name" to name, "idcard" to number)
                val content = JSONObject.toJSONString(dataMap)
                val data = aesEcb(content)
                // 30 秒内只允许提交一次
                if ((System.currentTimeMillis() - KyzhSpDatas.AUTH_INTERVAL) < 30000) {
                    toast("请在30秒钟后重试")
                    return
                }
                // The timestamp is stored before the request is enqueued, so a request that later
                // fails still starts a new 30-second window.
                KyzhSpDatas.AUTH_INTERVAL = System.currentTimeMillis()
                HttpQuery().stringResult(KyzhHttpUrl.verify, data, KyzhSpDatas.TOKEN).enqueue(VerifyCallback(listener, context))
            }
        }
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(listener: UserInfoListener) {
        // Uses TOKEN with the fixed third argument "1", and results go to the UserInfoListener
        // through GetUserInfoListenerCallback.
        HttpQuery().getUserInfo(KyzhHttpUrl.userInfo, KyzhSpDatas.TOKEN, "1").enqueue(GetUserInfoListenerCallback(listener))
    }
}
