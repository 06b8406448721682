/*
 * Runs a password-change screen that verifies the user through an SMS code. The phone comes either
 * from the "phone" intent extra, which locks the field, or from user input. Tapping the get-code
 * view sends the SMS, stores the session id the callback returns and starts a countdown that
 * blocks resending and phone edits. Submit sends phone, new password, code and that session id to
 * UserRequest.changePassword.
 */
package com.tellerel.sdk.ui.usercenter.password

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.arch.lifecycle.ViewModelProvider
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.http.request.SmsRequest
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.disableEdit
import com.tellerel.sdk.utils.enableEdit

class KyzhChangePasswordActivity: KyzhBaseActivity() {
    private lateinit var viewModel: KyzhChangePasswordViewModel
    lateinit var etPhone: EditText
    private lateinit var etPhoneCode: EditText
    private lateinit var etPassword: EditText
    lateinit var tvGetCode: TextView
    private lateinit var btSubmit: Button
    private val context = this

    var sessionId:String = ""
    private var mTimerCaptcha: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_change_password"))

        // NewInstanceFactory builds the view model with its no-argument constructor; this screen
        // only calls setPhone on it.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )
            .get(KyzhChangePasswordViewModel::class.java)

        // The views are resolved by resource name and must be assigned before initView, whose
        // listeners read these lateinit fields.
        etPhone = findViewById(CPResourceUtil.getId("etPhone"))
        etPhoneCode = findViewById(CPResourceUtil.getId("etPhoneCode"))
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"))
        etPassword = findViewById(CPResourceUtil.getId("etPassword"))
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"))

        initView()
        initData()
    }

    private fun initData(){
    }

    private fun initView(){
        etPhone.apply {
            // A caller-supplied phone is shown read-only and also copied into the view model; a
            // missing or empty extra leaves the field editable.
            val phone = intent.getStringExtra("phone")
            if (phone.isNullOrEmpty()) {
                enableEdit(this)
            } else {
                disableEdit(this)
                setText(phone)
                viewModel.setPhone(phone)
            }
        }

        tvGetCode.setOnClickListener {
            SmsRequest.sendSms(
                this,
                etPhone.text.toString().trim(),
                SmsRequest.CHANGE_PASSWORD
            ) {
                // Inside the callback, this is the value sendSms passes back, kept for submit;
                // until a callback arrives, sessionId is empty.
                sessionId = this

                 // 60 s resend countdown; the phone field stays locked while it runs
                 mTimerCaptcha = object : CountDownTimer(60000L, 1000) {
                     override fun onTick(millisUntilFinished: Long) {
                         // Whole seconds remain after integer division, so 59999 ms shows 59 and
                         // 999 ms shows 0.
                         tvGetCode.text = "验证码已发送(${(millisUntilFinished / 1000).toString()})"
                         tvGetCode.isClickable = false
                         tvGetCode.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor_33")))
                         disableEdit(etPhone)
                     }
                     override fun onFinish() {
                         tvGetCode.text = "重新获取验证码!"
                         tvGetCode.isClickable = true
                         tvGetCode.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
                         // This repeats the initView check so that a phone given by the caller
                         // never becomes editable after the countdown.
                         if (intent.getStringExtra("phone").isNullOrEmpty()) enableEdit(etPhone)
                     }
                 }
                 mTimerCaptcha?.start()
            }
        }

        btSubmit.setOnClickListener {
            // Each field is trimmed and sent with no check here, together with whatever sessionId
            // holds at the time of the tap.
            UserRequest.changePassword(
                context,
                etPhone.text.toString().trim(),
                etPassword.text.toString().trim(),
                etPhoneCode.text.toString().trim(),
                sessionId
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from updating views of a destroyed activity.
        mTimerCaptcha?.cancel()
    }
}
