/*
 * Serves as the static entry point a host game calls, keeping the current Activity and each
 * callback listener in companion fields and the keys, tokens and ids in KyzhSpDatas. init must run
 * first: it stores the Activity and keys and then requests the base URL, with the result going
 * back through a callback wrapper. Login, pay, role upload and logout calls then read TOKEN,
 * PRE_TOKEN and UID from KyzhSpDatas to pick a branch. The floating ball is built once into
 * floatingImp and is reattached to each Activity passed to bindFloatView.
 */
package com.tellerel.sdk.init

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import com.hyphenate.exceptions.HyphenateException
import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.loadingStart
import com.tellerel.sdk.dialog.showHuanXinDialog
import com.tellerel.sdk.dialog.showVerify
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.listener.ChangeAccountListener
import com.tellerel.sdk.listener.ClickAnnountListener
import com.tellerel.sdk.listener.LogoutListener
import com.tellerel.sdk.listener.PayListener
import com.tellerel.sdk.listener.PushRoleListener
import com.tellerel.sdk.listener.RedShowListener
import com.tellerel.sdk.listener.UserInfoListener
import com.tellerel.sdk.listener.initListener
import com.tellerel.sdk.myfloatview.CFloatingManager
import com.tellerel.sdk.myfloatview.CFloatingView
import com.tellerel.sdk.newfloatview.FloatMenu
import com.tellerel.sdk.ui.login.KyzhLoginActivity
import com.tellerel.sdk.ui.usercenter.pay.KyzhPayActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.KyzhLoginUtils
import com.tellerel.sdk.utils.anko.startActivity
import com.tellerel.sdk.utils.atools.AView

