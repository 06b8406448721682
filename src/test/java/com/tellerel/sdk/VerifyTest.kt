/*
 * Robolectric tests of real-name verification, each starting from a freshly registered and
 * logged-in account made by logIn. Each test reaches the name and ID form in a different way: the
 * dialog that KyzhLib.onResume shows, or KyzhVerifyActivity opened from the user center. It then
 * fills the form and submits it with fill, and checks the latest toast and the KyzhSpDatas flags.
 * Replies come back asynchronously, so results are polled with await. Input refused before
 * anything is sent is asserted at once. The tests share static SDK state, which logIn resets
 * first.
 */
package com.tellerel.sdk

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.dismissVerifyDialog
import com.tellerel.sdk.dialog.kvdCannotShowDialog
import com.tellerel.sdk.dialog.showVerifyyDialog
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.LogoutListener
import com.tellerel.sdk.ui.update.BrowserActivity
import com.tellerel.sdk.ui.usercenter.KyzhUserCenterActivity
import com.tellerel.sdk.ui.usercenter.ball.KyzhBallActivity
import com.tellerel.sdk.ui.usercenter.verify.KyzhVerifyActivity
import com.tellerel.sdk.utils.CPResourceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class VerifyTest : KyzhTestBase() {
    /**
     * onResume needs a LogoutListener; this one ignores both outcomes because the tests check only
     * the verify UI.
     */
    private val noLogout = object : LogoutListener {
        override fun success() {}
        override fun error(error: String) {}
    }

    /** A game inits the SDK and an account is registered and logged in through LoginRequest (no verify dialog left from before) */
    private fun logIn() {
        // The dialog and kvdCannotShowDialog are static and outlive a test, so they are reset
        // before each login.
        dismissVerifyDialog()
        kvdCannotShowDialog = false
        var ok = false
        KyzhLib.init(activity, APPID, LOGIN_KEY, PAY_KEY, false) { ok = it }
        await { ok }
        // The name takes nanoTime modulo 100000000, up to 8 digits, so each test registers an
        // account that is not yet verified. For example, 123456789012 gives "v56789012".
        LoginRequest.accountRegister(activity, "v" + System.nanoTime() % 100000000, "pw123456", "pw123456")
        // A non-empty token marks the end of the asynchronous login.
        await { KyzhSpDatas.TOKEN.isNotEmpty() }
    }

    /**
     * The dialog and KyzhVerifyActivity use the same view ids, so this one helper fills either of
     * them.
     */
    private fun fill(root: View, name: String, num: String) {
        root.findViewById<EditText>(CPResourceUtil.getId("etName")).setText(name)
        root.findViewById<EditText>(CPResourceUtil.getId("etNum")).setText(num)
        root.findViewById<View>(CPResourceUtil.getId("btSubmit")).performClick()
    }

    /**
     * This is null while no toast has been shown; ShadowToast.reset brings it back to null.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    // J8: onResume asks an unverified player to verify; the dialog sends the ID and closes; VerifyDialog then shows getVerifyInfo's data
    @Test
    fun unverifiedPlayerVerifiesOnResume() {
        logIn()
        assertFalse(KyzhSpDatas.IDCARD_VERIFY)
        KyzhLib.onResume(activity, noLogout)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        fill(dialog.window!!.decorView, "张三", "110101199003071234")
        await { !dialog.isShowing }
        assertEquals("认证成功", toast())
        assertTrue(KyzhSpDatas.IDCARD_VERIFY)
        KyzhLib.onResume(activity, noLogout)
        // Once IDCARD_VERIFY is true, onResume shows no new dialog, so the latest dialog is still
        // the first one.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)

        activity.showVerifyyDialog(activity)
        val info = ShadowDialog.getLatestDialog().window!!.decorView
        val num = info.findViewById<TextView>(CPResourceUtil.getId("userNum"))
        await { num.text.isNotEmpty() }
        // The name keeps only its first character. The 18-digit number keeps its first 4 and last
        // 4 digits with 10 stars between.
        assertEquals("张*", info.findViewById<TextView>(CPResourceUtil.getId("userName")).text.toString())
        assertEquals("1101**********1234", num.text.toString())
    }

    // J8 rules: empty name, empty ID, short ID refused with their toasts; a second try within 30 s refused, one after 30 s sent
    @Test
    fun verifyRulesAndThirtySecondInterval() {
        logIn()
        KyzhLib.onResume(activity, noLogout)
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        fill(root, "", "110101199003071234")
        assertEquals("姓名不能为空", toast())
        fill(root, "张三", "")
        assertEquals("身份证号不能为空", toast())
        // 14 digits are refused locally and the toast shows at once, so there is no await.
        fill(root, "张三", "11010119900307")
        assertEquals("身份证号格式不对", toast())
        ShadowToast.reset()
        // 18 characters get past the local length check, so this attempt is sent. Its refusal
        // arrives asynchronously, and only this sent attempt stamps AUTH_INTERVAL.
        fill(root, "张三", "11010119900307123A")
        await { toast() == "身份证号格式不对" && KyzhSpDatas.AUTH_INTERVAL > 0 }
        ShadowToast.reset()
        fill(root, "张三", "110101199003071234")
        // Less than 30 s after that stamp, the next try is refused at once.
        assertEquals("请在30秒钟后重试", toast())
        // Moving the stamp 31 s back puts the last try outside the 30 s window.
        KyzhSpDatas.AUTH_INTERVAL = System.currentTimeMillis() - 31_000
        fill(root, "张三", "110101199003071234")
        await { KyzhSpDatas.IDCARD_VERIFY }
        assertEquals("认证成功", toast())
        // Clearing the stamp lets the direct call below through; collecting codes in a list also
        // catches a second callback.
        KyzhSpDatas.AUTH_INTERVAL = 0
        val codes = ArrayList<Int>()
        UserRequest.verify(activity, "张三", "110101199003071234") { codes += code }
        await { codes.isNotEmpty() }
        assertEquals(listOf(0), codes)
    }

    // J8: the user center's "去认证" opens KyzhVerifyActivity, which verifies and closes; the center then shows "已实名",
    // and the ball menu's 申请返利 opens the rebate page
    @Test
    fun userCenterVerifyScreen() {
        logIn()
        val center = Robolectric.buildActivity(KyzhUserCenterActivity::class.java).setup()
        val edit = center.get().findViewById<View>(CPResourceUtil.getId("infoVerify"))
            .findViewById<TextView>(CPResourceUtil.getId("infoEdit"))
        // The center fills in the verify row's label after loading user data asynchronously.
        await { edit.text == "去认证" }
        edit.performClick()
        // Robolectric records the started intent instead of launching it, so the screen is built
        // from that intent.
        val intent = shadowOf(center.get()).nextStartedActivity
        val screen = Robolectric.buildActivity(KyzhVerifyActivity::class.java, intent).setup().get()
        fill(screen.window.decorView, "李四", "110101199003071234")
        await { screen.isFinishing }
        assertTrue(KyzhSpDatas.IDCARD_VERIFY)
        // Pausing and resuming makes the center reload and show the new status.
        center.pause().resume()
        await { edit.text == "已实名" }
        val ball = Robolectric.buildActivity(KyzhBallActivity::class.java).setup().get()
        val grid = ball.findViewById<GridView>(CPResourceUtil.getId("gvBall"))
        // Index 7 of the eight grid items is the rebate entry.
        await { grid.childCount == 8 }
        grid.performItemClick(grid.getChildAt(7), 7, 7)
        assertEquals(BrowserActivity::class.java.name, shadowOf(ball).nextStartedActivity.component!!.className)
    }
}
