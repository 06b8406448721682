package com.tellerel.sdk

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.quicksdk.apiadapter.xiaobingyouxi.SdkAdapter
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.dismissAnnouncementDialog
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.myfloatview.CFloatingManager
import com.tellerel.sdk.myfloatview.CFloatingView
import com.tellerel.sdk.utils.CPResourceUtil.getId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** QuickSDK inits the SDK, a new account registers (LoginRequest) and picks its small account; the game binds the ball. */
fun KyzhTestBase.loginAndBind(password: String = "pw1234") {
    CFloatingManager.build().remove() // the last test's activity is gone, as its onActivityPaused would leave it
    dismissAnnouncementDialog()
    SdkAdapter().init(activity)
    // init reports "init" into calls; the login waits for it.
    await { calls.isNotEmpty() }
    KyzhLib.accountListener = object : AccountListener {
        override fun success(token: String, uid: String) { calls += "account $uid" }
        override fun error(error: String) { calls += "account error $error" }
    }
    // nanoTime % 100000000 gives a fresh name each call, so registering never hits "该账号已被注册".
    LoginRequest.accountRegister(activity, "home${System.nanoTime() % 100000000}", password, password)
    // The chooser is the shown dialog whose list has exactly one row: the new account's only small
    // account.
    val choose = { ShadowDialog.getShownDialogs().firstOrNull { it.findViewById<ListView>(getId("bjkyzh_myList"))?.adapter?.count == 1 } }
    await { choose() != null }
    // Choosing that row ends the login; accountListener then records "account <uid>".
    choose()!!.v("bjkyzh_myList").let { it as ListView }.item(0).findViewById<View>(getId("btn_login_xiaohao")).performClick()
    await { calls.any { it.startsWith("account ") } }
    KyzhLib.bindFloatView(activity)
}

/**
 * The ball is a direct child of the activity's content view; null when none is attached.
 */
fun ball(a: Activity): CFloatingView? = a.findViewById<ViewGroup>(android.R.id.content)
    .let { c -> (0 until c.childCount).map { c.getChildAt(it) }.firstOrNull { it is CFloatingView } } as CFloatingView?

/** A finger's tap on the ball; gives the dialog it opened */
fun tap(ball: CFloatingView): Dialog {
    val t = SystemClock.uptimeMillis()
    // DOWN and UP at the same point 50 ms apart read as a tap, not a drag.
    ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
    ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
    return ShadowDialog.getLatestDialog()
}

fun Dialog.v(name: String): View = findViewById(getId(name)) // throws when the dialog lacks the view
fun Dialog.text(name: String) = (v(name) as TextView).text.toString()
fun ListView.item(i: Int): View = adapter.getView(i, null, this)
/**
 * Waits until the list's adapter holds n rows.
 */
fun KyzhTestBase.list(d: Dialog, name: String, n: Int) = (d.v(name) as ListView).also { l -> await { l.adapter?.count == n } }
/**
 * Unwraps ContextWrapper base contexts to the first Activity: the dialog's host, or null.
 */
fun Dialog.host(): Any? = generateSequence(context) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is Activity }

class FloatBallTest : KyzhTestBase() {
    // J9: the game binds the ball after login; a tap opens the home dialog on the game's activity
    @Test
    fun tapOnBoundBallOpensHomeDialog() {
        loginAndBind()
        val home = tap(ball(activity)!!)
        assertEquals("账号:" + KyzhSpDatas.ADMIN_NAME, home.text("userName"))
        assertSame(activity, home.host())
    }

    // J9: red point says 福利 while exercises exist, 活动 after the first tap, and goes when the exercises are opened (clickAnnount)
    @Test
    fun redPointFollowsExercisesAndTheirClick() {
        loginAndBind()
        // The red point is inside the ball's own view.
        val red = ball(activity)!!.view.findViewById<TextView>(getId("redClick"))
        await { red.visibility == View.VISIBLE }
        assertEquals("福利", red.text.toString())
        val home = tap(ball(activity)!!)
        assertEquals("活动", red.text.toString())
        home.v("ll1").performClick()
        assertEquals(View.GONE, red.visibility)
        assertEquals(true, KyzhSpDatas.ANNOUNCECLICK)
    }

    // J9: KyzhApplication puts the ball on each activity resumed while logged in, its tap opens the home dialog there, pause takes it off
    @Test
    fun appCallbacksCarryTheBallToTheNextActivity() {
        loginAndBind()
        val next = Robolectric.buildActivity(Activity::class.java).setup()
        // The first activity no longer holds a ball once the next one resumes.
        assertNull(ball(activity))
        assertSame(next.get(), (ball(next.get())!!.context as ContextWrapper).baseContext) // a ball of its own, not one that holds the first activity
        assertSame(next.get(), tap(ball(next.get())!!).host())
        next.pause()
        assertNull(ball(next.get()))
    }
}
