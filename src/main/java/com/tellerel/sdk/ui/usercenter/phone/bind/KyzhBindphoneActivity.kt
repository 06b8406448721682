/*
 * Lets the user bind a phone number. Tapping the get-code text requests an SMS code for the typed
 * number, stores the returned session id and starts a one-minute countdown. The submit button then
 * sends the number, the code and that session id to bind the phone. On success the bind form is
 * hidden and the success panel is shown, while the other button closes the screen. Views are
 * looked up by resource name in onCreate, so initView must run after those lookups, and the
 * countdown is cancelled when the screen is destroyed.
 */
package com.tellerel.sdk.ui.usercenter.phone.bind

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.http.request.SmsRequest
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.hideImm

@SuppressLint("SetTextI18n")
class KyzhBindphoneActivity : KyzhBaseActivity() {

    private lateinit var viewModel: KyzhBindphoneViewModel
    private lateinit var btSubmit: Button
    private lateinit var bt1: Button
    private lateinit var tvGetCode: TextView
    private lateinit var etPhone: EditText
    private lateinit var rev_bind: RelativeLayout
    private lateinit var rev_bindsucess: RelativeLayout
    private lateinit var etPhoneCode: EditText
    val context = this
    /**
     * Filled by the SMS callback and sent with the bind request; it stays empty if submit is
     * tapped before any code was sent.
     */
    var sessionId = ""
    private var timer: CountDownTimer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_bindphone"))
        // NewInstanceFactory builds the view model through its no-argument constructor, and the
        // provider returns the same instance across configuration changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                KyzhBindphoneViewModel::class.java)
        rev_bind = findViewById(CPResourceUtil.getId("rev_bind"))
        rev_bindsucess = findViewById(CPResourceUtil.getId("rev_bindsucess"))
        etPhone = findViewById(CPResourceUtil.getId("etPhone"))
        etPhoneCode = findViewById(CPResourceUtil.getId("etPhoneCode"))
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"))
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"))
        bt1 = findViewById(CPResourceUtil.getId("bt1"))
        initView()
    }

    private fun initData() {
        viewModel.apply {

        }
    }

    private fun initView() {
        tvGetCode.setOnClickListener {
            SmsRequest.sendSms(this, etPhone.text.toString().trim(), SmsRequest.BIND){
                sessionId = it
                // Runs for 60000 ms and ticks every 1000 ms. The label shows whole seconds left,
                // so 42300 ms left shows 42. The text stays unclickable until onFinish turns
                // clicks back on.
                timer = object : CountDownTimer(1000 * 60.toLong(), 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        tvGetCode.text =
                            "验证码已发送(" + (millisUntilFinished / 1000).toString() + ")"
                        tvGetCode.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor_33")))
                        tvGetCode.isClickable = false
                    }
                    override fun onFinish() {
                        tvGetCode.text = "重新获取验证码!"
                        tvGetCode.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
                        tvGetCode.isClickable = true
                    }
                }.start()
            }

        }

        btSubmit.setOnClickListener {
            UserRequest.bindPhone(context, etPhone.text.toString().trim(), etPhoneCode.text.toString().trim(),sessionId,
            success = {
                rev_bind.visibility = View.GONE
                rev_bindsucess.visibility=View.VISIBLE
                hideImm(this)
            })

        }
        bt1.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks so they cannot update the views of a destroyed screen.
        timer?.cancel()
    }

}
