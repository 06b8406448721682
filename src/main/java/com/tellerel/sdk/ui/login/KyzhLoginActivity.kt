/*
 * Runs the SDK's login screen, which holds three panels (account login, account registration,
 * phone and SMS-code login) and shows one at a time. onCreate binds every view by resource name
 * and then calls initView. initView attaches the request and helper actions, applies the
 * login-panel look, and hands off to initChangeNews for the panel-switching buttons. Which panel
 * is showing lives in showLayoutTypeNews, and every switch restyles the same fixed set of views. A
 * KyzhLoginViewModel carries state across recreation: the guest-dialog flag read in
 * onRestoreInstanceState and the countdown LiveData watched by initData.
 */
package com.tellerel.sdk.ui.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.beans.AccountLogin
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.dismissChooseAccountDialog
import com.tellerel.sdk.dialog.dismissGuestDialog
import com.tellerel.sdk.dialog.showGuestLoginView
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.listener.GuestLoginListener
import com.tellerel.sdk.ui.usercenter.password.KyzhChangePasswordActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.KyzhLoginUtils
import com.tellerel.sdk.utils.loadImage
import com.tellerel.sdk.utils.toast

class KyzhLoginActivity : KyzhBaseActivity() {
    //view
    private lateinit var ivClose: ImageView
    /**
     * Unlike most views here this field is not private, so code outside the class that holds the
     * activity can read it. etAccountPassword, etPhone and tvGetCode are the same.
     */
    lateinit var etAccount: EditText
    private lateinit var btAccountLogin: Button
    lateinit var etAccountPassword: EditText
    private lateinit var tvGuest: TextView
    lateinit var etPhone: EditText
    private lateinit var iv1: ImageView
    private lateinit var iv2: ImageView
    private lateinit var iv3: ImageView
    private lateinit var ivAppLogin: ImageView
    private lateinit var btPhoneLogin: Button
    private lateinit var etPhoneCode: EditText
    lateinit var tvGetCode: TextView//获取验证码
    private lateinit var btAccountRegister: Button//手机号注册
    private lateinit var etRegister: EditText//手机号注册
    private lateinit var etRegisterPassword: EditText//手机号注册
    private lateinit var etRegisterPassword2: EditText//手机号注册
    private lateinit var tvAppLogin: TextView
    private lateinit var tvForget: TextView//忘记密码
    private lateinit var btLogin: Button//账号登录
    private lateinit var btRegister: Button//个人中心-账号注册
    private lateinit var tvPhoneLogin: TextView//手机登录
    private lateinit var rev_login: RelativeLayout//新个人中心-登录
    private lateinit var ivAccountDelete: ImageView//新个人中心-登录删除按钮
    private lateinit var rev_regist: RelativeLayout//新个人中心-注册
    private lateinit var ivRegisterDelete: ImageView//新个人中心-注册删除按钮
    private lateinit var rev_phone: RelativeLayout//新个人中心-手机号登录
    private lateinit var ivPhoneDelete: ImageView//新个人中心-手机号登陆删除按钮

    //data
    private var showLayoutTypeNews=0 //个人中心新布局 点击切换布局0表示登录，1表示注册，2表示手机号登录
    private var timeit = 0 //发验证码计时器
    /**
     * An alias for the activity. The listener builders, the request calls and the LiveData
     * observer all receive this as their Context or lifecycle owner.
     */
    val context = this
    /**
     * Sent unchanged with every SMS login request. This class only reads it, so its value is
     * whatever other code writes into this public field, and it starts empty.
     */
    var token = ""
    /**
     * onDestroy cancels this, so a countdown that is still running does not keep ticking against a
     * destroyed screen.
     */
    var timer: CountDownTimer? = null

    private lateinit var viewModel: KyzhLoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout and every id below are looked up by string name through CPResourceUtil at
        // runtime, not through generated R fields. A renamed resource therefore fails only when
        // this screen runs.
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_login"))
        // The activity is the ViewModelStoreOwner, so the same view model instance outlives a
        // configuration change. This is what lets onRestoreInstanceState still find
        // isGuestViewShow after a rotation.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(KyzhLoginViewModel::class.java)

