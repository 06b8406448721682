/*
 * Reads the trimmed account and password from the login activity and asks LoginRequest to log in.
 * On success, it stores both values, opens BjkyzhSmallAccountNumber with no extras and closes the
 * login screen.
 */
package com.tellerel.sdk.ui.login

import android.view.View
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.ui.update.BjkyzhSmallAccountNumber
import com.tellerel.sdk.utils.anko.AnkoInternals
import com.tellerel.sdk.utils.toast
import kotlin.Pair

// 登录（请求登录）
class LoginClickListener(private val activity: KyzhLoginActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val account = activity.etAccount.text.toString().trim()
        val password = activity.etAccountPassword.text.toString().trim()
        // Either field empty after trimming, such as a password of only spaces, gives a toast and
        // sends no request.
        if (account.isEmpty() || password.isEmpty()) toast("请检查是否有未填写的项")
        else LoginRequest.accountLogin(activity, account, password) { success ->
            if (success) {
                KyzhSpDatas.USERNAME=account
                KyzhSpDatas.PASSWORD=password
                toast("登录成功")
                AnkoInternals.internalStartActivity(activity, BjkyzhSmallAccountNumber::class.java, arrayOf<Pair<String, Any?>>())
                activity.finish()
            } else toast("登录失败")
        }
    }
}
