/*
 * Launches screens of a companion app that shares the package prefix com.tellerel.core, handing
 * over the current account. Each go* method asks UserRequest.getpackName for a candidate list and
 * picks the last entry that isAvilible reports as installed. It then passes that package to a
 * join* builder, or opens a download page through openLinkBySystem when none is installed. The
 * join* methods build explicit ACTION_MAIN intents with the NEW_TASK flag. These carry account
 * fields read from KyzhSpDatas plus the caller's own package and activity class. getWechatApi
 * separately opens the launcher screen of com.tencent.mm.
 */
package com.tellerel.sdk.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.isAvilible
import com.tellerel.sdk.dialog.openLinkBySystem
import com.tellerel.sdk.http.request.UserRequest

/**
 * @Des 跳转模式
 */
object JoinAppUtils {

    /**
     * Opens com.tellerel.core.activities.<activityName> in the installed companion package through
     * joinOnlyActivity. Nothing happens until getpackName invokes its callback.
     */
    fun goAppActivity(context: Activity, activityName: String) {
        var packName: String? = null
        UserRequest.getpackName {
            // There is no break, so the last installed entry wins. If entries A and B are both
            // installed, packName ends as B. If none are installed, packName stays null.
            for (i in 0 until app_name.size) {
                if (isAvilible(app_name[i].app_name, context)) {
                    packName = app_name[i].app_name
                }
            }
            if (packName != null) {
                // packName is a var captured by the lambda, so Kotlin cannot smart-cast it after
                // the null check. The ?: "" only satisfies the type, because this branch runs only
                // when packName is non-null.
                joinOnlyActivity(context, activityName, packName ?: "")
            } else {
                // Reached when the list is empty or no listed package is installed.
                openLinkBySystem(context, "http://www.game-portal.example/?ct=download")
            }

        }

    }

    /**
     * Same selection as goAppActivity, but also forwards one extra keyed by idName with value
     * idNum through joinOnlyActivityToIntent.
     */
    fun goAppActivityForName(context: Activity, activityName: String, idName: String, idNum: String) {
        var packName: String? = null
        UserRequest.getpackName {
            for (i in 0 until app_name.size) {
                if (isAvilible(app_name[i].app_name, context)) {
                    packName = app_name[i].app_name
                }
            }
            if (packName != null) {
                joinOnlyActivityToIntent(context, activityName, packName ?: "", idName, idNum)
            } else {
                openLinkBySystem(context, "http://www.game-portal.example/?ct=download")
            }

        }

    }

    /**
     * Same selection, then opens the companion's BrowserActivity on the link that
     * joinBrowserActivity builds itself.
     */
    fun goAppBrowserActivity(context: Activity) {
        var packName: String? = null
        UserRequest.getpackName {
            for (i in 0 until app_name.size) {
                if (isAvilible(app_name[i].app_name, context)) {
                    packName = app_name[i].app_name
                }
            }
            if (packName != null) {
                joinBrowserActivity(context, packName ?: "")
            } else {
                openLinkBySystem(context, "http://www.game-portal.example/?ct=download")
            }

        }

    }

    /**
     * Same selection, then opens BrowserActivity on the caller-supplied url instead.
     */
    fun goAppBrowserToUrlActivity(context: Activity, url: String) {
        var packName: String? = null
        UserRequest.getpackName {
            for (i in 0 until app_name.size) {
                if (isAvilible(app_name[i].app_name, context)) {
                    packName = app_name[i].app_name
                }
            }
            if (packName != null) {
                joinBrowserActivityToUrl(context, packName ?: "", url)
            } else {
                openLinkBySystem(context, "http://www.game-portal.example/?ct=download")
            }

        }

    }

    // 跳转游戏分享模式主页
    fun goAppToMainActivity(context: Activity) {
        // Same selection, then opens the companion's MainActivity through joinContentInfo.
        var packName: String? = null
        UserRequest.getpackName {
            for (i in 0 until app_name.size) {
                if (isAvilible(app_name[i].app_name, context)) {
                    packName = app_name[i].app_name
                }
            }
            if (packName != null) {
                joinContentInfo(context, packName ?: "")
            } else {
                openLinkBySystem(context, "http://www.game-portal.example/?ct=download")
            }

        }

    }

