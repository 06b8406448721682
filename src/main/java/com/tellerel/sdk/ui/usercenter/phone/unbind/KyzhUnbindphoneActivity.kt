/*
 * Drives the screen for unbinding a phone number: it reads the number from the launching intent
 * and requests an SMS code on tap, keeping the session id that request returns. It then submits
 * the number, the trimmed code and the session id to the unbind request. After the unbind callback
 * it opens the bind-phone screen and closes this one. While a code is pending, a one-minute
 * countdown shows the seconds left and blocks further code requests.
 */
package com.tellerel.sdk.ui.usercenter.phone.unbind

import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.http.request.SmsRequest
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.ui.usercenter.phone.bind.KyzhBindphoneActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.anko.startActivity

class KyzhUnbindphoneActivity : KyzhBaseActivity() {
    private lateinit var tvGetCode: TextView
    private lateinit var btSubmit: TextView
    private lateinit var etPhoneCode: TextView
    private lateinit var viewModel: KyzhUnbindphoneViewModel

    var phone = ""
    /**
     * Filled only by the sendSms callback; submit sends whatever it holds at the moment of the
     * tap.
     */
    var sessionId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_unbindphone")) 
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[KyzhUnbindphoneViewModel::class.java]
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"))
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"))
        etPhoneCode = findViewById(CPResourceUtil.getId("etPhoneCode"))
        initData()
    }

    private fun initData() {
        phone = intent.getStringExtra("phone") ?: ""
        val mobileHint = "${phone.substring(0, 3)}****${phone.substring(7)}"

        tvGetCode.setOnClickListener {
            SmsRequest.sendSms(this, phone, SmsRequest.UNBIND) {
                sessionId = it
                // Ticks about once per second for 60 s; onTick keeps the button unclickable, so a
                // new code cannot be requested until onFinish makes it clickable again.
                object : CountDownTimer(60000, 1000) {
                    override fun onFinish() {
                        tvGetCode.text = "重新获取验证码!"
                        tvGetCode.setTextColor(
                            resources.getColor(CPResourceUtil.getColorId("textColor"))
                        )
                        tvGetCode.isClickable = true
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // Whole seconds left by integer division, e.g. 59999 ms shows 59.
                        tvGetCode.text = "验证码已发送(${(millisUntilFinished / 1000).toString()})"
                        tvGetCode.setTextColor(
                            resources.getColor(CPResourceUtil.getColorId("textColor_33"))
                        )
                        tvGetCode.isClickable = false
                    }

                }.start()
            }
        }

        btSubmit.setOnClickListener {
            UserRequest.unbindPhone(
                this,
                phone,
                etPhoneCode.text.toString().trim(),
                sessionId
            ) {
                // Calling finish() after starting the bind screen takes this one off the back
                // stack.
                startActivity<KyzhBindphoneActivity>()
                finish()
            }
        }
    }
}
