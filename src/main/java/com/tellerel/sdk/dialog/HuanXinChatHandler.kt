/*
 * Applies chat-list changes on the main thread for the group chat dialog. Codes for refresh, send,
 * receive and pull-down are passed in, while SEND_MESSAGE and SERVICE_MESSAGE are fixed. Each path
 * ends by redrawing the shared ChatListViewAdapter and moving the list. Rows live in tblist;
 * picture rows are also recorded in imageList and imagePosition, which are handed to the adapter
 * so a tapped picture can be looked up. The adapter and list are read through AtomicReferences, so
 * a code that arrives before they are set only changes the data.
 */
package com.tellerel.sdk.dialog

import android.os.Handler
import android.os.Looper
import android.widget.EditText
import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.db.ChatMessageBean
import com.tellerel.sdk.dialog.adapter.ChatListViewAdapter
import com.tellerel.sdk.pulltorefresh.PullToRefreshLayout
import com.tellerel.sdk.pulltorefresh.PullToRefreshListView
import com.tellerel.sdk.utils.TimeUtils
import java.util.concurrent.atomic.AtomicReference

/**
 * 群聊弹框的消息处理（hxHandler）：
 * refresh 列表有变化，刷新并滚到最新；sendOk 文字已发出，清空输入框；receiveOk 收到新消息；
 * pullToRefreshDown 下拉加载的旧消息已并入列表，停在新加载的末尾并收起下拉；
 * SEND_MESSAGE 自己在别处发出的消息（obj为ChatMessageBean，如选图页发的图片）；
 * SERVICE_MESSAGE 客服单聊来的消息（obj为beans.Message）。
 */
class HuanXinChatHandler(
    private val refresh: Int,
    private val tbAdapter: AtomicReference<ChatListViewAdapter?>,
    private val myList: AtomicReference<PullToRefreshListView?>,
    private val tblist: ArrayList<ChatMessageBean>,
    private val sendOk: Int,
    private val editTextContent: EditText,
    private val receiveOk: Int,
    private val pullToRefreshDown: Int,
    private val pullList: PullToRefreshLayout,
    private val isDown: AtomicReference<Boolean?>,
    private val imageList: ArrayList<String?>,
    private val imagePosition: HashMap<Int, Int>
) : Handler(Looper.getMainLooper()) {

    companion object {
        /** 群聊弹框传入的refresh */
        const val REFRESH = 17
        const val SEND_MESSAGE = 22
        const val SERVICE_MESSAGE = 1
    }

    override fun handleMessage(msg: android.os.Message) {
        // Branches are tried in order, so a passed-in code equal to 22 or 1 is handled by its
        // earlier branch instead of the fixed one.
        when (msg.what) {
            refresh, receiveOk -> showLast()
            sendOk -> {
                editTextContent.setText("")
                showLast()
            }
            pullToRefreshDown -> {
                tbAdapter.get()?.isPicRefresh = true
                tbAdapter.get()?.notifyDataSetChanged()
                myList.get()?.setSelection((pulledCount - 1).coerceAtLeast(0))
                pullList.refreshComplete()
                // isDown is cleared once the pull-down has finished.
                isDown.set(false)
            }
            SEND_MESSAGE -> {
                add(msg.obj as ChatMessageBean)
                showLast()
            }
            SERVICE_MESSAGE -> {
                add(toBean(msg.obj as Message))
                showLast()
            }
        }
    }

    /**
     * Every bean goes into tblist. Only type 2 (URL) and type 3 (local file) also add a picture.
     * Example: with 10 rows and 3 images already present, a new picture row maps row 10 to image
     * index 3.
     */
    private fun add(bean: ChatMessageBean) {
        tblist.add(bean)
        val picture = when (bean.type) {
            2 -> bean.imageUrl
            3 -> bean.imageLocal
            else -> return
        }
        imageList.add(picture)
        imagePosition[tblist.size - 1] = imageList.size - 1
        tbAdapter.get()?.imageList = imageList
        tbAdapter.get()?.imagePosition = imagePosition
    }

    /**
     * Service messages always become received rows. messageType "IMAGE" gives type 2 with the
     * image URL; anything else gives type 0 text.
     */
    private fun toBean(message: Message): ChatMessageBean {
        val bean = ChatMessageBean()
        bean.userName = message.userName
        bean.userHeadIcon = message.icon
        bean.time = TimeUtils.getDateToString(message.getTime)
        if (message.messageType == "IMAGE") {
            bean.type = 2
            bean.imageUrl = message.imgUri
        } else {
            bean.type = 0
            bean.userContent = message.content
        }
        return bean
    }

    /**
     * Turns picture loading on before redrawing so the new row's image is not skipped, then
     * selects the last row.
     */
    private fun showLast() {
        val adapter = tbAdapter.get() ?: return
        adapter.isPicRefresh = true
        adapter.notifyDataSetChanged()
        myList.get()?.setSelection(tblist.size - 1)
    }
}
