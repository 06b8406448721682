/*
 * Checks role reporting and exit, both through the QuickSDK adapters and through
 * KyzhLib.pushRoleInfo, against the test server. Adapter outcomes are read from log lines tagged
 * ActivityAdapter.tag, pushRoleInfo outcomes from a local listener list, and exit from the shared
 * calls list.
 */
package com.tellerel.sdk

import com.quicksdk.apiadapter.xiaobingyouxi.ActivityAdapter
import com.quicksdk.apiadapter.xiaobingyouxi.SdkAdapter
import com.quicksdk.apiadapter.xiaobingyouxi.UserAdapter
import com.quicksdk.entity.GameRoleInfo
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.PushRoleListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class RoleAndExitTest : KyzhTestBase() {
    private fun initAndRegister() {
        SdkAdapter().init(activity)
        await { "init" in calls }
        LoginRequest.accountRegister(activity, "role" + System.nanoTime(), "pw123456", "pw123456")
        // Registration stores a token. Waiting on it lets role reports start only once the account
        // is logged in.
        await { KyzhSpDatas.TOKEN.isNotEmpty() }
    }

    /**
     * Only the message text of each log line is kept, so callers compare plain strings such as
     * "success: ".
     */
    private fun adapterLog() = ShadowLog.getLogsForTag(ActivityAdapter.tag).map { it.msg }

    // J5: QuickSDK reports the role; power left out defaults to "0" and the signed, AES report is accepted
    @Test
    fun quickSdkReportsTheGameRole() {
        initAndRegister()
        val role = GameRoleInfo().apply {
            serverID = "s1"; serverName = "一区"; gameRoleName = "勇者"; gameRoleID = "r1"; gameRoleLevel = "7"
        }
        // setGameRoleInfo fills the unset power with "0" before the report goes out, as the next
        // line asserts.
        UserAdapter().setGameRoleInfo(activity, role, true)
        assertEquals("0", role.gameRolePower)
        // Waits for either outcome, so a refusal ends the wait early instead of timing out.
        await { "success: " in adapterLog() || adapterLog().any { it.startsWith("error: ") } }
        // Exactly one outcome line is allowed, and it must be the success line with an empty
        // message.
        assertEquals(listOf("success: "), adapterLog().filter { it.startsWith("success: ") || it.startsWith("error: ") })
    }

    // J5 rules: empty fields refused with the code's own messages; logged out -> the server's refusal reaches the listener
    @Test
    fun roleReportRefusals() {
        val heard = ArrayList<String>()
        val listener = object : PushRoleListener {
            override fun success() { heard += "success" }
            override fun error(err: String) { heard += err }
        }
        SdkAdapter().init(activity)
        await { "init" in calls }
        // Sent before any login, this call's server refusal is awaited on its own, so it is always
        // heard[0].
        KyzhLib.pushRoleInfo("勇者", "r1", "7", "0", "s1", "一区", listener)
        await { heard.size == 1 }
        initAndRegister()
        // Each of these five calls leaves exactly one field empty. Their replies are compared as a
        // set, so the order they arrive in does not matter.
        KyzhLib.pushRoleInfo("", "r1", "7", "0", "s1", "一区", listener)
        KyzhLib.pushRoleInfo("勇者", "", "7", "0", "s1", "一区", listener)
        KyzhLib.pushRoleInfo("勇者", "r1", "", "0", "s1", "一区", listener)
        KyzhLib.pushRoleInfo("勇者", "r1", "7", "0", "", "一区", listener)
        KyzhLib.pushRoleInfo("勇者", "r1", "7", "0", "s1", "", listener)
        await { heard.size == 6 }
        assertEquals("登录已失效,请重新登录", heard[0])
        assertEquals(setOf("角色名不能为空", "角色Id不能为空", "等级不能为空", "区服ID不能为空", "区服名不能为空"), heard.drop(1).toSet())
    }

    // J15: QuickSDK exits through the adapter: ExitNotifier.onSuccess, no channel exit dialog, its SDK versions
    @Test
    fun quickSdkExits() {
        val adapter = SdkAdapter()
        // exit only adds "exit" to calls, and the adapter reports that it shows no exit dialog of
        // its own.
        adapter.exit(activity)
        assertEquals(listOf("exit"), calls)
        assertFalse(adapter.isShowExitDialog)
        assertEquals("3", adapter.sdkSubVersion)
        assertEquals("3.4", adapter.channelSdkVersion)
    }
}
