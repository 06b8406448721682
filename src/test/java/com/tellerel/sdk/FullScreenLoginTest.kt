package com.tellerel.sdk

import com.quicksdk.apiadapter.xiaobingyouxi.SdkAdapter
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.ui.login.KyzhLoginActivity
import com.tellerel.sdk.ui.update.BjkyzhSmallAccountNumber
import com.tellerel.sdk.utils.CPResourceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class FullScreenLoginTest : KyzhTestBase() {
    private val results = ArrayList<String>()
    private val smallScreen = BjkyzhSmallAccountNumber::class.java.name
    private val listener = object : AccountListener {
        override fun success(token: String, uid: String) { results += "success $token $uid" }
        override fun error(error: String) { results += "error $error" }
    }

    @Before
    fun initSdk() {
        SdkAdapter().init(activity)
        await { calls == listOf("init") }
    }

    /** KyzhLib.startLogin's screen (erased: JUnit can't load SDK classes) */
    private fun openLogin(): ActivityController<*> {
        KyzhLib.startLogin(false, listener)
        return Robolectric.buildActivity(KyzhLoginActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
    }

    private fun said(action: () -> Unit): String? {
        val n = ShadowToast.shownToastCount()
        action()
        await { ShadowToast.shownToastCount() > n }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun register(login: Activity, name: String, pw: String, pw2: String = pw) = said {
        login.v<View>("btRegister").performClick()
        login.v<EditText>("etRegister").setText(name)
        login.v<EditText>("etRegisterPassword").setText(pw)
        login.v<EditText>("etRegisterPassword2").setText(pw2)
        login.v<View>("btAccountRegister").performClick()
    }

    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    private fun <T : View> Activity.v(name: String): T = findViewById(CPResourceUtil.getId(name))
    private fun <T : View> Dialog.v(name: String): T? = findViewById(CPResourceUtil.getId(name))

    // J3: phone login by SMS code → BjkyzhSmallAccountNumber → small account chosen → AccountListener.success
    @Test
    fun phoneLoginThenSmallAccount() {
        val login = openLogin().get()
        login.v<TextView>("tvPhoneLogin").performClick()
        login.v<EditText>("etPhone").setText("13800000001")
        login.v<TextView>("tvGetCode").performClick()
        await { login.v<TextView>("tvGetCode").text.startsWith("验证码已发送") }
        login.v<EditText>("etPhoneCode").setText(server.smsCode("13800000001"))
        login.v<View>("btPhoneLogin").performClick()
        await { login.isFinishing }
        val next = shadowOf(login).nextStartedActivity
        assertEquals(smallScreen, next.component?.className)
        val small = Robolectric.buildActivity(BjkyzhSmallAccountNumber::class.java, next).setup()
        val list = small.get().v<ListView>("bjkyzh_myList")
        await { list.adapter.count > 0 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.getChildAt(0).findViewById<View>(CPResourceUtil.getId("btn_login_xiaohao")).performClick()
        await { small.get().isFinishing }
        small.pause().stop().destroy()
        assertEquals(listOf("success ${KyzhSpDatas.TOKEN} ${KyzhSpDatas.UID}"), results)
    }

    // J3 rules: register (empty, mismatch, taken, ok → chooser), account login (empty, wrong, ok → small accounts)
    @Test
    fun registerAndAccountLogin() {
        val screen = openLogin()
        val login = screen.get()
        assertEquals("请检查是否有未填写的项", register(login, "fs_reg", "", "pw1"))
        assertEquals("两次输入密码不一致", register(login, "fs_reg", "pw1", "pw2"))
        assertEquals("登录成功", register(login, "fs_reg", "pw1"))
        assertEquals("该账号已被注册", register(login, "fs_reg", "pw1"))

        login.v<View>("btLogin").performClick()
        val accountLogin = { name: String, pw: String ->
            login.v<EditText>("etAccount").setText(name)
            login.v<EditText>("etAccountPassword").setText(pw)
            said { login.v<View>("btAccountLogin").performClick() }
        }
        assertEquals("请检查是否有未填写的项", accountLogin("fs_reg", ""))
        assertEquals("账号或密码错误", accountLogin("fs_reg", "bad"))
        assertEquals(null, started(login))
        assertEquals("登录成功", accountLogin("fs_reg", "pw1"))
        assertEquals(smallScreen, started(login))
        assertTrue(login.isFinishing)
        screen.pause().stop().destroy() // its chooser mustn't block the next
        val old = ShadowDialog.getShownDialogs().size
        assertEquals("登录成功", register(openLogin().get(), "fs_reg2", "pw1"))
        assertTrue(ShadowDialog.getShownDialogs().drop(old).any { it.isShowing && it.v<View>("bjkyzh_myList") != null })
    }

    // J3 rules: phone login refuses empty phone/code, unrequested or wrong code; SMS countdown
    @Test
    fun phoneLoginRulesAndCountdown() {
        val login = openLogin().get()
        login.v<TextView>("tvPhoneLogin").performClick()
        val getCode = login.v<TextView>("tvGetCode")
        assertEquals("手机号不能为空", said { getCode.performClick() })
        login.v<EditText>("etPhone").setText("13800000002")
        assertEquals("验证码不能为空", said { login.v<View>("btPhoneLogin").performClick() })
        login.v<EditText>("etPhoneCode").setText("000000")
        assertEquals("请获取验证码", said { login.v<View>("btPhoneLogin").performClick() })
        getCode.performClick()
        await { getCode.text.matches(Regex("验证码已发送\\((59|60)\\)")) }
        assertFalse(getCode.isClickable)
        assertEquals("验证码错误", said { login.v<View>("btPhoneLogin").performClick() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("重新获取验证码!", getCode.text.toString())
        assertTrue(getCode.isClickable)
    }

    // J3: pre-login view (saved token) and login by the game-box app → small accounts
    @Test
    fun preLoginViewAndLoginByApp() {
        register(openLogin().get(), "fs_pre", "pw1")
        KyzhSpDatas.TOKEN = ""
        val login = openLogin().get()
        await { ShadowDialog.getLatestDialog()?.v<TextView>("tv2")?.text == "fs_pre" }
        ShadowDialog.getLatestDialog().v<View>("btLogin")!!.performClick()
        assertEquals(KyzhSpDatas.PRE_TOKEN, KyzhSpDatas.TOKEN)
        assertEquals(smallScreen, started(login))

        val app = ComponentName("com.tellerel.gamebox", "com.tellerel.core.activities.AuthActivity")
        shadowOf(activity.packageManager).addActivityIfNotPresent(app)
        val again = openLogin().get()
        await { again.v<ImageView>("ivAppLogin").drawable != null } // the APP登录 picture, from the server
        again.v<View>("tvAppLogin").performClick()
        lateinit var auth: Intent
        await { shadowOf(again).nextStartedActivity?.also { auth = it } != null }
        assertEquals(app, auth.component)
        assertEquals("已取消授权登录", said { shadowOf(again).receiveResult(auth, Activity.RESULT_CANCELED, null) })
        shadowOf(again).receiveResult(auth, Activity.RESULT_OK, Intent().putExtra("uid", KyzhSpDatas.uid))
        await { again.isFinishing }
        assertEquals(smallScreen, started(again))
    }
}
