/*
 * Runs login through an authorising app. loginByApp(context, listener) reports whether the package
 * stored in KyzhSpDatas.PACKGAE_NAME can authorise. loginByApp(context) starts that package's
 * AuthActivity for a result, or first asks UserRequest.getpackName for candidate packages.
 * getLoginByAppUid is then called from onActivityResult: it takes the returned uid, logs in
 * through LoginRequest.appLogin and reports to an AccountListener. KyzhGlobalCodes.loginByAppCode
 * links the start to its result.
 */
package com.tellerel.sdk.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.tellerel.sdk.beans.PackBean
import com.tellerel.sdk.data.KyzhGlobalCodes
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.showChooseAccountDialog
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.listener.ByAppListener

/**
 * 通过游戏盒子app授权登录:
 * 盒子app(包名来自 UserRequest.getpackName，存于 PACKGAE_NAME)的授权页返回 uid，再用 uid 登录
 */
object KyzhLoginUtils {
    private const val AUTH_ACTIVITY = "com.tellerel.core.activities.AuthActivity"
    private const val DOWNLOAD_URL = "http://www.game-portal.example/?ct=download"

    private fun authIntent(context: Activity, packName: String): Intent {
        val intent = Intent()
        intent.setClassName(packName, AUTH_ACTIVITY)
        intent.putExtra("packageName", context.packageName)
        return intent
    }

    /** 该包名的app已安装并有授权页 */
    private fun canAuth(context: Activity, packName: String): Boolean =
        packName.isNotEmpty() && context.packageManager.resolveActivity(authIntent(context, packName), 0) != null

    /** 能否通过 app 登录: true 显示app登录选择，false 使用sdk自己的登录 */
    fun loginByApp(context: Activity, listener: ByAppListener) {
        // Checks only the stored name; unlike the other overload, it fetches no candidates.
        listener.success(canAuth(context, KyzhSpDatas.PACKGAE_NAME))
    }

    /** 打开 app 的授权页(结果回到 onActivityResult)，没有安装则打开下载页 */
    fun loginByApp(context: Activity) {
        if (canAuth(context, KyzhSpDatas.PACKGAE_NAME)) {
            context.startActivityForResult(authIntent(context, KyzhSpDatas.PACKGAE_NAME), KyzhGlobalCodes.loginByAppCode)
            // Returning here keeps the package-name request below from running when the stored app
            // already works.
            return
        }
        // Runs when getpackName delivers: it takes the first candidate, in the server's order,
        // that canAuth accepts, and stores it so later calls pass the first check without a
        // request.
        val findApp: (PackBean) -> Unit = { bean ->
            val packName = bean.app_name.map { it.app_name }.firstOrNull { canAuth(context, it) }
            if (packName != null) {
                KyzhSpDatas.PACKGAE_NAME = packName
                context.startActivityForResult(authIntent(context, packName), KyzhGlobalCodes.loginByAppCode)
            } else {
                // No candidate is installed (including an empty list): DOWNLOAD_URL is opened with
                // ACTION_VIEW.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL)))
            }
        }
        // This method returns at once; findApp runs only if getpackName calls it back.
        UserRequest.getpackName(findApp)
    }

    /** 在 onActivityResult 中调用: 取出授权页返回的 uid 并登录，结果告诉 listener */
    fun getLoginByAppUid(context: Activity, requestCode: Int, resultCode: Int, data: Intent?, listener: AccountListener) {
        // Results for other request codes are ignored without telling listener, so the activity
        // can pass every result here.
        if (requestCode != KyzhGlobalCodes.loginByAppCode) return
        if (resultCode != Activity.RESULT_OK) {
            listener.error("已取消授权登录")
            return
        }
        val uid = data?.getStringExtra("uid")
        // Null data, a missing uid extra and an empty uid all count as failure.
        if (uid.isNullOrEmpty()) {
            listener.error("授权登录失败")
            return
        }
        LoginRequest.appLogin(context, uid) { success ->
            if (success) {
                // On success the account chooser is shown before listener is told; listener gets
                // the token and uid held in KyzhSpDatas at that moment.
                context.showChooseAccountDialog(context)
                listener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.uid)
            } else {
                listener.error("登录失败")
            }
        }
    }
}
