/*
 * Walks the QuickSDK login flow through the SDK's dialogs against the test server: registering,
 * phone and SMS login, a refused saved token, and the input rules of the login and register forms.
 * openLoginDialog initialises through the adapter and waits for the init notifier. It then calls
 * login and waits for the dialog holding tvGetCode. The SDK's dialogs share view ids, so each
 * dialog is found by a view only it holds, using the base class's dialogWith. Assertions on calls
 * check that only init and the chosen small account's login reached the QuickSDK notifiers.
 */
package com.tellerel.sdk

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.quicksdk.apiadapter.xiaobingyouxi.SdkAdapter
import com.quicksdk.apiadapter.xiaobingyouxi.UserAdapter
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.dismissAutoLoginDialog
import com.tellerel.sdk.dialog.dismissChooseAccountDialog
import com.tellerel.sdk.dialog.showLoginPwdDialog
import com.tellerel.sdk.dialog.showResigiterPwdDialog
import com.tellerel.sdk.myfloatview.CFloatingView
import com.tellerel.sdk.utils.CPResourceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginDialogTest : KyzhTestBase() {
    private fun id(name: String) = CPResourceUtil.getId(name)

    /**
     * Returns null when no toast has been shown.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    private fun openLoginDialog(): Dialog {
        SdkAdapter().init(activity)
        await { "init" in calls }
        UserAdapter().login(activity)
        await { dialogWith("tvGetCode") != null }
        return dialogWith("tvGetCode")!!
    }

    // J2: QuickSDK login -> login dialog -> register -> small-account choice -> QuickSDK login notifier, float ball
    @Test
    fun registerChooseSmallAccountAndLogIn() {
        // tv12 opens the register form, which is then found by its confirm-password field.
        openLoginDialog().click("tv12")
        val register = dialogWith("etPhoneCodeAgain")!!
        register.type("etPhone", "player_j2")
        register.type("etPhoneCode", "secret1")
        register.type("etPhoneCodeAgain", "secret1")
        register.click("btPhoneLogin")
        // Registering leads straight to the small-account chooser. Picking the first account there
        // triggers the QuickSDK login.
        val small = chooseFirstSmallAccount()
        assertEquals(listOf("init", "login ${small.uid}"), calls)
        assertEquals(small.uid, KyzhSpDatas.UID)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // After login, the float ball must be a direct child of the activity's content view.
        assertTrue((0 until content.childCount).any { content.getChildAt(it) is CFloatingView })

        // the next login finds the saved token: the auto-login dialog greets the player, then the small accounts
        UserAdapter().login(activity)
        // lv_eatBeans marks the auto-login dialog, which appears because a token was saved by the
        // first login.
        await { dialogWith("lv_eatBeans") != null }
        assertEquals("player_j2", dialogWith("lv_eatBeans")!!.findViewById<TextView>(id("userName")).text.toString())
        await { smallAccounts() != null }

        // dismissed within its three seconds, the auto-login dialog opens no small accounts
        dismissChooseAccountDialog()
        UserAdapter().login(activity)
        await { dialogWith("lv_eatBeans") != null }
        dismissAutoLoginDialog()
        // Waits 3.5 s of wall time, past the auto-login dialog's three seconds, then checks that
        // no chooser appeared.
        val end = System.currentTimeMillis() + 3500
        await { System.currentTimeMillis() > end }
        assertNull(smallAccounts())
    }

    // J2: phone + SMS code in the login dialog: the code is sent (countdown shown), then the small accounts
    @Test
    fun phoneLoginWithSmsCode() {
        val login = openLoginDialog()
        login.type("etPhone", "13900000001")
        login.click("tvGetCode")
        await { login.findViewById<TextView>(id("tvGetCode")).text.startsWith("验证码已发送") }
        // The SMS code is read from the server, which issued it for this phone number.
        login.type("etPhoneCode", server.smsCode("13900000001")!!)
        login.click("btPhoneLogin")
        await { smallAccounts() != null }
        // After SMS login, the stored username is the phone number.
        assertEquals("13900000001", KyzhSpDatas.USERNAME)
    }

    // J2 error path: a saved token the server refuses leads to the login dialog, and its login reaches QuickSDK
    @Test
    fun refusedSavedTokenOpensLoginDialog() {
        // Saves a token the server never issued. The login attempt with it is refused, and the
        // login dialog opens with a toast.
        KyzhSpDatas.PRE_TOKEN = "token-the-server-never-gave"
        val login = openLoginDialog()
        assertEquals("登录已失效,请重新登录", toast())
        login.type("etPhone", "13900000002")
        login.click("tvGetCode")
        await { login.findViewById<TextView>(id("tvGetCode")).text.startsWith("验证码已发送") }
        login.type("etPhoneCode", server.smsCode("13900000002")!!)
        login.click("btPhoneLogin")
        val small = chooseFirstSmallAccount()
        assertEquals(listOf("init", "login ${small.uid}"), calls)
    }

    // J2 rules: empty fields refused, SMS with no phone, passwords that differ, a taken name, a wrong password
    @Test
    fun loginDialogsRefuseBadInput() {
        val login = openLoginDialog()
        // Each local check toasts without waiting for the server, so these toasts are asserted at
        // once. The server's refusals further down are awaited instead.
        login.click("tvGetCode")
        assertEquals("手机号不能为空", toast())
        login.type("etPhone", "13800000000")
        login.click("btPhoneLogin")
        assertEquals("验证码不能为空", toast())

        // tv11 switches to the password form, which is found by its register link tv12.
        login.click("tv11")
        val pwd = dialogWith("tv12")!!
        pwd.click("btPhoneLogin")
        assertEquals("请检查是否有未填写的项", toast())
        pwd.click("tv12")
        var register = dialogWith("etPhoneCodeAgain")!!
        register.click("btPhoneLogin")
        assertEquals("请检查是否有未填写的项", toast())
        register.type("etPhone", "player_rules")
        register.type("etPhoneCode", "right1")
        register.type("etPhoneCodeAgain", "other1")
        register.click("btPhoneLogin")
        assertEquals("两次输入密码不一致", toast())
        register.type("etPhoneCodeAgain", "right1")
        register.click("btPhoneLogin")
        await { smallAccounts() != null }
        // Closes the chooser opened by this registration so later lookups do not find it.
        dialogWith("bjkyzh_myList")!!.cancel()

        // Registering the same name again must be refused by the server.
        activity.showResigiterPwdDialog(activity)
        register = dialogWith("etPhoneCodeAgain")!!
        register.type("etPhone", "player_rules")
        register.type("etPhoneCode", "right1")
        register.type("etPhoneCodeAgain", "right1")
        register.click("btPhoneLogin")
        await { toast() == "该账号已被注册" }

        activity.showLoginPwdDialog(activity)
        val again = dialogWith("tv12")!!
        again.type("etPhone", "player_rules")
        again.type("etPhoneCode", "wrong1")
        again.click("btPhoneLogin")
        await { toast() == "账号或密码错误" }
        // A wrong password leaves the form open for another try, and the retry with the right one
        // then succeeds.
        assertTrue(again.isShowing)
        again.type("etPhoneCode", "right1")
        again.click("btPhoneLogin")
        await { smallAccounts() != null }
        assertEquals("player_rules", KyzhSpDatas.USERNAME)
    }
}
