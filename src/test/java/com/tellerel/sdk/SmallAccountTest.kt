/*
 * Exercises the small-account screens and dialogs after a real registration against the test
 * server. Before each test, dialogs are closed, the SDK is initialized and an AccountListener
 * records results. register then waits for ChooseAccountDialog with its one small account. The
 * helpers find views in the newest showing dialog, lay a list out so its rows exist, and type a
 * name into the open name dialog; refused returns the toast that a rejected save shows. Tests add,
 * rename and choose small accounts and read names back from the list rows.
 */
package com.tellerel.sdk

import com.quicksdk.apiadapter.xiaobingyouxi.SdkAdapter
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.showAddSmallAccountDialog
import com.tellerel.sdk.dialog.showSmallManage
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.listener.ChangeAccountListener
import com.tellerel.sdk.ui.update.BjkyzhSmallAccountNumber
import com.tellerel.sdk.utils.CPResourceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SmallAccountTest : KyzhTestBase() {
    private val results = ArrayList<String>()

    @Before
    fun loggedIn() {
        closeDialogs()
        SdkAdapter().init(activity)
        // Requires calls to be exactly ["init"], so any extra callback during setup makes the wait
        // fail.
        await { calls == listOf("init") }
        KyzhLib.accountListener = object : AccountListener { // as KyzhLib.startLogin sets it
            // Token and uid are joined with spaces, e.g. "success t9 u3", so results[0].split("
            // ")[2] is the uid.
            override fun success(token: String, uid: String) { results += "success $token $uid" }
            override fun error(error: String) { results += "error $error" }
        }
    }

    /** Registers [name]; LoginRequest then shows ChooseAccountDialog, whose list is returned */
    private fun register(name: String): ListView {
        LoginRequest.accountRegister(activity, name, "pw1", "pw1")
        // A new account lists exactly one small account; later tests rely on it being named 小号1.
        await { view<ListView>("bjkyzh_myList")?.adapter?.count == 1 }
        return view("bjkyzh_myList")!!
    }

    /** The view [id] in the newest showing dialog that has one */
    private fun <T : View> view(id: String): T? = ShadowDialog.getShownDialogs().reversed()
        .filter { it.isShowing }.firstNotNullOfOrNull { it.findViewById<T>(CPResourceUtil.getId(id)) }

    private fun row(list: ListView, i: Int): View {
        // Without measure and layout, a ListView has no child views and getChildAt returns null.
        // The 1000x2000 frame leaves room for the rows the tests use.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return list.getChildAt(i)
    }

    private fun name(list: ListView, i: Int) = row(list, i).findViewById<TextView>(CPResourceUtil.getId("tv_smaName")).text.toString()

    /** Types [text] into the newest dialog's name field and saves */
    private fun type(text: String) {
        view<EditText>("et_userName")!!.setText(text)
        view<View>("btn_bc")!!.performClick()
    }

    /** The toast that saving [text] makes */
    private fun refused(text: String): String? {
        // Counting toasts before saving makes the wait end only on a new toast, not on one left by
        // an earlier step.
        val n = ShadowToast.shownToastCount()
        type(text)
        await { ShadowToast.shownToastCount() > n }
        return ShadowToast.getTextOfLatestToast()
    }

    // J12: ChooseAccountDialog lists, adds, renames and chooses a small account → token, H5 notice, announcement, success
    @Test
    fun chooseAccountDialog() {
        val list = register("sa_main")
        val loginToken = KyzhSpDatas.TOKEN
        view<View>("iv_add")!!.performClick()
        // Surrounding spaces are trimmed, so the new row reads 小号2.
        type(" 小号2 ")
        await { list.adapter.count == 2 }
        assertEquals("小号2", name(list, 1))
        row(list, 1).findViewById<View>(CPResourceUtil.getId("updata_name")).performClick()
        type("二号")
        await { name(list, 1) == "二号" }
        KyzhSpDatas.TOKEN = "" // no token stored yet: the choice itself gives it
        row(list, 1).findViewById<View>(CPResourceUtil.getId("btn_login_xiaohao")).performClick()
        await { results.isNotEmpty() && view<TextView>("announceTitle")?.text == "游戏公告" && view<WebView>("webView") != null }
        // The choice replaced the registration's token, and UID now equals the chosen small
        // account's id.
        assertNotEquals(loginToken, KyzhSpDatas.TOKEN)
        assertEquals(listOf("success ${KyzhSpDatas.TOKEN} ${KyzhSpDatas.UID}"), results)
        assertEquals(KyzhSpDatas.SMALL_UID, KyzhSpDatas.UID)
        assertEquals("${server.baseUrl}/?ct=notice", shadowOf(view<WebView>("webView")).lastLoadedUrl)
        // The list dialog is no longer showing after the choice.
        assertEquals(null, view<ListView>("bjkyzh_myList"))
    }

    // J12 rules: adding or renaming to an empty or taken name is refused with the server's message
    @Test
    fun emptyAndTakenNames() {
        val list = register("sa_rules")
        view<View>("iv_add")!!.performClick()
        // A name of spaces alone is refused as empty.
        assertEquals("小号名不能为空", refused("  "))
        view<View>("iv_add")!!.performClick()
        // register already made 小号1, so adding that name again is refused.
        assertEquals("小号名已存在", refused("小号1"))
        view<View>("iv_add")!!.performClick()
        type("小号2")
        await { list.adapter.count == 2 }
        row(list, 1).findViewById<View>(CPResourceUtil.getId("updata_name")).performClick()
        // Renaming row 1 to a taken or an empty name is refused and leaves its name as 小号2.
        assertEquals("小号名已存在", refused("小号1"))
        assertEquals("小号名不能为空", refused(""))
        assertEquals("小号2", name(list, 1))
    }

    // J12: BjkyzhSmallAccountNumber adds and renames its small accounts (taken name refused)
    @Test
    fun smallAccountScreen() {
        register("sa_screen")
        // The activity loads the same account's small accounts, one at first.
        val screen = Robolectric.buildActivity(BjkyzhSmallAccountNumber::class.java).setup()
        val list = screen.get().findViewById<ListView>(CPResourceUtil.getId("bjkyzh_myList"))
        await { list.adapter.count == 1 }
        screen.get().findViewById<View>(CPResourceUtil.getId("iv_add")).performClick()
        type("小号2")
        await { list.adapter.count == 2 }
        row(list, 1).findViewById<View>(CPResourceUtil.getId("updata_name")).performClick()
        assertEquals("小号名已存在", refused("小号1"))
        // The rename dialog is still open after the refusal, so the next name goes into the same
        // field.
        type("二号")
        await { list.adapter.count == 2 && name(list, 1) == "二号" }
    }

    // J12: AddSmallAccountDialog closes on 取消, and 保存 adds the small account, then closes
    @Test
    fun addSmallAccountDialog() {
        register("sa_add")
        activity.showAddSmallAccountDialog(activity)
        // Cancel closes the dialog, so no showing dialog has btn_qx afterwards.
        view<View>("btn_qx")!!.performClick()
        assertEquals(null, view<View>("btn_qx"))
        activity.showAddSmallAccountDialog(activity)
        type("小号2")
        // Closing after a save is awaited rather than checked at once.
        await { view<View>("btn_qx") == null }
    }

    // J12: SmallManageDialog marks the small account in use, adds one, and switching to it tells ChangeAccountListener
    @Test
    fun smallManageDialog() {
        register("sa_manage")
        // Choosing row 0 logs in as the first small account, recorded in results[0].
        row(view("bjkyzh_myList")!!, 0).findViewById<View>(CPResourceUtil.getId("btn_login_xiaohao")).performClick()
        await { results.isNotEmpty() }
        // Registers the ChangeAccountListener that the switch below reports to.
        KyzhLib.changeAccount(false, object : ChangeAccountListener {
            override fun success(token: String, uid: String) { results += "changed $token $uid" }
            override fun error(error: String) { results += "change error $error" }
        })
        activity.showSmallManage(activity)
        await { view<ListView>("small_list")?.adapter?.count == 1 }
        val list = view<ListView>("small_list")!!
        // tv_loginGames is shown on the row of the small account in use.
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(CPResourceUtil.getId("tv_loginGames")).visibility)
        view<View>("add_small")!!.performClick()
        type("小号2")
        await { list.adapter.count == 2 }
        // iv_more on the new row opens a dialog whose btn_bc switches to that account. The token
        // is cleared first, so the assertion proves that the switch stored a new one.
        row(list, 1).findViewById<View>(CPResourceUtil.getId("iv_more")).performClick()
        KyzhSpDatas.TOKEN = ""
        view<View>("btn_bc")!!.performClick()
        await { results.size == 2 }
        assertEquals("changed ${KyzhSpDatas.TOKEN} ${KyzhSpDatas.UID}", results[1])
        // results[0] is "success <token> <uid>", so index 2 is the first small account's uid,
        // which must differ from the uid switched to.
        assertNotEquals(results[0].split(" ")[2], KyzhSpDatas.UID)
    }
}
