package com.tellerel.sdk.http.request

import android.app.Activity
import com.tellerel.sdk.dialog.loadingStart
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.utils.HttpQuery
import com.tellerel.sdk.utils.toast

/**
 * 短信验证码
 */
object SmsRequest {
    /** 手机号登录 */
    const val LOGIN_BY_PHONE = "login"
    /** 修改密码 */
    const val CHANGE_PASSWORD = "change_password"
    /** 绑定手机 */
    const val BIND = "bind"
    /** 解绑手机 */
    const val UNBIND = "unbind"

    /**
     * 请服务器向 phone 发送 type 类型的验证码，成功后把会话 id 交给 listener（this 与 it 都是会话 id）
     */
    fun sendSms(context: Activity, phone: String, type: String, listener: String.(String) -> Unit) {
        if (phone.isEmpty()) {
            toast("手机号不能为空")
            return
        }
        loadingStart(context, "正在发送验证码......")
        HttpQuery().sendSms(KyzhHttpUrl.sendSms, phone, type).enqueue(SendSmsCallback(context, listener))
    }
}
