/*
 * Builds and shows a customer-chat dialog on top of the Hyphenate chat SDK. getView inflates the
 * layout and fills the visible list with the group conversation's in-memory text and image
 * messages. It copies the stored messages into the local chat database, which the pull-to-refresh
 * notifier then pages through in steps of 10. It creates a handler and a live message listener
 * that share the same row list, image index, adapter and loading flag as the history loader.
 * showHuanXinDialog wraps that view in an AlertDialog and sizes its window for the current screen
 * orientation.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.exceptions.HyphenateException
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.db.ChatDbManager
import com.tellerel.sdk.db.ChatMessageBean
import com.tellerel.sdk.dialog.adapter.ChatListViewAdapter
import com.tellerel.sdk.dialog.adapter.ExpressionAdapter
import com.tellerel.sdk.dialog.adapter.ExpressionPagerAdapter
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.pulltorefresh.AudioRecordButton
import com.tellerel.sdk.pulltorefresh.ExpandGridView
import com.tellerel.sdk.pulltorefresh.PullToRefreshLayout
import com.tellerel.sdk.pulltorefresh.PullToRefreshListView
import com.tellerel.sdk.pulltorefresh.base.PullToRefreshView
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.TimeUtils
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds only the most recently built dialog, so dismissHuanXinDialog acts on that instance alone.
 */
private var showHuanXinDialog: AlertDialog? = null
/**
 * Reassigned on every getView call, so it always points at the handler bound to the newest
 * dialog's lists.
 */
var hxHandler: Handler? = null
var msgHxListener: EMMessageListener? = null
var pulledCount = 0

/**
 * Does nothing when no dialog has been built yet or the current one is already hidden.
 */
fun dismissHuanXinDialog() {
    if (null != showHuanXinDialog && showHuanXinDialog!!.isShowing) {
        showHuanXinDialog!!.dismiss()
    }
}

/**
 * Yields names "f1" through "fN" in order, so 45 gives f1..f45; zero or a negative count gives an
 * empty list.
 */
fun getExpressionRes(getSum: Int): List<String> {
    val reslist = ArrayList<String>()
    for (x in 1..getSum) {
        val filename = "f$x"
        reslist.add(filename)
    }
    return reslist
}

/**
 * Page 1 takes indices 0–19, page 2 takes 20–39 and page 3 takes 40 to the end; with 45 names that
 * is 20, 20 and 5 icons. Any other page number gives an empty grid, and subList throws if reslist
 * is shorter than the page's range needs.
 */
fun getGridChildView(page: Int,context: Activity, reslist: List<String>, mEditTextContent: EditText): View {
    val view = View.inflate(context, CPResourceUtil.getLayoutId("layout_expression_gridview"), null)
    val gv = view.findViewById(CPResourceUtil.getId("gridview")) as ExpandGridView
    val list = ArrayList<String>()
    if (page == 1) {
        list.addAll(reslist.subList(0, 20))
    } else if (page == 2) {
        list.addAll(reslist.subList(20, 40))
    } else if (page == 3) {
        list.addAll(reslist.subList(40, reslist.size))
    }
    val expressionAdapter = ExpressionAdapter(context, 1, list)
    gv.adapter = expressionAdapter
    gv.onItemClickListener = ExpressionClickListener(expressionAdapter, mEditTextContent, context)
    return view
}

