/*
 * Builds the listeners and callbacks KyzhLoginActivity hands to its views and requests. Three
 * factories wrap the activity in PreLoginCallback, LoginClickListener and SendSmsClickListener.
 * The SMS-login result and the app-authorisation result both end in goSmallAccount, which opens
 * BjkyzhSmallAccountNumber and closes the login page.
 */
package com.tellerel.sdk.ui.login

import android.content.Intent
import android.view.View
import com.tellerel.sdk.beans.UserCenterInfo
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.ui.update.BjkyzhSmallAccountNumber
import com.tellerel.sdk.utils.toast

// KyzhLoginActivity 用到的监听和回调

// 之前登录过：查到账号信息后显示快捷登录面板
fun userInfoCallback(activity: KyzhLoginActivity): (UserCenterInfo, Boolean) -> Unit =
    PreLoginCallback(activity)

// 账号密码登录
fun accountLoginListener(activity: KyzhLoginActivity): View.OnClickListener =
    LoginClickListener(activity)

// 获取短信验证码
fun getCodeListener(activity: KyzhLoginActivity): View.OnClickListener =
    SendSmsClickListener(activity)

// 登录成功后去选小号，关闭登录页
private fun KyzhLoginActivity.goSmallAccount() {
    startActivity(Intent(this, BjkyzhSmallAccountNumber::class.java))
    // finish comes after startActivity so the login page leaves the back stack and Back from the
    // account list does not return to it.
    finish()
}

// 手机号验证码登录的结果
val KyzhLoginActivity.smsLoginCallback: (Int) -> Unit
    get() = { code ->
        if (code == 1) {
            // Only code 1 moves on; any other code does nothing here.
            goSmallAccount()
        }
    }

// 游戏盒子App授权登录的结果（onActivityResult）
fun KyzhLoginActivity.loginByAppResultCallback(): AccountListener = object : AccountListener {
    override fun success(token: String, uid: String) {
        goSmallAccount()
    }

    override fun error(error: String) {
        toast(error)
    }
}
