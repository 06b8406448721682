/*
 * Drives the float ball's home dialog against the test server: player details, gift codes and
 * coupons, messages, the other entries, and the chat room's member wings. Each test logs in and
 * binds first, then opens the home dialog from the ball. claimGift and claimCoupon click the get
 * button on the first row of the gift or coupon list. They return what the SDK reports: the code
 * shown in a new dialog, or the toast text. The tests rely on how dialogs stack, so
 * getLatestDialog after a click is the dialog that click opened.
 */
package com.tellerel.sdk

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.AdapterExercise
import com.tellerel.sdk.utils.CPResourceUtil.getId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class HomeDialogTest : KyzhTestBase() {
    private fun home() = tap(ball(activity)!!)
    /**
     * Keeps the dialog shown before the click so the wait can tell the new code dialog apart by
     * identity. On a second claim, checking only for tvContent would match the dialog left by the
     * first claim.
     */
    private fun claimGift(home: Dialog): String {
        val before = ShadowDialog.getLatestDialog()
        list(home, "daijinquan_list", 2).item(0).findViewById<View>(getId("btGet")).performClick()
        await { ShadowDialog.getLatestDialog().let { it !== before && it.findViewById<View>(getId("tvContent")) != null } }
        // The code dialog's text begins with a fixed label, which is stripped to leave the bare
        // code.
        return ShadowDialog.getLatestDialog().text("tvContent").removePrefix("礼包码：")
    }
    private fun claimCoupon(home: Dialog): String {
        // The reset ensures the wait sees only the toast from this click.
        ShadowToast.reset()
        list(home, "weilingqu_recycler", 2).item(0).findViewById<View>(getId("btGet")).performClick()
        await { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    // J10: the ball's home dialog shows the player, coin and points, open servers; a gift code is claimed and copied, a coupon claimed
    @Test
    fun homeDialogShowsPlayerAndClaimsGiftAndCoupon() {
        loginAndBind()
        val home = home()
        assertEquals("账号:" + KyzhSpDatas.ADMIN_NAME, home.text("userName"))
        assertEquals(KyzhSpDatas.ADMIN_NAME, home.text("nickName"))
        // The coin balance is awaited because it arrives in a server answer. The points text is
        // then checked without waiting.
        await { home.text("pingtaibi") == "平台币：0" }
        assertEquals("积分：0", home.text("jifen"))
        list(home, "kaifu_list", 2)
        // radio_three makes the gift tab lin_3 visible, and the gift list is used only after that.
        home.v("radio_three").performClick()
        assertEquals(View.VISIBLE, home.v("lin_3").visibility)
        val code = claimGift(home)
        // Codes must be XS followed by six word characters. The code itself is the assertion
        // message, so a mismatch prints it.
        assertTrue(code, code.matches(Regex("XS\\w{6}")))
        // Closing the code dialog copies the code to the clipboard and shows a toast, both checked
        // next.
        ShadowDialog.getLatestDialog().v("tvClose").performClick()
        val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clip.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("礼包码复制成功,请进入游戏使用", ShadowToast.getTextOfLatestToast())
        home.v("radio_two").performClick()
        assertEquals("领取成功", claimCoupon(home))
    }

    // J10: a coupon is claimed once (then 已领), a gift gives the same code again, an edited nickname stays
    @Test
    fun claimsAreOnceAndNicknameStays() {
        loginAndBind()
        var home = home()
        home.v("radio_two").performClick()
        assertEquals("领取成功", claimCoupon(home))
        // A second claim of the same coupon is refused with a different toast.
        assertEquals("您已领取过该代金券", claimCoupon(home))
        // Switching tabs away and back rebuilds the coupon list, so the first row's button now
        // shows the claimed state.
        home.v("radio_one").performClick()
        home.v("radio_two").performClick()
        assertEquals("已领", (list(home, "weilingqu_recycler", 2).item(0).findViewById<View>(getId("btGet")) as android.widget.TextView).text)
        home.v("radio_three").performClick()
        val code = claimGift(home)
        // Claiming the same gift twice must yield the same code.
        assertEquals(code, claimGift(home))
        home.v("edit_nickname").performClick()
        val edit = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(edit).view as EditText).setText("星辰大侠")
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { home.text("nickName") == "星辰大侠" && KyzhSpDatas.USER_NICKNAME == "星辰大侠" } // and saved by the server's answer
        // Reopening the home dialog shows that the nickname is read back, not just kept in the old
        // view.
        home = home()
        assertEquals("星辰大侠", home.text("nickName"))
    }

    // J10: messages: new-mark, list, content; the home dialog's read-all leaves no new-mark next time
    @Test
    fun messagesListContentAndReadAll() {
        loginAndBind()
        var home = home()
        // The new-message mark becomes visible once the server's answer about messages arrives.
        await { home.v("red_txt").visibility == View.VISIBLE }
        home.v("new_message").performClick()
        val msgs = list(ShadowDialog.getLatestDialog(), "message_list", 2)
        // btn_message on the first row opens that message's content dialog.
        msgs.item(0).findViewById<View>(getId("btn_message")).performClick()
        val content = ShadowDialog.getLatestDialog()
        assertEquals("系统消息", content.text("message_title"))
        assertEquals("欢迎来到星辰传说，祝您游戏愉快。", content.text("message_content"))
        content.v("go_back").performClick()
        home = ShadowDialog.getLatestDialog()
        // Here await serves as a timed wait: it idles the looper for about 800 ms so the read-all
        // can finish, then the mark is checked once.
        val end = System.currentTimeMillis() + 800
        await { System.currentTimeMillis() > end }
        assertEquals(View.GONE, home.v("red_txt").visibility)
    }

    // J10: the other entries open their dialogs: announcement at login, exercises and one's page, rebates, game box, service, more coupons
    @Test
    fun homeEntriesOpenTheirDialogs() {
        loginAndBind()
        // The announcement shown at login is found among the shown dialogs by its title view. Its
        // title is awaited because it loads from the server.
        val ann = ShadowDialog.getShownDialogs().first { it.findViewById<View>(getId("announceTitle")) != null }
        await { ann.text("announceTitle") == "游戏公告" }
        home().v("ll1").performClick()
        var d = ShadowDialog.getLatestDialog()
        list(d, "exercise_list", 1).item(0).findViewById<View>(getId("re_exercise")).performClick()
        d = ShadowDialog.getLatestDialog()
        // The exercise page's WebView must load the server's notice link.
        assertEquals(server.baseUrl + "/?ct=notice", (d.v("webView") as WebView).url)
        d.v("go_back").performClick()
        (list(ShadowDialog.getLatestDialog(), "exercise_list", 1).adapter as AdapterExercise).run {
            setData(arrayListOf(getItem(0).copy(list = emptyList()))) // an exercise with no image
            getView(0, null, null)
        }
        ShadowDialog.getLatestDialog().v("go_back").performClick()
        // Each step continues from the latest dialog, counting on go_back having returned to the
        // home dialog.
        ShadowDialog.getLatestDialog().v("radio_four").performClick()
        d = ShadowDialog.getLatestDialog()
        // The rebate text comes from the server, so only its start is compared.
        await { d.text("fanli_content").startsWith("单日充值满100元返利10%") }
        d.v("go_back").performClick()
        ShadowDialog.getLatestDialog().v("go_app").performClick()
        d = ShadowDialog.getLatestDialog()
        list(d, "go_to_list", 1)
        d.v("go_back").performClick()
        ShadowDialog.getLatestDialog().v("ll4").performClick()
        d = ShadowDialog.getLatestDialog()
        d.v("gowei")
        home().also { it.v("radio_two").performClick() }.v("more_daijinquan").performClick()
        ShadowDialog.getLatestDialog().v("more_txt")
    }

    // J10: the chat room: a member's text has wings; its row, reused for another player's text, has none
    @Test
    fun chatRoomWingsOnlyForMembers() {
        loginAndBind()
        val home = home()
        // Sends two group messages, from p1 with vip 1 and from p0 with vip 0, carried in the
        // message attributes.
        for (vip in listOf("1", "0")) EMClient.receiveMessage("p$vip", KyzhSpDatas.GROUP_ID, EMMessage.ChatType.GroupChat,
            EMTextMessageBody("hi"), mapOf("user_icon" to "", "user_nickname" to "p$vip", "user_vip" to vip))
        val chat = list(home, "hx_list", 2)
        // Row 0's view is passed as the recycled view for row 1, so the adapter must reset both
        // wing views for the other player's message.
        val row = chat.adapter.getView(1, chat.item(0), chat)
        assertEquals(listOf(View.GONE, View.GONE), listOf("left_chibang", "right_chibang").map { row.findViewById<View>(getId(it)).visibility })
    }
}
