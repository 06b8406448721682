/*
 * Handles the quick-login result: when hasAccount is true it shows the pre-login panel for the
 * given user. Confirming the panel copies the pre-login token into the active token, opens
 * BjkyzhSmallAccountNumber and closes the login screen; when hasAccount is false nothing happens.
 */
package com.tellerel.sdk.ui.login

import com.tellerel.sdk.beans.UserCenterInfo
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.showpreLoginView
import com.tellerel.sdk.ui.update.BjkyzhSmallAccountNumber
import com.tellerel.sdk.utils.anko.AnkoInternals
import kotlin.Pair

// 快捷登录的回调
class PreLoginCallback(private val activity: KyzhLoginActivity) : (UserCenterInfo, Boolean) -> Unit {
    override fun invoke(item: UserCenterInfo, hasAccount: Boolean) {
        if (hasAccount) { // 为 true 时显示预登录面板
            activity.showpreLoginView(item) {
                KyzhSpDatas.TOKEN = KyzhSpDatas.PRE_TOKEN
                AnkoInternals.internalStartActivity(activity, BjkyzhSmallAccountNumber::class.java, arrayOf<Pair<String, Any?>>())

                activity.finish()
            }
        }
    }
}
