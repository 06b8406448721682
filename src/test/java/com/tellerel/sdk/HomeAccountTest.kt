/*
 * Exercises the float ball's account pages against the test server: pay history per small account
 * with date filtering, and the change-password form's refusals and success. Orders are created by
 * fetching the H5 pay page directly with a signed URL, and payment is recorded through the server,
 * so the history dialog holds known data. shown() picks the last shown dialog holding a given view
 * id, because the SDK's dialogs reuse ids. Waits go through the base class's await, which drives
 * the main looper while the server answers.
 */
package com.tellerel.sdk

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.showSmallManage
import com.tellerel.sdk.dialog.showUpdatePwdDialog
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.ChangeAccountListener
import com.tellerel.sdk.utils.CPResourceUtil.getId
import com.tellerel.sdk.utils.md5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.util.Calendar

class HomeAccountTest : KyzhTestBase() {
    /**
     * last throws when no shown dialog holds the id, so a missing dialog fails the test at once
     * rather than yielding null.
     */
    private fun shown(id: String) = ShadowDialog.getShownDialogs().last { it.findViewById<View>(getId(id)) != null }

    /** The H5 pay page KyzhPayActivity's WebView opens (same URL and sign); gives the server's order number */
    private fun order(uid: String, amount: String): String {
        // The sign is md5 over uid, app id, server id s1 and amount, concatenated in that order.
        // The same values appear in the query, so changing one means changing both.
        val sign = md5(uid + APPID + "s1" + amount)
        // cporderid includes System.nanoTime, so each call makes a distinct order even for the
        // same uid and amount.
        val page = URL("${server.baseUrl}/?ct=h5pay&uid=$uid&appid=$APPID&cporderid=cp${System.nanoTime()}&serverid=s1" +
            "&extinfo=&amount=$amount&sign=$sign&paycanal=android&sdk=2.0").readText()
        // The digits following "order" in the page are taken as the order number. The !! fails the
        // test if the page has none.
        return Regex("order(\\d+)").find(page)!!.groupValues[1]
    }

    private fun payHistory(): Dialog {
        tap(ball(activity)!!).v("ll3").performClick()
        return shown("rvPayHistory")
    }

    // J10: pay history shows the small account's orders and paid sum, filters by start date, and follows a switch of small account
    @Test
    fun payHistoryFiltersByDateAndSmallAccount() {
        loginAndBind()
        val a = KyzhSpDatas.UID
        // The first account gets two orders, and only the 30 one is marked paid, so its history
        // should count two orders with a paid sum of 30.
        order(a, "6")
        server.markPaid(order(a, "30"))
        activity.showSmallManage(activity)
        var manage = shown("small_list")
        list(manage, "small_list", 1)
        manage.v("add_small").performClick()
        (ShadowDialog.getLatestDialog().v("et_userName") as EditText).setText("小号2")
        ShadowDialog.getLatestDialog().v("btn_bc").performClick()
        // The new small account is the second list row. Its uid then gets one unpaid order of 12.
        val b = (list(manage, "small_list", 2).adapter.getItem(1) as SmallBeanItem).uid
        order(b, "12")

        var ph = payHistory()
        // A count of two means only the current small account's orders are listed, not b's.
        await { ph.text("tv2") == "共计2笔" }
        assertEquals("30", ph.text("tv1"))
        ph.v("startDateTv").performClick()
        val pick = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The start date is set to tomorrow, after every order just created, so the search should
        // find none. allSearch then drops the filter and the count returns to two.
        val t = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        pick.updateDate(t[Calendar.YEAR], t[Calendar.MONTH], t[Calendar.DAY_OF_MONTH])
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waiting for the field to show the picked year ensures goSearch runs with the new date.
        await { ph.text("startDateTv").startsWith("${t[Calendar.YEAR]}-") }
        ph.v("goSearch").performClick()
        await { ph.text("tv2") == "共计0笔" }
        ph.v("allSearch").performClick()
        await { ph.text("tv2") == "共计2笔" }

        // Switches to account b. The listener records the uid so the later wait knows when the
        // switch has finished.
        KyzhLib.changeAccount(true, object : ChangeAccountListener {
            override fun success(token: String, uid: String) { calls += "change $uid" }
            override fun error(error: String) { calls += "change error $error" }
        })
        activity.showSmallManage(activity)
        manage = shown("small_list")
        // iv_more on row 1 opens a dialog, and that latest dialog's btn_bc confirms the switch to
        // b.
        list(manage, "small_list", 2).item(1).findViewById<View>(getId("iv_more")).performClick()
        ShadowDialog.getLatestDialog().v("btn_bc").performClick()
        await { "change $b" in calls }
        ph = payHistory()
        // After the switch the history shows only b's single unpaid order, so the paid sum reads
        // 0.
        await { ph.text("tv2") == "共计1笔" }
        assertEquals("0", ph.text("tv1"))
    }

    // J10: change password (account form): empty old, differing new ones, wrong old refused; the new one then logs in
    @Test
    fun changePasswordRules() {
        // The account is created with password old123, which the old-password field must match.
        loginAndBind("old123")
        activity.showUpdatePwdDialog(activity)
        val d = ShadowDialog.getLatestDialog()
        // Fills the three fields, clears earlier toasts and submits, then returns the toast the
        // form answers with. The reset ensures the wait sees only this submission's toast.
        fun change(old: String, new: String, again: String): String {
            (d.v("etPwd") as EditText).setText(old)
            (d.v("etNewPwd") as EditText).setText(new)
            (d.v("etNewPwdAgain") as EditText).setText(again)
            ShadowToast.reset()
            d.v("btPhoneLogin").performClick()
            await { ShadowToast.getTextOfLatestToast() != null }
            return ShadowToast.getTextOfLatestToast()
        }
        // The cases run in this order on purpose: the local checks (empty old password, mismatched
        // new ones) come first, then the server's check of the old password. The successful change
        // comes last because it replaces the stored password.
        assertEquals("请输入原密码", change("", "new123", "new123"))
        assertEquals("两次密码不一致，请检查", change("old123", "new123", "new124"))
        assertEquals("原密码错误", change("bad", "new123", "new123"))
        assertEquals("密码修改成功", change("old123", "new123", "new123"))
        assertEquals("账号:" + KyzhSpDatas.ADMIN_NAME, ShadowDialog.getLatestDialog().text("userName"))
        var ok: Boolean? = null
        // A fresh login with the new password must be accepted, proving the server stored it.
        LoginRequest.accountLogin(activity, KyzhSpDatas.USERNAME, "new123") { ok = it }
        await { ok != null }
        assertTrue(ok!!)
    }
}