@Throws(HyphenateException::class)
private fun getView(viewContext: Context,context: Activity): View {
    val view = View.inflate(viewContext, CPResourceUtil.getLayoutId("kyzh_show_huanxin_dialog"), null)

    val clipLayout = view.findViewById(CPResourceUtil.getId("content_lv")) as PullToRefreshLayout
    val mEditTextContent = view.findViewById(CPResourceUtil.getId("mess_et")) as EditText
    val voice_btn = view.findViewById(CPResourceUtil.getId("voice_btn")) as AudioRecordButton
    val emoji_group = view.findViewById(CPResourceUtil.getId("emoji_group")) as LinearLayout
    val chat_layout = view.findViewById(CPResourceUtil.getId("ChatBottomView")) as View
    val send_back_btn = view.findViewById(CPResourceUtil.getId("mess_iv")) as ImageView
    val emoji_btn = view.findViewById(CPResourceUtil.getId("emoji")) as ImageView
    val mPullRefreshListView = view.findViewById(CPResourceUtil.getId("mess_lv")) as ListView
    val vPager = view.findViewById(CPResourceUtil.getId("vPager")) as ViewPager
    val send_btn = view.findViewById(CPResourceUtil.getId("send_emoji_icon")) as TextView


    //文件列表
    var imageList: ArrayList<String?> = ArrayList<String?>()
    //文件 对应listview位置
    var imagePosition = HashMap<Int, Int>()
    // Shared state is wrapped in AtomicReference so the handler, pull notifier and listeners all
    // receive the same holder and see later set() calls. pullList, size and dbManager go only to
    // the pull notifier.
    val pullList = AtomicReference<ArrayList<ChatMessageBean>?>(ArrayList())
    // Backing list for the chat rows. The adapter, handler, listeners and send paths all get this
    // one instance, so it must be mutated and never replaced.
    var userList = ArrayList<ChatMessageBean>()
    var pictures = ArrayList<String>()
    val size = AtomicReference<Int?>(0)
    // Read once here, so a group change after the dialog is built is not picked up until it is
    // rebuilt.
    var group_id = KyzhSpDatas.GROUP_ID
    val isLoading = AtomicReference<Boolean?>(false)
    val refreshView = AtomicReference<PullToRefreshListView?>(null)
    val adapter = AtomicReference<ChatListViewAdapter?>(null)
    val dbManager = AtomicReference<ChatDbManager?>(ChatDbManager())

    // The list is bound to the adapter before any history is added, so the rows added below appear
    // only once the handler refreshes it.
    clipLayout.setSlideView(PullToRefreshView(viewContext).getSlideView(0))
    refreshView.set(clipLayout.returnMylist() as PullToRefreshListView)
    adapter.set(ChatListViewAdapter(viewContext))
    adapter.get()!!.userList = userList
    refreshView.get()!!.adapter = adapter.get()
    adapter.get()!!.isPicRefresh = true
    adapter.get()!!.notifyDataSetChanged()

    // The numeric codes passed here must match the ones given to the loader, listeners and pull
    // notifier, because those parts signal this handler by posting them.
    hxHandler = HuanXinChatHandler(
        HuanXinChatHandler.REFRESH,
        adapter,
        refreshView,
        userList,
        4368,
        mEditTextContent,
        4369,
        273,
        clipLayout,
        isLoading,
        imageList,
        imagePosition
    )

    // Messages already held in memory for the group go straight into userList. A conversation that
    // is missing or has no messages skips this block, including the database reset.
    val mRecentMess = EMClient.getInstance().chatManager().getConversation(group_id)
    if (null != mRecentMess && mRecentMess.allMsgCount!=0){
    val messages = mRecentMess.allMessages
        for (item in messages){
            // The type is compared by its enum name, so any message that is neither IMAGE nor TXT
            // is dropped.
            if (item.type.toString() == "IMAGE"){
                val body = item.body as EMImageMessageBody
                var chatMessage = ChatMessageBean()
                chatMessage.userName = item.getStringAttribute("user_nickname")
                chatMessage.time = TimeUtils.getDateToString(item.msgTime)
                chatMessage.sendState = 1
                // Row types: text from the admin is 1 and other text is 0; admin images are 3 and
                // keep the local thumbnail path, while other images are 2 and keep the thumbnail
                // URL.
                if (item.from == KyzhSpDatas.ADMIN_NAME) {
                    chatMessage.type = 3
                    chatMessage.imageLocal = body.thumbnailLocalPath()
                } else {
                    chatMessage.type = 2
                    chatMessage.imageUrl = body.thumbnailUrl
                }
                chatMessage.userHeadIcon = item.getStringAttribute("user_icon")
                userList.add(chatMessage)
                if (item.from == KyzhSpDatas.ADMIN_NAME){
                    imageList.add(userList[userList.size-1].imageLocal)
                }else {
                    imageList.add(userList[userList.size-1].imageUrl)
                }
                // Maps a list row to its image index. For rows text, image, image this gives {1→0,
                // 2→1}, so the adapter can find every image from a row position.
                imagePosition.put(userList.size-1,imageList.size-1)
                adapter.get()!!.imageList = imageList
                adapter.get()!!.imagePosition = imagePosition
                // One message is posted per loaded row, so n history messages queue n refreshes.
                hxHandler!!.sendEmptyMessage(4369)
            }else if (item.type.toString() == "TXT"){
                val body = item.body as EMTextMessageBody
                var chatMessage = ChatMessageBean()
                chatMessage.userName = item.getStringAttribute("user_nickname")
                chatMessage.userContent = body.message
                chatMessage.time = TimeUtils.getDateToString(item.msgTime)
                if (item.from == KyzhSpDatas.ADMIN_NAME)
                    chatMessage.type = 1
                else
                    chatMessage.type = 0
                chatMessage.userHeadIcon = item.getStringAttribute("user_icon")
                userList.add(chatMessage)
                hxHandler!!.sendEmptyMessage(4369)
            }
        }

        // The first in-memory message is the anchor for the database load. The local table is
        // emptied first, so every open rebuilds it instead of appending duplicates.
        val startMsgId = messages[0]
        dbManager.get()!!.deleteAll()
        val message = mRecentMess.loadMoreMsgFromDB(startMsgId.msgId,mRecentMess.allMsgCount)
        // These stored messages go only into the local database, never into userList or imageList.
        // Rows show up only when the pull notifier reads them back page by page.
        for (item in message){
            if (item.type.toString() == "IMAGE"){
                val body = item.body as EMImageMessageBody
                var chatMessage = ChatMessageBean()
                chatMessage.userName = item.getStringAttribute("user_nickname")
                chatMessage.time = TimeUtils.getDateToString(item.msgTime)
                chatMessage.sendState = 1
                if (item.from == KyzhSpDatas.ADMIN_NAME) {
                    chatMessage.type = 3
                    chatMessage.imageLocal = body.thumbnailLocalPath()
                } else {
                    chatMessage.type = 2
                    chatMessage.imageUrl = body.thumbnailUrl
                }
                chatMessage.userHeadIcon = item.getStringAttribute("user_icon")

                dbManager.get()!!.insert(chatMessage)
            }
            else if (item.type.toString() == "TXT"){
                val body = item.body as EMTextMessageBody
                var chatMessage = ChatMessageBean()
                chatMessage.userName = item.getStringAttribute("user_nickname")
                chatMessage.userContent = body.message
                chatMessage.time = TimeUtils.getDateToString(item.msgTime)
                if (item.from == KyzhSpDatas.ADMIN_NAME)
                    chatMessage.type = 1
                else
                    chatMessage.type = 0
                chatMessage.userHeadIcon = item.getStringAttribute("user_icon")
                dbManager.get()!!.insert(chatMessage)
            }
        }
    }

    // size holds the page count that getPages reports for 10 rows per page. The notifier receives
    // both values, so changing pageSize here changes both.
    val pageSize = 10
    size.set(dbManager.get()!!.getPages(pageSize).toInt())
    clipLayout.setpulltorefreshNotifier(ChatHistoryPullNotifier(isLoading, pullList, dbManager, size, pageSize, userList, imageList, imagePosition, adapter, 273, clipLayout))

    EMClient.getInstance().chatManager().removeMessageListener(msgListener) // the home dialog's, as it removes this one
    // The listener is given this dialog's lists and adapter. Without the removal above, the
    // previous listener would stay registered next to the new one.
    msgListener = HuanXinMessageListener(userList, imageList, imagePosition, adapter, 4369)
    EMClient.getInstance().chatManager().addMessageListener(msgListener)

    // Scrolling is handed the input field, the emoji panel and both buttons along with the
    // adapter.
    refreshView.get()!!.setOnScrollListener(
        ChatListScrollListener(
            adapter, context, mEditTextContent, emoji_group, mPullRefreshListView,
            emoji_btn, send_back_btn
        )
    )
    voice_btn.setAudioFinishRecorderListener(VoiceRecordedListener(adapter))

    // 45 expression names split into pages of 20, 20 and 5 shown in the ViewPager.
    val reslist = getExpressionRes(45)
    val views = ArrayList<View>()
    val gridChildView1 = getGridChildView(1,context, reslist, mEditTextContent)
    val gridChildView2 = getGridChildView(2,context, reslist, mEditTextContent)
    val gridChildView3 = getGridChildView(3,context, reslist, mEditTextContent)

    views.add(gridChildView1)
    views.add(gridChildView2)
    views.add(gridChildView3)
    vPager.adapter = ExpressionPagerAdapter(views)
    // The send button and the keyboard key listener both append to the same userList and signal
    // the handler with the same code.
    send_btn.setOnClickListener(SendTextClickListener(mEditTextContent, userList, 4368))
    emoji_btn.setOnClickListener(EmojiButtonClickListener(mPullRefreshListView, emoji_group, mEditTextContent, voice_btn, send_back_btn, emoji_btn,context))
    mEditTextContent.setOnClickListener(ChatInputClickListener(emoji_group, mPullRefreshListView, emoji_btn, send_back_btn))

    mEditTextContent.setOnKeyListener(SendTextKeyListener(mEditTextContent, userList, 4368))
    // Image picking is started from the caller's activity, not from the dialog's own context.
    send_back_btn.setOnClickListener(ChooseImageClickListener(context))
    return view
}

