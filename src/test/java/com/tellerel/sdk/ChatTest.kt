package com.tellerel.sdk

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.quicksdk.apiadapter.xiaobingyouxi.UserAdapter
import com.quicksdk.utility.AppConfig
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.db.ChatDbManager
import com.tellerel.sdk.db.ChatMessageBean
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.pulltorefresh.PullToRefreshLayout
import com.tellerel.sdk.ui.adapter.ChooseImageActivity
import com.tellerel.sdk.ui.adapter.ChooseImageTestActivity
import com.tellerel.sdk.utils.CPResourceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

class ChatTest : KyzhTestBase() {
    private fun id(name: String) = CPResourceUtil.getId(name)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The agent writes in the group the server named, with the attributes every group message carries */
    private fun agent(text: String) = EMClient.receiveMessage("agent", KyzhSpDatas.GROUP_ID, EMMessage.ChatType.GroupChat,
        EMTextMessageBody(text), mapOf("user_icon" to "", "user_nickname" to "客服", "user_vip" to "1"))

    /** The game opens the chat */
    private fun openChat(): Dialog {
        // idle runs the posted main-looper work so the chat dialog is showing before
        // getLatestDialog.
        KyzhLib.TestHx(activity)
        idle()
        return ShadowDialog.getLatestDialog()
    }

    /** QuickSDK hosts another game, with its own chat group on the server */
    private fun otherGame(appId: String) {
        server.addApp(appId, LOGIN_KEY, PAY_KEY)
        // The group id follows APPID ("kyzh-group-<appid>"), so this test gets a conversation of
        // its own.
        AppConfig.getInstance().setConfigValue("APPID", appId)
    }

    /** The player logs in again with the saved token and picks the same small account: a new chat session */
    private fun logInAgain() {
        UserAdapter().login(activity)
        chooseFirstSmallAccount()
    }

    private fun Dialog.list(): ListView = findViewById<PullToRefreshLayout>(id("content_lv")).returnMylist()!!
    /**
     * Renders each row through the adapter, so texts are read without a layout pass.
     */
    private fun Dialog.shown(): List<String> = list().let { l ->
        (0 until l.adapter.count).map { l.adapter.getView(it, null, l).findViewById<TextView>(id("chat_content")).text.toString() }
    }

