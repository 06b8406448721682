/*
 * Walks the user-center screens as a player would, against the test server, after initializing the
 * SDK and registering a new account. Screens are built with Robolectric from an intent, either
 * made here or the one another screen just started; next checks that the started screen is the
 * expected class before opening it. Small extension helpers read and type into views by resource
 * name, while toast() and loading() report the latest toast and whether a progress dialog is
 * showing. The tests cover binding a phone and an email with server-issued codes, form refusals
 * and countdowns, and the screens that display server data.
 */
package com.tellerel.sdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.*
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.floatingview.update.*
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.ui.browser.KyzhBrowserActivity
import com.tellerel.sdk.ui.update.*
import com.tellerel.sdk.ui.usercenter.*
import com.tellerel.sdk.ui.usercenter.about.*
import com.tellerel.sdk.ui.usercenter.ball.*
import com.tellerel.sdk.ui.usercenter.coupon.*
import com.tellerel.sdk.ui.usercenter.email.bind.*
import com.tellerel.sdk.ui.usercenter.email.unbind.*
import com.tellerel.sdk.ui.usercenter.gift.*
import com.tellerel.sdk.ui.usercenter.news.*
import com.tellerel.sdk.ui.usercenter.pay.*
import com.tellerel.sdk.ui.usercenter.password.*
import com.tellerel.sdk.ui.usercenter.phone.bind.*
import com.tellerel.sdk.ui.usercenter.phone.unbind.*
import com.tellerel.sdk.ui.usercenter.verify.*
import com.tellerel.sdk.utils.CPResourceUtil.getId
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class UserCenterTest : KyzhTestBase() {
    private fun logIn(): String {
        var ok = false
        // init reports its outcome through the callback, and the wait holds until it reports true.
        KyzhLib.init(activity, APPID, LOGIN_KEY, PAY_KEY, false) { ok = it }
        await { ok }
        // The remainder limits the name to "c" plus at most eight digits; nanoTime 123456789012
        // gives c56789012.
        val name = "c" + System.nanoTime() % 100000000
        LoginRequest.accountRegister(activity, name, "pw1", "pw1")
        await { KyzhSpDatas.TOKEN.isNotEmpty() }
        return name
    }

    /**
     * Each pair becomes a string extra, e.g. "phone" to "13800138002". The second overload takes
     * the activity through create, start and resume.
     */
    private fun <T : Activity> open(type: Class<T>, vararg x: Pair<String, String>): T =
        open(type, Intent(activity, type).apply { x.forEach { putExtra(it.first, it.second) } })
    private fun <T : Activity> open(type: Class<T>, i: Intent): T = Robolectric.buildActivity(type, i).setup().get()
    /** the screen [from] started, opened as the system would */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T =
        shadowOf(from).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }.let { open(type, it) }
    private fun <T : View> View.v(id: String): T = findViewById(getId(id))
    private fun <T : View> Activity.v(id: String): T = findViewById(getId(id))
    private fun Activity.text(id: String) = v<TextView>(id).text.toString()
    private fun Activity.type(id: String, s: String) = v<EditText>(id).setText(s)
    private fun Activity.click(id: String) = v<View>(id).performClick()
    /**
     * Each info row holds infoEdit, the clickable label, and infoInfo, the value shown.
     */
    private fun Activity.edit(id: String) = v<View>(id).v<TextView>("infoEdit")
    private fun Activity.info(id: String) = v<View>(id).v<TextView>("infoInfo").text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * True while any showing dialog has a tv1 text starting with 正在; used to check that a refused
     * form started no request.
     */
    private fun loading() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(getId("tv1"))?.text?.startsWith("正在") == true }
    /**
     * Runs the item click listener for row i as a tap would, with i as both position and id.
     */
    private fun AdapterView<*>.item(i: Int) = performItemClick(getChildAt(i), i, i.toLong())
    private fun AdapterView<*>.row(i: Int, id: String) = getChildAt(i).v<TextView>(id).text.toString()

    // J11: float-ball menu → user center → bind a phone with its SMS code and an email with its code; the center shows both bound
    @Test
    fun playerBindsPhoneAndEmail() {
        logIn()
        val ball = open(KyzhBallActivity::class.java)
        val grid = ball.v<GridView>("gvBall")
        // The menu grid fills asynchronously. Its first of eight entries, 账号中心, leads to the user
        // center.
        await { grid.childCount == 8 }
        assertEquals("账号中心", grid.row(0, "tv1"))
        grid.item(0)
        val center = next(ball, KyzhUserCenterActivity::class.java)
        // The phone row offers 绑定 once the center has loaded an account with no phone.
        await { center.edit("infoPhone").text == "绑定" }
        center.edit("infoPhone").performClick()
        val bind = next(center, KyzhBindphoneActivity::class.java)
        bind.type("etPhone", "13800138001")
        bind.click("tvGetCode")
        // A code request that succeeds starts the countdown text 验证码已发送(n).
        await { bind.text("tvGetCode").startsWith("验证码已发送(") }
        // The test server returns the code it sent to that number; the !! fails if it sent none.
        bind.type("etPhoneCode", server.smsCode("13800138001")!!)
        bind.click("btSubmit")
        await { bind.v<View>("rev_bindsucess").visibility == View.VISIBLE }
        assertEquals("绑定成功", toast())

        center.edit("infoEmail").performClick()
        val email = next(center, KyzhBindEmailActivity::class.java)
        email.type("etEmail", "player@x.example")
        email.click("tvGetCode")
        await { email.text("tvGetCode").startsWith("验证码已发送(") }
        email.type("etPhoneCode", server.emailCode("player@x.example")!!)
        email.click("btSubmit")
        await { email.v<View>("rev_login_success").visibility == View.VISIBLE }

        // A new center instance reloads the account and shows both bindings.
        val again = open(KyzhUserCenterActivity::class.java)
        await { again.edit("infoEmail").text == "已绑定" }
        assertEquals("13800138001", again.info("infoPhone"))
        assertEquals("解绑", again.edit("infoPhone").text)
        assertEquals("player@x.example", again.info("infoEmail"))
    }

    // J11: 解绑邮箱 opens for a short address; closed during its countdown, the countdown stops
    @Test
    fun unbindEmailShortAddress() {
        logIn()
        val screen = Robolectric.buildActivity(KyzhUnbindemailActivity::class.java, Intent(activity, KyzhUnbindemailActivity::class.java).putExtra("email", "a@b.cn")).setup()
        val unbind = screen.get()
        assertEquals("解绑当前邮箱 a@b****", unbind.text("tvPhone"))
        unbind.click("tvGetCode")
        await { unbind.text("tvGetCode") == "验证码已发送(59)" }
        screen.pause().stop().destroy()
        // Real time passes and the main looper is drained, yet the text stays at 59, so the
        // destroyed screen's countdown no longer updates it.
        Thread.sleep(2500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("验证码已发送(59)", unbind.text("tvGetCode"))
    }

    // J11 rules: share needs verifying; empty phone/code, code not asked, wrong code, empty or bad email, no phone for password, empty password; countdown ends
    @Test
    fun formsRefuseBadInput() {
        logIn()
        val center = open(KyzhUserCenterActivity::class.java)
        await { center.edit("infoPhone").text == "绑定" }
        // The password row needs a bound phone first, and this account has none.
        center.edit("infoPassword").performClick()
        assertEquals("请先绑定手机号", toast())
        val ball = open(KyzhBallActivity::class.java)
        // The third menu entry is refused for an account that has not verified its identity and
        // starts the verify screen instead.
        ball.v<GridView>("gvBall").apply { await { childCount == 8 } }.item(2)
        assertEquals("邀请好友前，请先实名认证", toast())
        next(ball, KyzhVerifyActivity::class.java)

        val bind = open(KyzhBindphoneActivity::class.java)
        bind.click("tvGetCode")
        assertEquals("手机号不能为空", toast())
        bind.type("etPhone", "13800138002")
        bind.click("btSubmit")
        assertEquals("验证码不能为空", toast())
        // A code typed before any code was requested is refused, and no loading dialog appears.
        bind.type("etPhoneCode", "123")
        bind.click("btSubmit")
        assertEquals("请先获取验证码", toast())
        assertFalse(loading())
        bind.click("tvGetCode")
        await { bind.text("tvGetCode").startsWith("验证码已发送(") }
        // Prefixing 0 makes the code differ from the one sent, so the server refuses it.
        bind.type("etPhoneCode", "0" + server.smsCode("13800138002"))
        bind.click("btSubmit")
        await { toast() == "验证码错误" }
        // Advancing the main looper 61 seconds runs past the countdown, which ends with the retry
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("重新获取验证码!", bind.text("tvGetCode"))

        // The unbind screens take the bound value as an extra and refuse an empty code.
        open(KyzhUnbindphoneActivity::class.java, "phone" to "13800138002").click("btSubmit")
        assertEquals("验证码不能为空", toast())
        open(KyzhUnbindemailActivity::class.java, "email" to "player@x.example").click("btSubmit")
        assertEquals("验证码不能为空", toast())
        // An empty email is refused without a loading dialog, while a malformed one is refused
        // only when a code is requested.
        open(KyzhBindEmailActivity::class.java).apply { click("btSubmit"); assertEquals("邮箱不能为空", toast()); assertFalse(loading()); type("etEmail", "not-an-email"); click("tvGetCode") }
        await { toast() == "邮箱格式不正确" }

        val pwd = open(KyzhChangePasswordActivity::class.java, "phone" to "13800138002")
        pwd.click("btSubmit")
        assertEquals("密码不能为空", toast())
        // Requesting a code for a phone bound to no account gets the server's refusal.
        pwd.click("tvGetCode")
        await { toast() == "该手机号未绑定账号" }
    }

    // J11: the other screens show what the server sent (ball popup, gifts, coupons, news, pay history, about, service, share, browsers, deal)
    @Test
    fun screensShowServerData() {
        val name = logIn()
        // The float-ball popup loads the same eight menu entries and shows the logged-in name.
        val popup = MyPopupWindowKotlin(activity)
        await { popup.gvBall.adapter?.count == 8 }
        assertEquals(name, popup.tvUserName.text.toString())
        // In the bottom popup, radio_two makes lin_2 visible.
        MyPopupBottom(activity).contentView.apply { v<View>("radio_two").performClick(); assertEquals(View.VISIBLE, v<View>("lin_2").visibility) }

        val gifts = open(KyzhGiftActivity::class.java).v<ListView>("rvGift")
        await { gifts.childCount == 2 }
        assertEquals("新手礼包", gifts.row(0, "tv1"))
        gifts.getChildAt(0).v<View>("btGet").performClick()
        // Claiming the first gift shows a dialog whose content starts with the gift code prefix
        // 礼包码：XS.
        await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(getId("tvContent"))?.text?.startsWith("礼包码：XS") == true }
        val coupons = open(KyzhCouponActivity::class.java).v<ListView>("rvCoupon")
        await { coupons.childCount == 2 }
        assertEquals("满30元", coupons.row(0, "tv3"))
        coupons.getChildAt(0).v<View>("btGet").performClick()
        // After the claim, the list still has two rows and the first row's button reads 已领取.
        await { coupons.childCount == 2 && coupons.row(0, "btGet") == "已领取" }
        // performClick returns false when no click listener is set, so a claimed row's button does
        // nothing even in a recycled view.
        assertFalse(coupons.adapter.getView(0, coupons.getChildAt(1), coupons).v<View>("btGet").performClick()) // a claimable row reused
        val newsScreen = open(KyzhNewsActivity::class.java)
        val news = newsScreen.v<ListView>("rvNews")
        await { news.childCount == 3 }
        news.item(2)
        next(newsScreen, KyzhNewsDetailActivity::class.java).let { await { it.text("tv1") == "版本更新说明" } }

        val center = open(KyzhUserCenterActivity::class.java)
        val nav = center.v<GridView>("gvBall")
        // The center's own grid has three entries: index 1 opens pay history and index 2 opens the
        // deal screen.
        await { nav.adapter?.count == 3 }
        nav.item(1)
        // A fresh account's history shows a total of 0 orders.
        next(center, KyzhPayHistoryActivity::class.java).let { await { it.text("tv2") == "共计0笔" } }
        center.click("infoAbout")
        next(center, KyzhAboutActivity::class.java).let { await { it.info("infoPhone") == "400-000-0000" } }
        center.click("infoService")
        next(center, KyzhServiceActivity::class.java).let { await { it.info("iv5") == "800000000" } }
        // The share code is K followed by the uid.
        open(ShareActivity::class.java).let { await { it.text("rvCode") == "K" + KyzhSpDatas.uid } }

        // The URL last given to that screen's webview.
        fun url(a: Activity) = shadowOf(a.v<WebView>("webview")).lastLoadedUrl
        assertTrue(url(open(BrowserActivity::class.java)).contains("uid=" + KyzhSpDatas.uid))
        assertTrue(url(open(BrowserHuiYuanActivity::class.java)).let { it.startsWith("https://") && it.contains("token=" + KyzhSpDatas.TOKEN) })
        assertTrue(url(open(BrowserServiceActivity::class.java)).let { it.startsWith("https://") && it.contains("token=" + KyzhSpDatas.TOKEN) })
        val link = server.baseUrl + "/?ct=notice"
        val browser = open(KyzhBrowserActivity::class.java, "link" to link)
        assertEquals(link, url(browser))
        // A tel: link is not loaded in the page; it is handed on as an intent carrying the same
        // URI.
        shadowOf(browser.v<WebView>("webview")).webViewClient.shouldOverrideUrlLoading(browser.v("webview"), "tel:4000000000")
        assertEquals("tel:4000000000", shadowOf(browser).nextStartedActivity?.dataString)
        nav.item(2)
        val deal = next(center, DealActivity::class.java)
        // Selling a small account is refused with a toast that points to the app.
        deal.click("btSold")
        assertEquals("请下载小兵游戏app进行小号出售", toast())
        deal.click("btDealKnow")
        next(deal, SingleImageActivity::class.java)
        // SmallActivity is only opened, which checks that its setup does not throw.
        open(SmallActivity::class.java)
    }
}
