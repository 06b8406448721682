/*
 * Sends a login SMS code to the trimmed phone number. The request callback stores its receiver as
 * the activity's token and starts a countdown on the get-code button.
 */
package com.tellerel.sdk.ui.login

import android.os.CountDownTimer
import android.view.View
import com.tellerel.sdk.http.request.SmsRequest

// 登录（发送短信）
class SendSmsClickListener(private val activity: KyzhLoginActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val phone = activity.etPhone.text.toString().trim()
            SmsRequest.sendSms(activity.context,phone, SmsRequest.LOGIN_BY_PHONE) {
                activity.token = this
                // Counts 60 s in 1 s ticks. onTick shows the whole seconds left (42500 ms shows
                // 42) and keeps the button unclickable until onFinish makes it clickable again.
                activity.timer = object : CountDownTimer(60 * 1000L, 1000) {
                    override fun onFinish() {
                        activity.tvGetCode.text = "重新获取验证码!"
                        activity.tvGetCode.isClickable = true
                    }

                    override fun onTick(millis: Long) {
                        activity.tvGetCode.text = "验证码已发送(${(millis / 1000).toString()})"
                        activity.tvGetCode.isClickable = false
                    }
                }.start()
            }
    }
}
