/*
 * Drives the SDK's payment flow under Robolectric against the inherited test server. Each test
 * logs a fresh account in through the choose-account dialog, starts a pay with KyzhLib.startPay
 * and opens the KyzhPayActivity that call started. The shadowed WebView runs no script, so the
 * helpers play the page's part: pageOrder fetches the loaded page over HTTP to find its order
 * alert, alert hands messages to the page's WebChromeClient, and paidStatus asks the server
 * whether an order is paid. Results are read from the shared calls list, where payListener appends
 * one line per callback.
 */
package com.tellerel.sdk

import android.app.Dialog
import android.net.Uri
import android.view.View
import android.webkit.JsResult
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.quicksdk.apiadapter.xiaobingyouxi.SdkAdapter
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.dismissChooseAccountDialog
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.listener.PayListener
import com.tellerel.sdk.ui.usercenter.coupon.KyzhCouponActivity
import com.tellerel.sdk.ui.usercenter.pay.KyzhPayActivity
import com.tellerel.sdk.ui.usercenter.pay.KyzhPayHistoryActivity
import com.tellerel.sdk.utils.CPResourceUtil.getId
import com.tellerel.sdk.utils.H5PayPageInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

class PayTest : KyzhTestBase() {
    /**
     * Records each pay callback as one line in calls. For example, success("42") adds "paid 42",
     * so tests compare against calls.last().
     */
    private val payListener = object : PayListener {
        override fun success(orderId: String) { calls += "paid $orderId" }
        override fun error(err: String) { calls += "pay error: $err" }
    }

    /**
     * Looks a view up by resource name in the dialog's window; the !! throws if the dialog has no
     * window.
     */
    private fun <T : View> Dialog.view(id: String): T = window!!.decorView.findViewById(getId(id))

