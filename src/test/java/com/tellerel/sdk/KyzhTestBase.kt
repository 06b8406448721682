package com.tellerel.sdk

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.quicksdk.QuickSDK
import com.quicksdk.entity.UserInfo
import com.quicksdk.notifier.ExitNotifier
import com.quicksdk.notifier.InitNotifier
import com.quicksdk.notifier.LoginNotifier
import com.quicksdk.notifier.LogoutNotifier
import com.quicksdk.utility.AppConfig
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.utils.CPResourceUtil.getId
import com.tellerel.server.KyzhServer
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The host's part, as QuickSDK and a game do it, on the server stand-in (one per test JVM: the SDK keeps its first address). */
@RunWith(RobolectricTestRunner::class)
abstract class KyzhTestBase {
    companion object {
        const val APPID = "1001"
        const val LOGIN_KEY = "kyzh-login-key"
        const val PAY_KEY = "kyzh-pay-key"
        /**
         * Being lazy, the server starts once per JVM on first use and is shared by every test
         * class through the companion.
         */
        val server: KyzhServer by lazy { KyzhServer().addApp(APPID, LOGIN_KEY, PAY_KEY).apply { start() } }
    }

    /** What the QuickSDK notifiers heard, in order. */
    val calls = ArrayList<String>()
    lateinit var activity: Activity

    @Before
    fun host() {
        // BASEURL is set before each test, since tests reset the SDK's state between runs.
        KyzhSpDatas.BASEURL = server.baseUrl
        // These AppConfig values are the ones addApp registered above; the same three constants
        // feed both.
        AppConfig.getInstance().setConfigValue("APPID", APPID)
        AppConfig.getInstance().setConfigValue("LOGIN_KEY", LOGIN_KEY)
        AppConfig.getInstance().setConfigValue("PAY_KEY", PAY_KEY)
        // Every notifier writes into calls, so tests can assert the exact order of what the host
        // heard.
        QuickSDK.getInstance()
            .setInitNotifier(object : InitNotifier {
                override fun onSuccess() { calls += "init" }
                override fun onFailed(message: String, trace: String) { calls += "init failed: $message" }
            })
            .setLoginNotifier(object : LoginNotifier {
                override fun onSuccess(userInfo: UserInfo) { calls += "login ${userInfo.uid}" }
                override fun onFailed(message: String, trace: String) { calls += "login failed: $message" }
                override fun onCancel() { calls += "login cancel" }
            })
            .setLogoutNotifier(object : LogoutNotifier {
                override fun onSuccess() { calls += "logout" }
                override fun onFailed(message: String, trace: String) { calls += "logout failed: $message" }
            })
            .setExitNotifier(object : ExitNotifier {
                override fun onSuccess() { calls += "exit" }
                override fun onFailed(message: String, trace: String) { calls += "exit failed: $message" }
            })
        // Each test gets a fresh activity; setup() carries it through create, start and resume.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** The SDK keeps its dialogs in statics, and a dialog still showing is not shown again: close them all. */
    @After
    fun closeDialogs() = ShadowDialog.getShownDialogs().forEach { it.dismiss() }

    /** The showing dialog that holds a view of this id (the SDK's dialogs share many ids) */
    fun dialogWith(name: String): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(getId(name)) != null }
    /**
     * A missing id leaves findViewById null, and setText then throws.
     */
    fun Dialog.type(name: String, text: String) = findViewById<EditText>(getId(name)).setText(text)
    fun Dialog.click(name: String) = findViewById<View>(getId(name)).performClick()

    /**
     * This returns null when no dialog holding the chooser is showing.
     */
    fun smallAccounts(): ListView? = dialogWith("bjkyzh_myList")?.findViewById(getId("bjkyzh_myList"))

    /** The player picks the first small account in the chooser; waits until the host hears of it */
    fun chooseFirstSmallAccount(): SmallBeanItem {
        await { (smallAccounts()?.adapter?.count ?: 0) > 0 }
        val list = smallAccounts()!!
        val small = list.adapter.getItem(0) as SmallBeanItem
        // The count is taken before the click so the await waits for a new notifier call, not one
        // heard earlier.
        val heard = calls.size
        // getView builds a detached row, and its button click works without layout.
        list.adapter.getView(0, null, list).findViewById<View>(getId("btn_login_xiaohao")).performClick()
        await { calls.size > heard }
        return small
    }

    /** Runs the main looper until [done] holds, as the device would while the server answers. */
    fun await(done: () -> Boolean) {
        // The 60 s cap turns a stuck wait into a failure instead of a hung test.
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            // Server answers come back on other threads and are posted to the main looper, so
            // idling must repeat until done holds.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out", System.currentTimeMillis() < end)
            // The short sleep gives network threads time to post before the next idle.
            Thread.sleep(10)
        }
    }
}