        //view
        ivClose = findViewById(CPResourceUtil.getId("ivClose"))
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"))
        etAccount = findViewById(CPResourceUtil.getId("etAccount"))
        btAccountLogin = findViewById(CPResourceUtil.getId("btAccountLogin"))
        etAccountPassword = findViewById(CPResourceUtil.getId("etAccountPassword"))
        tvGuest = findViewById(CPResourceUtil.getId("tvGuest"))
        etPhone = findViewById(CPResourceUtil.getId("etPhone"))
        iv1 = findViewById(CPResourceUtil.getId("iv1"))
        iv2 = findViewById(CPResourceUtil.getId("iv2"))
        iv3 = findViewById(CPResourceUtil.getId("iv3"))
        ivAppLogin = findViewById(CPResourceUtil.getId("ivAppLogin"))
        btPhoneLogin = findViewById(CPResourceUtil.getId("btPhoneLogin"))
        etPhoneCode = findViewById(CPResourceUtil.getId("etPhoneCode"))
        btAccountRegister = findViewById(CPResourceUtil.getId("btAccountRegister"))
        etRegister = findViewById(CPResourceUtil.getId("etRegister"))
        etRegisterPassword = findViewById(CPResourceUtil.getId("etRegisterPassword"))
        etRegisterPassword2 = findViewById(CPResourceUtil.getId("etRegisterPassword2"))
        tvAppLogin = findViewById(CPResourceUtil.getId("tvAppLogin"))
        tvForget = findViewById(CPResourceUtil.getId("tvForget"))
        btLogin = findViewById(CPResourceUtil.getId("btLogin"))
        btRegister = findViewById(CPResourceUtil.getId("btRegister"))
        tvPhoneLogin = findViewById(CPResourceUtil.getId("tvPhoneLogin"))
        rev_login = findViewById(CPResourceUtil.getId("rev_login"))
        ivAccountDelete = findViewById(CPResourceUtil.getId("ivAccountDelete"))
        rev_regist = findViewById(CPResourceUtil.getId("rev_regist"))
        ivRegisterDelete = findViewById(CPResourceUtil.getId("ivRegisterDelete"))
        rev_phone = findViewById(CPResourceUtil.getId("rev_phone"))
        ivPhoneDelete = findViewById(CPResourceUtil.getId("ivPhoneDelete"))
        initView()
    }


    private fun initView() {
        ivClose.setOnClickListener { finish() }
        // Each delete icon clears only the field of its own panel: account, register or phone.
        ivAccountDelete.setOnClickListener {
            etAccount.setText("")
        }
        ivRegisterDelete.setOnClickListener {
            etRegister.setText("")
        }
        ivPhoneDelete.setOnClickListener {
            etPhone.setText("")
        }
        // A non-empty stored PRE_TOKEN starts a user-info request at once, before any input.
        // userInfoCallback decides what to do with the reply.
        if (KyzhSpDatas.PRE_TOKEN.isNotEmpty()) {
            UserRequest.getUserInfo(this, userInfoCallback(this))
        }
        //账号密码登陆
        btAccountLogin.setOnClickListener(
            accountLoginListener(context)
        )
        // The code-request click goes to the listener built by getCodeListener. The countdown text
        // on tvGetCode is driven separately by initData.
        tvGetCode.setOnClickListener(getCodeListener(context))
        // Shows the host application's own launcher icon, read from the package manager for this
        // package.
        iv1.setImageDrawable(
            packageManager.getPackageInfo(
                packageName, 0
            ).applicationInfo.loadIcon(packageManager)
        )
        // The image is fetched from a path under KyzhBaseUrl.httpUrl, so it follows whichever base
        // URL that holds.
        loadImage(ivAppLogin, context, KyzhBaseUrl.httpUrl + "/static/app_login.png")
        // The phone number and code are trimmed before sending. For example, " 13800000000 " goes
        // out as "13800000000" together with the current token and smsLoginCallback.
        btPhoneLogin.setOnClickListener {
            LoginRequest.smsLogin(
                context,
                etPhone.text.toString().trim(),
                etPhoneCode.text.toString().trim(),
                token, smsLoginCallback
            )
        }
        // Both password entries are passed on trimmed, and nothing here compares them before the
        // call.
        btAccountRegister.setOnClickListener {
            LoginRequest.accountRegister(
                context,
                etRegister.text.toString().trim(),
                etRegisterPassword.text.toString().trim(),
                etRegisterPassword2.text.toString().trim()
            )
        }
        // The text link and the image start the same app-based login. Its result comes back
        // through onActivityResult.
        tvAppLogin.setOnClickListener { KyzhLoginUtils.loginByApp(context) }
        ivAppLogin.setOnClickListener { KyzhLoginUtils.loginByApp(context) }
        tvForget.setOnClickListener {
            startActivity(Intent(context, KyzhChangePasswordActivity::class.java))
        }
        //新个人中心
        //初始化布局显示
        showLayoutTypeNews = 0
        rev_login.visibility = View.VISIBLE
        rev_regist.visibility = View.GONE
        rev_phone.visibility = View.GONE
        iv2.visibility = View.VISIBLE
        iv3.visibility = View.INVISIBLE
        tvPhoneLogin.text = "手机登录"
        btLogin.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
        btLogin.backgroundTintList=ColorStateList.valueOf(context.resources.getColor(CPResourceUtil.getColorId("white")))
        btRegister.setTextColor(resources.getColor(CPResourceUtil.getColorId("login_normal_textcolor")))
        btRegister.backgroundTintList=ColorStateList.valueOf(resources.getColor(CPResourceUtil.getColorId("login_normal_bg_color")))
        tvPhoneLogin.setCompoundDrawablesWithIntrinsicBounds(null,resources.getDrawable(CPResourceUtil.getDrawableId("kyzh_shoujidenglu")),null,null)

        initChangeNews()
    }
    /**
     * 新版个人中心点击切换布局
     * showLayoutTypeNews 0表示登录，1表示注册，2表示手机号登录
     */
    private fun initChangeNews() {
        btLogin.setOnClickListener {
            showLayoutTypeNews = 0

            rev_login.visibility = View.VISIBLE
            rev_regist.visibility = View.GONE
            rev_phone.visibility = View.GONE
            iv2.visibility = View.VISIBLE
            iv3.visibility = View.INVISIBLE
            tvPhoneLogin.text = "手机登录"
            btLogin.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
            btLogin.backgroundTintList=ColorStateList.valueOf(context.resources.getColor(CPResourceUtil.getColorId("white")))
            btRegister.setTextColor(resources.getColor(CPResourceUtil.getColorId("login_normal_textcolor")))
            btRegister.backgroundTintList=ColorStateList.valueOf(resources.getColor(CPResourceUtil.getColorId("login_normal_bg_color")))
            tvPhoneLogin.setCompoundDrawablesWithIntrinsicBounds(null,resources.getDrawable(CPResourceUtil.getDrawableId("kyzh_shoujidenglu")),null,null)


        }
        btRegister.setOnClickListener {
            // In the register state iv3 replaces iv2 as the visible indicator, and the two tab
            // buttons swap their text and tint colours.
            showLayoutTypeNews = 1

            rev_login.visibility = View.GONE
            rev_phone.visibility =View.GONE
            rev_regist.visibility =View.VISIBLE
            iv2.visibility = View.INVISIBLE
            iv3.visibility = View.VISIBLE
            // The label is reset here because the register tab can be reached from the phone
            // panel, where it reads "账号登录".
            tvPhoneLogin.text = "手机登录"
            btRegister.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
            tvPhoneLogin.setCompoundDrawablesWithIntrinsicBounds(null,resources.getDrawable(CPResourceUtil.getDrawableId("kyzh_shoujidenglu")),null,null)
            btRegister.backgroundTintList=ColorStateList.valueOf(resources.getColor(CPResourceUtil.getColorId("white")))
            btLogin.setTextColor(resources.getColor(CPResourceUtil.getColorId("login_normal_textcolor")))
            btLogin.backgroundTintList=ColorStateList.valueOf(resources.getColor(CPResourceUtil.getColorId("login_normal_bg_color")))

        }
        tvPhoneLogin.setOnClickListener {
            // Traced: from 2 it returns to 0. From 0 or from 1 it goes to 2, so leaving the
            // register panel this way lands on phone login, not on account login.
            if (showLayoutTypeNews==2){
                showLayoutTypeNews = 0
                rev_login.visibility = View.VISIBLE
                rev_regist.visibility = View.GONE
                rev_phone.visibility = View.GONE
                iv2.visibility = View.VISIBLE
                iv3.visibility = View.INVISIBLE
                tvPhoneLogin.text = "手机登录"
                btLogin.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
                btLogin.backgroundTintList=ColorStateList.valueOf(context.resources.getColor(CPResourceUtil.getColorId("white")))
                btRegister.setTextColor(resources.getColor(CPResourceUtil.getColorId("login_normal_textcolor")))
                btRegister.backgroundTintList=ColorStateList.valueOf(resources.getColor(CPResourceUtil.getColorId("login_normal_bg_color")))
                tvPhoneLogin.setCompoundDrawablesWithIntrinsicBounds(null,resources.getDrawable(CPResourceUtil.getDrawableId("kyzh_shoujidenglu")),null,null)

            }else{
                // The phone panel keeps the login tab styled as selected and iv2 visible, the same
                // indicator state as the login panel, even though rev_login is hidden.
                showLayoutTypeNews = 2
                rev_login.visibility =View.GONE
                rev_regist.visibility =View.GONE
                rev_phone.visibility =View.VISIBLE
                iv2.visibility =View.VISIBLE
                iv3.visibility = View.INVISIBLE
                tvPhoneLogin.text = "账号登录"
                // The top drawable switches to the account-login icon so that it matches the
                // "账号登录" label that now leads back to state 0.
                tvPhoneLogin.setCompoundDrawablesWithIntrinsicBounds(null,resources.getDrawable(CPResourceUtil.getDrawableId("kyzh_zhanghaodenglu")),null,null)
                btLogin.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
                btLogin.backgroundTintList=ColorStateList.valueOf(resources.getColor(CPResourceUtil.getColorId("white")))
                btRegister.setTextColor(resources.getColor(CPResourceUtil.getColorId("login_normal_textcolor")))
                btRegister.backgroundTintList=ColorStateList.valueOf(resources.getColor(CPResourceUtil.getColorId("login_normal_bg_color")))

            }

        }

    }

    /**
     * 按 showLayoutTypeNews 显示对应布局：0表示登录，1表示注册，2表示手机号登录
     */
    private fun initDataNews() {
        when (showLayoutTypeNews) {
            0 -> {
                rev_login.visibility = View.VISIBLE
                rev_regist.visibility = View.GONE
                rev_phone.visibility = View.GONE
                iv2.visibility = View.VISIBLE
                iv3.visibility = View.INVISIBLE
                tvPhoneLogin.text = "手机登录"
                btLogin.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
                btLogin.backgroundTintList=ColorStateList.valueOf(context.resources.getColor(CPResourceUtil.getColorId("white")))
                btRegister.setTextColor(resources.getColor(CPResourceUtil.getColorId("login_normal_textcolor")))
                btRegister.backgroundTintList=ColorStateList.valueOf(resources.getColor(CPResourceUtil.getColorId("login_normal_bg_color")))
                tvPhoneLogin.setCompoundDrawablesWithIntrinsicBounds(null,resources.getDrawable(CPResourceUtil.getDrawableId("kyzh_shoujidenglu")),null,null)
            }
            1 -> {
                rev_login.visibility = View.GONE
                rev_phone.visibility =View.GONE
                rev_regist.visibility =View.VISIBLE
                iv2.visibility = View.INVISIBLE
                iv3.visibility = View.VISIBLE
                tvPhoneLogin.text = "手机登录"
                btRegister.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
                tvPhoneLogin.setCompoundDrawablesWithIntrinsicBounds(null,resources.getDrawable(CPResourceUtil.getDrawableId("kyzh_shoujidenglu")),null,null)
                btRegister.backgroundTintList=ColorStateList.valueOf(resources.getColor(CPResourceUtil.getColorId("white")))
                btLogin.setTextColor(resources.getColor(CPResourceUtil.getColorId("login_normal_textcolor")))
                btLogin.backgroundTintList=ColorStateList.valueOf(resources.getColor(CPResourceUtil.getColorId("login_normal_bg_color")))
            }
            2 -> {
                rev_login.visibility =View.GONE
                rev_regist.visibility =View.GONE
                rev_phone.visibility =View.VISIBLE
                iv2.visibility =View.VISIBLE
                iv3.visibility = View.INVISIBLE
                tvPhoneLogin.text = "账号登录"
                tvPhoneLogin.setCompoundDrawablesWithIntrinsicBounds(null,resources.getDrawable(CPResourceUtil.getDrawableId("kyzh_zhanghaodenglu")),null,null)
                btLogin.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
                btLogin.backgroundTintList=ColorStateList.valueOf(resources.getColor(CPResourceUtil.getColorId("white")))
                btRegister.setTextColor(resources.getColor(CPResourceUtil.getColorId("login_normal_textcolor")))
                btRegister.backgroundTintList=ColorStateList.valueOf(resources.getColor(CPResourceUtil.getColorId("login_normal_bg_color")))
            }
        }
    }

    private fun initData() {
        // The activity is the lifecycle owner, so updates reach tvGetCode only while the screen is
        // started, and the observer is removed on destroy.
        viewModel.time.observe(context, Observer<Int> { seconds ->
            if (seconds == null || seconds != 0) {
                //发送验证码计时
                tvGetCode.text = "验证码已发送($seconds)"
                tvGetCode.isClickable = false
            } else {
                tvGetCode.text = "发送验证码"
                tvGetCode.isClickable = true
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded, whatever its code. getLoginByAppUid receives
        // requestCode and resultCode so it can pick out the app-login result itself.
        KyzhLoginUtils.getLoginByAppUid(
            context, requestCode, resultCode, data,
            loginByAppResultCallback()
        )
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs only when the activity is rebuilt with saved state. The flag comes from the
        // retained view model, so a guest dialog that was open before a rotation is shown again.
        if (viewModel.isGuestViewShow) {
            context.showGuestLoginView(
                AccountLogin(
                    "", 0, KyzhSpDatas.GUEST_USERNAME, KyzhSpDatas.GUEST_PASSWORD,
                    KyzhSpDatas.uid
                ),
                object : GuestLoginListener {
                    // On failure the stored guest credentials no longer work. The user name is
                    // copied into etAccount so the user can retry on the account panel, and the
                    // dialog is closed.
                    override fun error(usearName: String) {
                        toast("登录失败,您可能修改了密码,请重新登录")
                        // This sets the view model's showLayoutType, not the activity's
                        // showLayoutTypeNews, so the panel switching in this class is not changed
                        // by this line.
                        viewModel.showLayoutType.value = 0
                        viewModel.isGuestViewShow = false
                        etAccount.setText(usearName)
                        dismissGuestDialog()
                    }

                    override fun success() {
                        // The flag is cleared before finishing, so a later recreation will not
                        // show the guest dialog again.
                        viewModel.isGuestViewShow = false
                        finish()
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        dismissChooseAccountDialog() // LoginRequest may have shown it on this screen; left "showing", it blocks the next one
    }
}