    /** await with room for the first choice of a small account in a JVM (its H5 notice and dialogs load slowly) */
    private fun awaitLong(done: () -> Boolean) {
        // Repeats await until done holds or 60 seconds pass. runCatching swallows each failed
        // await so the next round can start, and only the final assertTrue reports the timeout.
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) runCatching { await(done) }
        assertTrue("timed out", done())
    }

    /** Host init, then register and pick the first small account in ChooseAccountDialog, as a player would */
    private fun logIn() {
        runCatching { dismissChooseAccountDialog() } // one left showing by an earlier test in this JVM would block it
        SdkAdapter().init(activity)
        await { "init" in calls }
        // Set after init so the chosen small account's result is recorded as "account <uid>" or
        // "account error: …"; the last wait of logIn accepts either.
        KyzhLib.accountListener = object : AccountListener {
            override fun success(token: String, uid: String) { calls += "account $uid" }
            override fun error(err: String) { calls += "account error: $err" }
        }
        // The nanoTime suffix gives every call a new account name, so registering does not collide
        // with a name used earlier in the same JVM.
        LoginRequest.accountRegister(activity, "pay" + System.nanoTime(), "pw123456", "pw123456")
        // Waits until the choose-account list has at least one row; a missing dialog, view or
        // adapter counts as 0, since the elvis binds before the comparison.
        awaitLong { dialogWith("bjkyzh_myList")?.view<ListView>("bjkyzh_myList")?.adapter?.count ?: 0 > 0 }
        val list = dialogWith("bjkyzh_myList")!!.view<ListView>("bjkyzh_myList")
        // getChildAt returns null while the list has not been laid out, so the row is then built
        // from the adapter; clicking its login button works either way.
        val row = list.getChildAt(0) ?: list.adapter.getView(0, null, list)
        row.findViewById<View>(getId("btn_login_xiaohao")).performClick()
        awaitLong { calls.any { it.startsWith("account") } }
    }

    private fun openPayPage(order: String): ActivityController<KyzhPayActivity> {
        // startPay only records an intent on the host activity. The next line builds
        // KyzhPayActivity from that intent and takes it through create, start and resume with
        // setup().
        KyzhLib.startPay(activity, order, "s1", "6", "ext", payListener)
        return Robolectric.buildActivity(KyzhPayActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
    }

    /** What the page's own script does: fetch it as the WebView would and read its first alert('order…') */
    private fun pageOrder(web: WebView): String {
        // The shadowed WebView only records the URL it was given, so the page is read with a plain
        // HTTP GET of that URL.
        val page = URL(shadowOf(web).lastLoadedUrl).readText()
        // Captures the whole quoted argument of the first alert that starts with order, so
        // alert('order15') gives "order15". With no match, it fails with the page text as the
        // message.
        return Regex("alert\\('(order[^']*)'\\)").find(page)?.groupValues?.get(1) ?: error(page)
    }

    /**
     * True only when the status response body contains "data":1 for that oid.
     */
    private fun paidStatus(oid: String) = URL(server.baseUrl + "/?ct=h5pay&ac=status&oid=$oid").readText().contains("\"data\":1")

    /**
     * Calls the page's alert handler directly, as the page script would, with no frame URL and no
     * JsResult.
     */
    private fun alert(web: WebView, message: String) = shadowOf(web).webChromeClient.onJsAlert(web, null, message, null)

    /** The page leaves for a link with no "//", as about:blank */
    private fun leaveForAboutBlank(web: WebView) = shadowOf(web).webViewClient.run {
        shouldOverrideUrlLoading(web, "about:blank")
        shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("about:blank")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        })
    }

    // J6: a logged-in game pays through the signed H5 page; only the billing's markPaid makes "支付成功" -> success(order)
    @Test
    fun gamePaysThroughTheH5Page() {
        logIn()
        val page = openPayPage("cp-" + System.nanoTime())
        val pay = page.get()
        val web = pay.findViewById<WebView>(getId("webView"))
        // The alert text carries the server's order id after the order prefix: "order15" gives oid
        // "15", which the status queries and the success callback use.
        val orderAlert = pageOrder(web)
        val oid = orderAlert.removePrefix("order")
        // Sending the order alert back to the handler is what the page's own script does once it
        // has loaded.
        alert(web, orderAlert)
        val coin = pay.findViewById<TextView>(getId("tvPtb"))
        // A freshly registered account's platform coin balance is shown as 0.
        await { coin.text.toString() == "0" }
        pay.findViewById<View>(getId("tvPayHistory")).performClick()
        assertEquals(KyzhPayHistoryActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
        // This alert text makes the pay activity start the coupon screen, just as tvPayHistory
        // started the history screen.
        alert(web, "领取代金券")
        assertEquals(KyzhCouponActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
        assertTrue(!paidStatus(oid)) // "我已完成支付" before paying: the page stays, no alert
        // markPaid on the test server turns the order paid. The check just before it shows that
        // the order was unpaid, so no success alert was due yet.
        assertTrue(server.markPaid(oid))
        // The page only alerts "支付成功" once the server reports the order paid, so the test sends it
        // under the same condition.
        if (paidStatus(oid)) alert(web, "支付成功")
        assertTrue(pay.isFinishing)
        page.pause().stop().destroy()
        // The success callback carries the server oid, not the cp- order id that the game passed
        // to startPay.
        assertEquals("paid $oid", calls.last())
    }

    // J6 rules: refused while logged out; closing the page unpaid -> error
    @Test
    fun payRefusals() {
        SdkAdapter().init(activity)
        await { "init" in calls }
        // Without a login, startPay reports the error at once and starts no activity.
        KyzhLib.startPay(activity, "cp-out", "s1", "6", "ext", payListener)
        assertEquals("pay error: 您暂未登录,请先登录", calls.last())
        assertNull(shadowOf(activity).nextStartedActivity)
        logIn()
        val page = openPayPage("cp-" + System.nanoTime())
        val web = page.get().findViewById<WebView>(getId("webView"))
        alert(web, pageOrder(web))
        // The page is left for about:blank and closed with back; the failure is checked as the
        // last call only after the activity is destroyed.
        leaveForAboutBlank(web)
        page.get().onBackPressed()
        page.pause().stop().destroy()
        assertEquals("pay error: 支付失败", calls.last())
    }

    // J6: the page's "充值平台币" (H5Pay.goPayPage) -> PayMoneyDialog with the server's pay types, pay cash, amounts
    @Test
    fun rechargeFromThePage() {
        logIn()
        val page = openPayPage("cp-" + System.nanoTime())
        val web = page.get().findViewById<WebView>(getId("webView"))
        (shadowOf(web).getJavascriptInterface("H5Pay") as H5PayPageInterface).goPayPage()
        // Waits for both the pay dialog and the separate image popup before working with either
        // one.
        await { dialogWith("is_pay") != null && dialogWith("pay_img") != null }
        val dialog = dialogWith("is_pay")!!
        // The Alipay check box starts checked, which gives type=1 in the first pay link below.
        assertTrue(dialog.view<android.widget.CheckBox>("check_box_ali").isChecked)
        assertTrue(dialog.view<View>("vpay_layout").visibility == View.VISIBLE)
        dialogWith("pay_img")!!.view<View>("close_img").performClick()
        dialog.view<EditText>("customize_edit").setText("")
        // With the custom amount empty, pressing pay only shows a toast.
        dialog.view<View>("is_pay").performClick()
        assertEquals("亲，请输入正确的金额", ShadowToast.getTextOfLatestToast())
        // radio_two selects the preset that produces money=50 in the pay link.
        dialog.view<View>("radio_two").performClick()
        dialog.view<View>("is_pay").performClick()
        val payWeb = dialog.view<WebView>("webView")
        val url = shadowOf(payWeb).lastLoadedUrl
        assertTrue(url, url.startsWith("https://") && url.contains("type=1") && url.contains("money=50") && url.contains("uid=${KyzhSpDatas.uid}"))
        // Switching to check_box_v and typing 88 changes the reloaded link to type=2 and money=88.
        dialog.view<View>("check_box_v").performClick()
        dialog.view<EditText>("customize_edit").setText("88")
        dialog.view<View>("is_pay").performClick()
        val url2 = shadowOf(payWeb).lastLoadedUrl
        assertTrue(url2, url2.contains("type=2") && url2.contains("money=88"))
        // A JsResult created through its shadow lets the test see whether the handler cancelled
        // it.
        val other = Shadow.newInstanceOf(JsResult::class.java)
        shadowOf(payWeb).webChromeClient.onJsAlert(payWeb, null, "请稍候", other)
        assertTrue(shadowOf(other).wasCancelled())
        leaveForAboutBlank(payWeb)
        // go_back is pressed twice before the dialog is checked; the state after the first press
        // is not asserted.
        dialog.view<View>("go_back").performClick()
        dialog.view<View>("go_back").performClick()
        assertTrue(!dialog.isShowing)
    }
}
