/*
 * Screen for unbinding the current email. It reads the email from the intent and shows it masked.
 * The send button requests a code, stores the returned session id and starts the view model's
 * countdown, which it also observes to switch the button on or off. Submit sends the email, the
 * typed code and the session id to unbindEmail. On success it opens the bind screen and closes
 * itself.
 */
package com.tellerel.sdk.ui.usercenter.email.unbind

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.widget.TextView
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.ui.usercenter.email.bind.KyzhBindEmailActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.anko.AnkoInternals

class KyzhUnbindemailActivity : KyzhBaseActivity() {
    private fun initData() {
        // While the countdown is above 0 the button shows the seconds left and is not clickable,
        // so a new code cannot be requested until it reaches 0.
        viewModel.time.observe(this, Observer {
            if (it == 0) {
                tvGetCode.text = "发送验证码"
                tvGetCode.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
                tvGetCode.isClickable = true
            } else {
                tvGetCode.text = "验证码已发送($it)"
                tvGetCode.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor_33")))
                tvGetCode.isClickable = false
            }
        })
        email = intent.getStringExtra("email") ?: ""
        tvPhone.text = "解绑当前邮箱 " + email.take(3) + "****" + email.drop(7)
        tvGetCode.setOnClickListener {
            UserRequest.sendEmailCode(this@KyzhUnbindemailActivity, email) {
                // The callback's receiver string becomes the session id that submit later sends,
                // so it stays empty until a code is requested.
                sessionId = this
                viewModel.startTimer()
            }

        }
        btSubmit.setOnClickListener {
            UserRequest.unbindEmail(this@KyzhUnbindemailActivity, email, etEmailCode.text.toString().trim(), sessionId) {
                AnkoInternals.internalStartActivity(this, KyzhBindEmailActivity::class.java, arrayOf())
                finish()
            }
        }
    }

    private lateinit var viewModel: KyzhUnbindemailViewModel
    internal var email = ""
    var sessionId = ""
    private lateinit var tvPhone: TextView
    private lateinit var tvGetCode: TextView
    private lateinit var btSubmit: TextView
    internal lateinit var etEmailCode: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_unbindemail"))
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(KyzhUnbindemailViewModel::class.java)
        tvPhone = findViewById(CPResourceUtil.getId("tvPhone"))
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"))
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"))
        etEmailCode = findViewById(CPResourceUtil.getId("etEmailCode"))

        // Runs last, because it uses the lateinit views and viewModel set just above.
        initData()
    }

}