@Throws(HyphenateException::class)
fun Activity.showHuanXinDialog(context: Activity) {
    // The receiver supplies the inflation context while the argument supplies the activity for
    // listeners. If getView throws, the field keeps its previous dialog.
    showHuanXinDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(getView(this, context)).create()
    if (null != showHuanXinDialog) {
        showHuanXinDialog!!.show()
    }
    // Window attributes are applied after show() so they replace the sizes the dialog window takes
    // on when it is shown.
    val mConfiguration = resources.configuration //获取设置的配置信息
    val ori = mConfiguration.orientation //获取屏幕方向
    // Landscape docks a 380dp-wide, full-height panel to the right edge; portrait docks a
    // full-width, 470dp-high panel to the bottom. Zeroing the decor padding lets the panel reach
    // the screen edges.
    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
        //横屏
        val window = showHuanXinDialog?.window
        window?.setGravity(Gravity.RIGHT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        attributes?.width = WindowUtil.dip2px(context, 380f)
        attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = attributes
    } else {
        //竖屏
        val window = showHuanXinDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.height = WindowUtil.dip2px(context, 470f)
        window?.attributes = attributes
    }
    // Cancelling by back press or outside touch is routed to the shared cancel listener.
    showHuanXinDialog?.setOnCancelListener(HuanXinDialogCancelListener)

}