    /** The player pulls the list down from its top */
    private fun Dialog.pull() {
        // The pull starts with the list at its top.
        list().setSelection(0)
        idle()
        val layout = findViewById<View>(id("content_lv"))
        val t = SystemClock.uptimeMillis()
        // One gesture sharing down time t: down at y 10, moves to 80 and 700, released at 700 (a
        // 690 px drag).
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 80f,
                MotionEvent.ACTION_MOVE to 700f, MotionEvent.ACTION_UP to 700f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 20f, y, 0))
        }
        idle()
    }

    // J13: after a login the game opens the chat, the player sends a text to the server's group, the agent answers;
    // next session the text is in the chat DB; reopened, the chat shows all it holds and an answer that came meanwhile
    @Test
    fun sendTextAndReceiveAgentMessage() {
        loginAndBind()
        assertEquals("kyzh-group-$APPID", KyzhSpDatas.GROUP_ID)
        var chat = openChat()
        chat.findViewById<EditText>(id("mess_et")).setText("你好")
        chat.findViewById<View>(id("send_emoji_icon")).performClick()
        idle()
        // The sent text shows at once and the input is cleared.
        assertEquals(listOf("你好"), chat.shown())
        assertEquals("", chat.findViewById<EditText>(id("mess_et")).text.toString())
        assertEquals("你好", (EMClient.getInstance().chatManager().getConversation(KyzhSpDatas.GROUP_ID).allMessages.last().body as EMTextMessageBody).message)
        agent("您好，请问有什么可以帮您")
        idle()
        assertEquals(listOf("你好", "您好，请问有什么可以帮您"), chat.shown())
        assertEquals(listOf(1, 0), (0..1).map { chat.list().adapter.getItemViewType(it) })  // sent right, received left

        chat.cancel()
        logInAgain()
        chat = openChat()
        // A new session shows only the newest message; older ones wait in the chat DB for a pull.
        assertEquals(listOf("您好，请问有什么可以帮您"), chat.shown())
        val saved = ChatDbManager().loadAll()
        // The DB holds the sent text (type 1) but not the newest message, which is shown from the
        // conversation.
        assertEquals(listOf("你好" to 1), saved.map { it.userContent to it.type })
        chat.pull()
        assertEquals(listOf("你好", "您好，请问有什么可以帮您"), chat.shown())

        chat.cancel()
        // This answer arrives while the chat is closed; reopened and pulled, it follows the
        // history.
        agent("还在吗")
        chat = openChat()
        chat.pull()
        assertEquals(listOf("你好", "您好，请问有什么可以帮您", "还在吗"), chat.shown())
    }

    // J13: a photo picked from the gallery (decoded for real) is sent to the group and shows in the chat
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sendPicture() {
        otherGame("1014")
        loginAndBind()
        val chat = openChat()
        chat.findViewById<View>(id("mess_iv")).performClick()
        // Granted after the click, before the chooser is built from the intent the chat started.
        shadowOf(activity.application).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE) // the device's storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val pick = Robolectric.buildActivity(ChooseImageTestActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The chooser starts the gallery; its result is faked with a real file.
        val gallery = shadowOf(pick).nextStartedActivity
        val photo = File(activity.cacheDir, "photo.jpg")
        // A real 40x30 JPEG, since native graphics mode decodes it.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idle()
        val sent = EMClient.getInstance().chatManager().getConversation(KyzhSpDatas.GROUP_ID).allMessages.last()
        // The image message's thumbnail path is the picked file's own path.
        assertEquals(photo.path, (sent.body as EMImageMessageBody).thumbnailLocalPath())
        assertEquals(listOf(photo.path), (0 until chat.list().adapter.count).map { (chat.list().adapter.getItem(it) as ChatMessageBean).imageLocal })
    }

    // J13: the home dialog's 客服: the player writes to the service account the server named, its answer shows
    // (a voice message from it is not shown)
    @Test
    fun customerServiceSendsAndShows() {
        loginAndBind()
        val home = tap(ball(activity)!!)
        // This voice message arrives before the service dialog opens and is missing from the rows
        // checked below.
        EMClient.receiveMessage(KyzhSpDatas.KEFU_ID, KyzhSpDatas.ADMIN_NAME, EMMessage.ChatType.Chat, EMVoiceMessageBody(File("hi.amr"), 2), null)
        home.v("ll4").performClick()
        val service = ShadowDialog.getLatestDialog()
        (service.v("send_message") as EditText).setText("充值没到账")
        service.v("send_btn").performClick()
        idle()
        assertEquals("充值没到账", (EMClient.getInstance().chatManager().getConversation(KyzhSpDatas.KEFU_ID).allMessages.last().body as EMTextMessageBody).message)
        EMClient.receiveMessage(KyzhSpDatas.KEFU_ID, KyzhSpDatas.ADMIN_NAME, EMMessage.ChatType.Chat, EMTextMessageBody("请提供订单号"), null)
        idle()
        val list = service.v("hx_list") as ListView
        assertEquals(listOf("充值没到账", "请提供订单号"),
            (0 until list.adapter.count).map { list.item(it).findViewById<TextView>(id("textLeft")).text.toString() })
        shadowOf(activity.application).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        service.v("send_img").performClick() // the player opens the gallery, backs out, and takes the warning's 确定
        val pick = Robolectric.buildActivity(ChooseImageActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Backing out of the gallery raises a warning. Its 确定 opens the app's settings page and
        // finishes the chooser.
        shadowOf(pick).receiveResult(shadowOf(pick).nextStartedActivity, Activity.RESULT_CANCELED, null)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(pick).nextStartedActivity?.action)
        assertTrue(pick.isFinishing)
    }

    // J13 rules: an empty text is not sent; older messages come from the chat DB ten at a time on each pull;
    // tapping the input shows the newest message; an emoji page puts its emoji into the text
    @Test
    fun emptyTextRefusedAndHistoryPaged() {
        otherGame("1013")
        loginAndBind()
        // 25 messages reach group kyzh-group-1013 before the new session.
        repeat(25) { agent("m$it") }
        logInAgain()
        val chat = openChat()
        chat.findViewById<View>(id("send_emoji_icon")).performClick()
        idle()
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("m24"), chat.shown())
        assertEquals(25, EMClient.getInstance().chatManager().getConversation("kyzh-group-1013").allMsgCount)
        // All 25 are in the conversation, but the DB has 24: all but the newest.
        assertEquals(24, ChatDbManager().loadAll().size)

        chat.pull()
        // Paging takes 24 % 10 = 4 first (m20..m23), then ten a pull (m10..m19, m0..m9); a fourth
        // pull adds nothing.
        assertEquals((20..24).map { "m$it" }, chat.shown())
        chat.pull()
        assertEquals((10..24).map { "m$it" }, chat.shown())
        chat.pull()
        chat.pull()
        assertEquals((0..24).map { "m$it" }, chat.shown())

        chat.findViewById<View>(id("mess_et")).performClick()
        idle()
        // 24 is the index of the newest of the 25 rows.
        assertEquals(24, chat.list().lastVisiblePosition)
        chat.findViewById<View>(id("emoji")).performClick()
        idle()
        chat.findViewById<GridView>(id("gridview")).performItemClick(null, 0, 0)
        // The grid's first cell inserts "[f1]".
        assertEquals("[f1]", chat.findViewById<EditText>(id("mess_et")).text.toString())
    }
}
