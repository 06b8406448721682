package com.tellerel.sdk

import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.quicksdk.apiadapter.xiaobingyouxi.SdkAdapter
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.db.ChatDbManager
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.pulltorefresh.PullToRefreshLayout
import com.tellerel.sdk.utils.CPResourceUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ChatTest : KyzhTestBase() {
    private fun id(name: String) = CPResourceUtil.getId(name)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun session() = EMClient.getInstance().login("player13", "pw", null)

    /** The agent writes in the group, with the attributes every group message carries */
    private fun agent(text: String) = EMClient.receiveMessage("agent", KyzhSpDatas.GROUP_ID, EMMessage.ChatType.GroupChat,
        EMTextMessageBody(text), mapOf("user_icon" to "", "user_nickname" to "客服", "user_vip" to "1"))

    /** The game opens the chat */
    private fun openChat(): Dialog {
        KyzhLib.TestHx(activity)
        idle()
        return ShadowDialog.getLatestDialog()
    }

    /** The game inits the SDK; the player (of [group]) is logged in to the chat */
    private fun start(group: String) {
        SdkAdapter().init(activity)
        await { "init" in calls }
        KyzhSpDatas.GROUP_ID = group
        KyzhSpDatas.ADMIN_NAME = "player13"
        KyzhSpDatas.USER_NICKNAME = "小明"
        session()
    }

    private fun Dialog.list(): ListView = findViewById<PullToRefreshLayout>(id("content_lv")).returnMylist()!!
    private fun Dialog.shown(): List<String> = list().let { l ->
        (0 until l.adapter.count).map { l.adapter.getView(it, null, l).findViewById<TextView>(id("chat_content")).text.toString() }
    }

    /** The player pulls the list down from its top */
    private fun Dialog.pull() {
        list().setSelection(0)
        idle()
        val layout = findViewById<View>(id("content_lv"))
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 80f,
                MotionEvent.ACTION_MOVE to 700f, MotionEvent.ACTION_UP to 700f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 20f, y, 0))
        }
        idle()
    }

    // J13: the game opens the chat, the player sends a text, the agent answers; next session the text is in the chat DB
    @Test
    fun sendTextAndReceiveAgentMessage() {
        start("group-send")
        var chat = openChat()
        chat.findViewById<EditText>(id("mess_et")).setText("你好")
        chat.findViewById<View>(id("send_emoji_icon")).performClick()
        idle()
        assertEquals(listOf("你好"), chat.shown())
        assertEquals("", chat.findViewById<EditText>(id("mess_et")).text.toString())
        agent("您好，请问有什么可以帮您")
        idle()
        assertEquals(listOf("你好", "您好，请问有什么可以帮您"), chat.shown())
        assertEquals(listOf(1, 0), (0..1).map { chat.list().adapter.getItemViewType(it) })  // sent right, received left

        chat.cancel()
        session()
        chat = openChat()
        assertEquals(listOf("您好，请问有什么可以帮您"), chat.shown())
        val saved = ChatDbManager().loadAll()
        assertEquals(listOf("你好" to 1), saved.map { it.userContent to it.type })
        chat.pull()
        assertEquals(listOf("你好", "您好，请问有什么可以帮您"), chat.shown())
    }

    // J13 rules: an empty text is not sent; older messages come from the chat DB ten at a time on each pull;
    // tapping the input shows the newest message; an emoji page puts its emoji into the text
    @Test
    fun emptyTextRefusedAndHistoryPaged() {
        start("group-history")
        repeat(25) { agent("m$it") }
        session()
        val chat = openChat()
        chat.findViewById<View>(id("send_emoji_icon")).performClick()
        idle()
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("m24"), chat.shown())
        assertEquals(25, EMClient.getInstance().chatManager().getConversation("group-history").allMsgCount)
        assertEquals(24, ChatDbManager().loadAll().size)

        chat.pull()
        assertEquals((20..24).map { "m$it" }, chat.shown())
        chat.pull()
        assertEquals((10..24).map { "m$it" }, chat.shown())
        chat.pull()
        chat.pull()
        assertEquals((0..24).map { "m$it" }, chat.shown())

        chat.findViewById<View>(id("mess_et")).performClick()
        idle()
        assertEquals(24, chat.list().lastVisiblePosition)
        chat.findViewById<View>(id("emoji")).performClick()
        idle()
        chat.findViewById<GridView>(id("gridview")).performItemClick(null, 0, 0)
        assertEquals("[f1]", chat.findViewById<EditText>(id("mess_et")).text.toString())
    }
}