    // 跳转有游模式浏览器
    fun joinBrowserActivity(context: Activity, componentName: String) {
        // The explicit ComponentName below fixes both target package and class, so no intent
        // resolution across apps takes place. If that package lacks the class, startActivity
        // throws ActivityNotFoundException, which this method does not catch.
        val intent = Intent(Intent.ACTION_MAIN)
        val name =
            ComponentName(
                componentName,
                "com.tellerel.core.activities.BrowserActivity"
            )
        intent.component = name

        // 这里在对intent加了参数
        intent.putExtra("intentType", "1")
        // Account fields come from KyzhSpDatas at call time, so they reflect whatever that object
        // holds when the method runs.
        intent.putExtra("userName", KyzhSpDatas.ADMIN_NAME)
        intent.putExtra("userPwd", KyzhSpDatas.PASSWORD)
        intent.putExtra("userIcon", KyzhSpDatas.USER_ICON)
        intent.putExtra("userNickName", KyzhSpDatas.USER_NICKNAME)
        // packageName and pageClassName identify the launching app and its current activity to the
        // receiving screen.
        intent.putExtra("packageName", context.packageName)
        // sign is the md5 result of UID, APP_ID and LOGIN_KEY concatenated in that order.
        // Reordering them changes the value sent in the link below.
        val sign =
            md5(KyzhSpDatas.UID + KyzhSpDatas.APP_ID + KyzhSpDatas.LOGIN_KEY)
        intent.putExtra("pageClassName", context.componentName.className)
        // The link embeds TOKEN, the sign computed above, and the value from getTime() as query
        // parameters.
        intent.putExtra(
            "link",
            "https://www.game-portal.example/api/app/v3/?ct=app&ac=huiyuan&type=1&token=${KyzhSpDatas.TOKEN}&sign=$sign&t=${getTime()}"
        )
        // NEW_TASK starts the target in its own task rather than the caller's back stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    // 跳转有游模式浏览器
    fun joinBrowserActivityToUrl(context: Activity, componentName: String, link: String) {
        val intent = Intent(Intent.ACTION_MAIN)
        val name =
            ComponentName(
                componentName,
                "com.tellerel.core.activities.BrowserActivity"
            )
        intent.component = name

        // 这里在对intent加了参数
        intent.putExtra("intentType", "1")
        intent.putExtra("userName", KyzhSpDatas.ADMIN_NAME)
        intent.putExtra("userPwd", KyzhSpDatas.PASSWORD)
        intent.putExtra("userIcon", KyzhSpDatas.USER_ICON)
        intent.putExtra("userNickName", KyzhSpDatas.USER_NICKNAME)
        intent.putExtra("packageName", context.packageName)
        md5(KyzhSpDatas.UID + KyzhSpDatas.APP_ID + KyzhSpDatas.LOGIN_KEY)
        intent.putExtra("pageClassName", context.componentName.className)
        // The link is forwarded unchanged, with no token or sign appended here.
        intent.putExtra("link", link)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    // 浏览器跳主页
    fun joinContentInfo(context: Activity, componentName: String) {
        // Targets MainActivity with the same account extras but no link extra.
        val intent = Intent(Intent.ACTION_MAIN)
        val name =
            ComponentName(
                componentName,
                "com.tellerel.core.activities.MainActivity"
            )
        intent.component = name

        // 这里在对intent加了参数
        intent.putExtra("intentType", "1")
        intent.putExtra("userName", KyzhSpDatas.ADMIN_NAME)
        intent.putExtra("userPwd", KyzhSpDatas.PASSWORD)
        intent.putExtra("userIcon", KyzhSpDatas.USER_ICON)
        intent.putExtra("userNickName", KyzhSpDatas.USER_NICKNAME)
        intent.putExtra("packageName", context.packageName)
        intent.putExtra("pageClassName", context.componentName.className)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }


    // 指定跳转
    fun joinOnlyActivity(context: Activity, activityName: String, componentName: String) {
        val intent = Intent(Intent.ACTION_MAIN)
        // The class name is built by appending activityName to the com.tellerel.core.activities
        // prefix. Passing "Foo" therefore targets com.tellerel.core.activities.Foo in the chosen
        // package.
        val name =
            ComponentName(
                componentName,
                "com.tellerel.core.activities.${activityName}"
            )
        intent.component = name
        // 这里在对intent加了参数
        intent.putExtra("intentType", "1")
        intent.putExtra("userName", KyzhSpDatas.ADMIN_NAME)
        intent.putExtra("userPwd", KyzhSpDatas.PASSWORD)
        intent.putExtra("userIcon", KyzhSpDatas.USER_ICON)
        intent.putExtra("userNickName", KyzhSpDatas.USER_NICKNAME)
        intent.putExtra("packageName", context.packageName)
        intent.putExtra("pageClassName", context.componentName.className)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Identical to joinOnlyActivity except for one caller-named string extra.
     */
    fun joinOnlyActivityToIntent(
        context: Activity,
        activityName: String,
        componentName: String,
        idName: String,
        idNum: String
    ) {
        val intent = Intent(Intent.ACTION_MAIN)
        val name =
            ComponentName(
                componentName,
                "com.tellerel.core.activities.${activityName}"
            )
        intent.component = name
        // 这里在对intent加了参数
        intent.putExtra("intentType", "1")
        intent.putExtra("userName", KyzhSpDatas.ADMIN_NAME)
        intent.putExtra("userPwd", KyzhSpDatas.PASSWORD)
        intent.putExtra("userIcon", KyzhSpDatas.USER_ICON)
        intent.putExtra("userNickName", KyzhSpDatas.USER_NICKNAME)
        intent.putExtra("packageName", context.packageName)
        intent.putExtra("pageClassName", context.componentName.className)
        // idName becomes the extra key. If it equals a key set above, such as "userName", this
        // later put replaces that value.
        intent.putExtra(idName, idNum)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Launches the com.tencent.mm launcher activity. A missing activity is caught and reported
     * with a toast instead of being thrown.
     */
    fun getWechatApi(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            // CATEGORY_LAUNCHER together with ACTION_MAIN matches how a home-screen icon starts
            // that activity.
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            toast("检查到您手机没有安装微信，请安装后使用该功能")
        }
    }

}
