/*
 * Turns a finished recording into an own voice row in the chat adapter and asks hxHandler to
 * redraw the list.
 */
package com.tellerel.sdk.dialog

import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.db.ChatMessageBean
import com.tellerel.sdk.dialog.adapter.ChatListViewAdapter
import com.tellerel.sdk.pulltorefresh.AudioRecordButton
import com.tellerel.sdk.utils.TimeUtils
import java.util.concurrent.atomic.AtomicReference

/**
 * 录完一段语音：作为自己发的语音消息加进聊天列表并滚到最新
 */
class VoiceRecordedListener(private val tbAdapter: AtomicReference<ChatListViewAdapter?>) :
    AudioRecordButton.AudioFinishRecorderListener {

    override fun onFinish(seconds: Float, filePath: String) {
        // With no adapter yet, the recording is dropped.
        val adapter = tbAdapter.get() ?: return
        val bean = ChatMessageBean()
        // An empty nickname falls back to ADMIN_NAME.
        bean.userName = if (KyzhSpDatas.USER_NICKNAME != "") KyzhSpDatas.USER_NICKNAME else KyzhSpDatas.ADMIN_NAME
        bean.userHeadIcon = KyzhSpDatas.USER_ICON
        bean.time = TimeUtils.returnTime()
        // Type 5 is odd, so the row uses the right-hand layout and the adapter's voice branch,
        // which shows the seconds rounded.
        bean.type = 5
        bean.sendState = 1
        bean.userVoicePath = filePath
        bean.userVoiceTime = seconds
        adapter.userList.add(bean)
        hxHandler?.sendEmptyMessage(HuanXinChatHandler.REFRESH)
    }
}
