/*
 * Checks login status, user info and logging out, through QuickSDK's adapter and the float ball's
 * home dialog, against the test server. logIn registers a fresh player through the dialogs and
 * picks the first small account. It returns once the QuickSDK notifier has heard that uid.
 * status() asks KyzhLib for login status and user info and returns both answers in the order they
 * arrived. The tests compare these answers before and after logging in or out.
 */
package com.tellerel.sdk

import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import com.quicksdk.apiadapter.xiaobingyouxi.SdkAdapter
import com.quicksdk.apiadapter.xiaobingyouxi.UserAdapter
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.showSmallManage
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.listener.ChangeAccountListener
import com.tellerel.sdk.listener.UserInfoListener
import com.tellerel.sdk.myfloatview.CFloatingView
import com.tellerel.sdk.utils.CPResourceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class LogoutTest : KyzhTestBase() {
    private fun id(name: String) = CPResourceUtil.getId(name)

    /** A QuickSDK game logs a new player in through the dialogs; returns the small account's uid */
    private fun logIn(name: String): String {
        SdkAdapter().init(activity)
        await { "init" in calls }
        UserAdapter().login(activity)
        await { dialogWith("tvGetCode") != null }
        dialogWith("tvGetCode")!!.click("tv12")
        val register = dialogWith("etPhoneCodeAgain")!!
        // The same password goes into both password fields so registration passes the match check.
        listOf("etPhone" to name, "etPhoneCode" to "pw1234", "etPhoneCodeAgain" to "pw1234").forEach { register.type(it.first, it.second) }
        register.click("btPhoneLogin")
        // A lambda, so each use looks up the chooser currently showing rather than a view found
        // once.
        val list = { dialogWith("bjkyzh_myList")?.findViewById<ListView>(id("bjkyzh_myList")) }
        await { (list()?.adapter?.count ?: 0) > 0 }
        val small = list()!!.adapter.getItem(0) as SmallBeanItem
        list()!!.adapter.getView(0, null, list()).findViewById<View>(id("btn_login_xiaohao")).performClick()
        await { "login ${small.uid}" in calls }
        return small.uid
    }

    /** What KyzhLib.getLoginStatus and KyzhLib.getUserInfo answer */
    private fun status(): List<String> {
        val heard = ArrayList<String>()
        KyzhLib.getLoginStatus(object : AccountListener {
            override fun success(token: String, uid: String) { heard += "token $token" }
            override fun error(error: String) { heard += error }
        })
        KyzhLib.getUserInfo(object : UserInfoListener {
            override fun success(uid: String) { heard += "uid $uid" }
            override fun error(err: String) { heard += err }
        })
        // Both listeners may answer asynchronously, and the wait ends once two answers have been
        // heard.
        await { heard.size == 2 }
        return heard
    }

    // J7 rules: while logged out, login status and user info are refused
    @Test
    fun loggedOutStatusAndUserInfo() {
        // With nobody logged in, the status answer is a token refusal and the user-info answer is
        // a session refusal, in that order.
        assertEquals(listOf("token为空,请重新登录", "登录已失效,请重新登录"), status())
    }

    // J4 + J7: status while logged in; QuickSDK's logout goes through KyzhLib.logOut (token gone, notifier told); logOutFloatView
    @Test
    fun quickSdkLogout() {
        val uid = logIn("player_j4a")
        assertEquals(listOf("token ${KyzhSpDatas.TOKEN}", "uid $uid"), status())
        // The logout notifier is heard without any await, so the last call is checked directly.
        UserAdapter().logout(activity)
        assertEquals("logout", calls.last())
        assertEquals("token为空,请重新登录", status()[0])
        // logOutFloatView removes the ball, after which ball(activity) returns null.
        KyzhLib.logOutFloatView(activity)
        assertNull(ball(activity))
    }

    // J4: switch account (changeAccount, then another small account chosen), then the home dialog's logout via the float ball
    @Test
    fun homeDialogLogoutAndSwitchAccount() {
        logIn("player_j4b")
        val switched = ArrayList<String>()
        // The listener records either the new uid or the error, so the wait below ends on either
        // outcome.
        KyzhLib.changeAccount(false, object : ChangeAccountListener {
            override fun success(token: String, uid: String) { switched += uid }
            override fun error(error: String) { switched += error }
        })
        activity.showSmallManage(activity)
        val manage = dialogWith("add_small")!!
        manage.click("add_small")
        val add = dialogWith("btn_bc")!!
        add.type("et_userName", "second")
        add.click("btn_bc")
        val list = manage.findViewById<ListView>(id("small_list"))
        await { list.adapter.count == 2 }
        // The new account's row is found by name, because the test does not rely on the list
        // order.
        val i = (0 until 2).first { (list.adapter.getItem(it) as SmallBeanItem).user_name == "second" }
        // iv_more opens a dialog whose btn_bc confirms the switch to that account.
        list.adapter.getView(i, null, list).findViewById<View>(id("iv_more")).performClick()
        dialogWith("btn_bc")!!.click("btn_bc")
        await { switched.isNotEmpty() }
        // Exactly one switch must be reported, and it must be to the second account's uid.
        assertEquals(listOf((list.adapter.getItem(i) as SmallBeanItem).uid), switched)

        val ball = ball(activity)!!
        // A down and an up at the same time and place act as a tap on the ball. That tap opens the
        // home dialog holding the logout view.
        val t = SystemClock.uptimeMillis()
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
        await { dialogWith("logout") != null }
        dialogWith("logout")!!.click("logout")
        // Logging out must notify QuickSDK, clear the stored token and show the login dialog
        // again.
        assertEquals("logout", calls.last())
        assertEquals("", KyzhSpDatas.TOKEN)
        assertNotNull(dialogWith("tvGetCode"))
    }
}
