/*
 * Binds an email address using a code sent to it. onCreate finds the views, gets the view model,
 * sets click handlers in initView, then observes the view model in initData. Sending a code stores
 * the returned session id and starts the view model's timer, whose values set the send button's
 * text and clickability. Submitting passes the email, the code and that session id to
 * UserRequest.bindEmail. Its callback updates the view model's state so that the success panel
 * replaces the form.
 */
package com.tellerel.sdk.ui.usercenter.email.bind

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.hideImm

class KyzhBindEmailActivity : KyzhBaseActivity() {
    val context: KyzhBindEmailActivity = this
    private lateinit var viewModel: KyzhBindEmailViewModel
    private lateinit var tvGetCode: TextView
    private lateinit var rev_login_success: RelativeLayout
    private lateinit var rev_login: RelativeLayout
    private lateinit var etEmail: EditText
    private lateinit var etPhoneCode: EditText
    private lateinit var btSubmit: Button
    /**
     * Set only in sendEmailCode's callback; bindEmail sends whatever value it holds at click time.
     */
    var sessionId = ""

    private fun initData() {
        // A value of 0 re-enables the send button. Any other value is shown as the countdown and
        // blocks clicks, so another code can't be requested until the timer reaches 0.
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
        viewModel.state.observe(this, Observer {
            // A null state leaves both panels as laid out; true shows the success panel and false
            // shows the form.
            if (it == null) return@Observer
            if (it) {
                rev_login_success.visibility = View.VISIBLE
                rev_login.visibility = View.GONE
            } else {
                rev_login.visibility = View.VISIBLE
                rev_login_success.visibility = View.GONE
            }
        })
    }

    private fun initView() {
        tvGetCode.setOnClickListener {
            UserRequest.sendEmailCode(this, etEmail.text.toString().trim()) {
                sessionId = it
                viewModel.startTimer()

            }
        }
        btSubmit.setOnClickListener {
            UserRequest.bindEmail(context, etEmail.text.toString().trim(), etPhoneCode.text.toString().trim(),sessionId){
                viewModel.bindSuccess()
                hideImm()
            }
        }

        bt1.setOnClickListener { finish() }

    }

    private lateinit var bt1: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_bindemail"))
        // NewInstanceFactory builds the view model through its no-argument constructor, and the
        // provider keeps one instance per activity across configuration changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(KyzhBindEmailViewModel::class.java)
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"))
        rev_login_success = findViewById(CPResourceUtil.getId("rev_login_success"))
        rev_login = findViewById(CPResourceUtil.getId("rev_login"))
        etEmail = findViewById(CPResourceUtil.getId("etEmail"))
        etPhoneCode = findViewById(CPResourceUtil.getId("etPhoneCode"))
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"))
        bt1 = findViewById(CPResourceUtil.getId("bt1"))
        // Both calls only register handlers and observers on views found above, so the lookups
        // must come first.
        initView()
        initData()
    }

}