class KyzhLib {
    companion object {
        /**
         * Replaced by every init call; startLogin and startLoginDialog launch nothing while it is
         * still null.
         */
        var context: Activity? = null

        /**
         * Set by startPay before anything else, so it holds a listener even when payment is
         * refused at once. Only this companion can replace it, and reading it before the first
         * startPay throws because it is lateinit.
         */
        lateinit var payListener: PayListener
            private set

        /**
         * Like the other lateinit listeners, it must be assigned by its setter call before any
         * read; an earlier read throws UninitializedPropertyAccessException.
         */
        lateinit var accountListener: AccountListener
        lateinit var logoutListener: LogoutListener
        lateinit var changeAccountListener: ChangeAccountListener

        lateinit var clickAnnountListener: ClickAnnountListener

        /**
         * Read-only alias that returns logoutListener, so it throws in the same way while that
         * field is unset.
         */
        val logoutlistener: LogoutListener
            get() = logoutListener

        /* ===== Float ===== */
        var floatingImp: CFloatingManager.FloatingImp? = null


        var floatMenu: FloatMenu? = null


        /**
         * Saves the three keys, can show a loading dialog, stores the status bar height, then
         * starts the base URL request and reports through InitResultCallback. Unlike the
         * initListener overload, it records no screen orientation and makes no ChooseScreen
         * request.
         */
        fun init(
            context: Activity,
            appid: String,
            loginKey: String,
            payKey: String,
            showInitDialog: Boolean,
            listener: (success: Boolean) -> Unit
        ) {
            this.context = context
            KyzhSpDatas.APP_ID = appid
            KyzhSpDatas.LOGIN_KEY = loginKey
            KyzhSpDatas.PAY_PEY = payKey
            if (this.context != null) {
                if (showInitDialog) {
                    loadingStart(context, "正在初始化,请稍后......")
                }
                KyzhSpDatas.STATUS_BAR = AView.getStatusBarHeight(context)
                KyzhBaseUrl.getUrl(InitResultCallback(listener))
            } else {
                listener.invoke(false)
            }
        }

        @JvmStatic
        fun init(
            context: Activity,
            appid: String,
            loginKey: String,
            payKey: String,
            showInitDialog: Boolean,
            listener: initListener
        ) {
            this.context = context
            KyzhSpDatas.APP_ID = appid
            KyzhSpDatas.LOGIN_KEY = loginKey
            KyzhSpDatas.PAY_PEY = payKey
            // Falls back to landscape only when the chain yields null; a portrait Activity stores
            // ORIENTATION_PORTRAIT. The ChooseScreen request below is sent before the null check,
            // so it goes out on both branches.
            KyzhSpDatas.screen = this.context?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_LANDSCAPE
            UserRequest.ChooseScreen(ScreenChoiceListener)
            if (this.context != null) {
                if (showInitDialog) {
                    loadingStart(context, "正在初始化,请稍后......")
                }
                KyzhSpDatas.STATUS_BAR = AView.getStatusBarHeight(context)
                KyzhBaseUrl.getUrl(InitListenerCallback(listener))
            } else {
                listener.error()
            }
        }

        /**
         * With an empty or null TOKEN, the error goes to the listener at once and no Activity
         * starts. Otherwise the four values travel as extras under the keys orderId, server, money
         * and extinfo.
         */
        @JvmStatic
        fun startPay(
            context: Activity,
            cpOrderId: String,
            serverId: String,
            amount: String,
            extinfo: String,
            listener: PayListener
        ) {
            payListener = listener
            if (KyzhSpDatas.TOKEN.isNullOrEmpty()) {
                listener.error("您暂未登录,请先登录")
            } else {
                context.startActivity<KyzhPayActivity>(
                    "orderId" to cpOrderId,
                    "server" to serverId,
                    "money" to amount,
                    "extinfo" to extinfo
                )
            }
        }

        /**
         * Resolves the user id first, using the cached UID or a request, and then hands it to
         * RoleInfoUploader, which holds the role fields and the listener.
         */
        @JvmStatic
        fun pushRoleInfo(
            roleName: String,
            charId: String,
            level: String,
            power: String,
            serverId: String,
            serverName: String,
            listener: PushRoleListener
        ) {
            getUserInfo(
                RoleInfoUploader(
                    roleName,
                    charId,
                    level,
                    power,
                    serverId,
                    serverName,
                    listener
                )
            )
        }

        /**
         * Copies every returned package name into a list and tests membership; a null package list
         * gives false. On newer Android versions, getInstalledPackages returns only the packages
         * visible to this app.
         */
        fun isAvilible(context: Context, packageName: String): Boolean {
            val packageManager = context.packageManager

            // 获取所有已安装程序的包信息
            val pinfo = packageManager.getInstalledPackages(0)
            val pName = arrayListOf<String>()
            if (pinfo != null) {
                var i = 0
                val l = pinfo.size
                while (i < l) {
                    pName.add(pinfo[i].packageName)
                    i++
                }
            }
            return pName.contains(packageName)
        }

        @JvmStatic
        fun loginByApp(context: Activity) {
            KyzhLoginUtils.loginByApp(context)
        }

        /**
         * Uses the Activity saved by init, not a caller argument, so this call does nothing before
         * init.
         */
        @JvmStatic
        fun startLogin(isKeepLogin: Boolean, listener: AccountListener) {
            accountListener = listener
            KyzhSpDatas.keepLogin = isKeepLogin
            context?.startActivity(Intent(context, KyzhLoginActivity::class.java))
        }

        /**
         * With a saved PRE_TOKEN, it fetches user info through SavedTokenLoginCallback, skipping
         * silently when no Activity is stored. Without one, it requests the package name and lets
         * LoginScreenChooser pick the login screen.
         */
        @JvmStatic
        fun startLoginDialog(isKeepLogin: Boolean, listener: AccountListener) {
            accountListener = listener
            KyzhSpDatas.keepLogin = isKeepLogin
            if (!KyzhSpDatas.PRE_TOKEN.isNullOrEmpty()) {
                if (context != null) {
                    UserRequest.getUserInfo(context!!, SavedTokenLoginCallback)
                }
            } else {
                UserRequest.getpackName(LoginScreenChooser)
            }
        }

        /**
         * Only stores the listener and the keep-login flag; no request or screen is started here.
         */
        @JvmStatic
        fun changeAccount(isKeepLogin: Boolean, listener: ChangeAccountListener) {
            changeAccountListener = listener
            KyzhSpDatas.keepLogin = isKeepLogin
        }

        /**
         * Clears TOKEN and UID. Because TOKEN is emptied just before the check, the success branch
         * is the one taken.
         */
        @JvmStatic
        fun logOut(listener: LogoutListener) {
            KyzhLib.logoutListener = listener
            KyzhSpDatas.TOKEN = ""
            KyzhSpDatas.UID = ""
            if (KyzhSpDatas.TOKEN.isNullOrEmpty()) {
                listener.success()
            } else {
                listener.error("登出失败")
            }
        }

        /**
         * Reports the token together with KyzhSpDatas.uid, the lowercase field, not the UID field
         * that getUserInfo reads.
         */
        @JvmStatic
        fun getLoginStatus(listener: AccountListener) {
            val token = KyzhSpDatas.TOKEN
            if (token.isNullOrEmpty()) {
                listener.error("token为空,请重新登录")
            } else {
                listener.success(token, KyzhSpDatas.uid)
            }
        }

        /**
         * A cached UID answers synchronously on the caller's thread; a null or empty UID starts a
         * network request instead.
         */
        fun getUserInfo(listener: UserInfoListener) {
            if (KyzhSpDatas.UID.isNullOrEmpty()) {
                UserRequest.getUserInfo(listener)
            } else {
                listener.success(KyzhSpDatas.UID)
            }
        }

        /**
         * Only records the listener; nothing in this object invokes it.
         */
        @JvmStatic
        fun clickAnnount(listener: ClickAnnountListener) {
            KyzhLib.clickAnnountListener = listener
        }


        /**
         * Shows the dialog from the stored context, passing the given activity along; it is a
         * no-op while no context is stored.
         */
        @JvmStatic
        @Throws(HyphenateException::class)
        fun TestHx(activity: Activity) {
            context?.showHuanXinDialog(activity)
        }

        /**
         * Prompts for verification only when a token exists and IDCARD_VERIFY is false, then
         * replaces logoutListener on every call.
         */
        @JvmStatic
        fun onResume(context: Activity, listener: LogoutListener) {
            if (!KyzhSpDatas.TOKEN.isNullOrEmpty() && !KyzhSpDatas.IDCARD_VERIFY) {
                context.showVerify()
            }
            KyzhLib.logoutListener = listener
        }

        /**
         * Decides the badge: no PRE_TOKEN gives true, PRE_TOKEN with ANNOUNCECLICK false asks the
         * server through getExercise, and PRE_TOKEN with ANNOUNCECLICK true returns HASNEW.
         */
        fun isShowRedPoint(listener: RedShowListener) {
            if (KyzhSpDatas.PRE_TOKEN.isNotEmpty()) {
                if (!KyzhSpDatas.ANNOUNCECLICK) {
                    UserRequest.getExercise(ExerciseRedPointCallback(listener))
                } else {
                    if (KyzhSpDatas.HASNEW) {
                        listener.show(true)
                    } else {
                        listener.show(false)
                    }
                }
            } else {
                listener.show(true)
            }
        }

        /* ===== Float ===== */
        @JvmStatic
        fun bindFloatView(activity: Activity) {
            // The first call builds the movable, edge-hiding ball with its badge setup and
            // attaches it. Later calls only swap in a new FloatBallListener for the given activity
            // and reattach the same instance.
            if (floatingImp == null) {
                floatingImp = CFloatingManager.build()
                    .setLayout(CPResourceUtil.getLayoutId("en_floating_view"))
                    .setInitViews(object : CFloatingView.IFloatingViews {
                        override fun onInitViews(cFloatingView: CFloatingView) {
                            isShowRedPoint(object : RedShowListener {
                                override fun show(show: Boolean) {
                                    if (show) {
                                        // The label depends on PRE_TOKEN: a non-empty token shows
                                        // "福利", and an empty one, which isShowRedPoint always
                                        // answers with true, shows "活动".
                                        if (KyzhSpDatas.PRE_TOKEN.length > 0) {
                                            cFloatingView.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))
                                                ?.setText("福利")
                                        } else {
                                            cFloatingView.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))
                                                ?.setText("活动")
                                        }
                                        cFloatingView.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))
                                            ?.setVisibility(View.VISIBLE)
                                    } else {
                                        // A false answer hides the badge entirely (GONE), so it
                                        // takes no layout space.
                                        cFloatingView.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))
                                            ?.setVisibility(View.GONE)
                                    }
                                }
                            })

                        }
                    })
                    .setListener(FloatBallListener(activity))
                    .setIsMovable(true)
                    .setIsHideEdge(true)
                    .create().attach(activity)
            } else {
                floatingImp!!.setListener(FloatBallListener(activity)).create().attach(activity)
            }
        }

        /**
         * Detaches from the given activity and then removes the ball; both calls do nothing if
         * bindFloatView never ran.
         */
        @JvmStatic
        fun logOutFloatView(activity: Activity) {
            floatingImp?.detach(activity)
            floatingImp?.remove()
        }
    }
}
