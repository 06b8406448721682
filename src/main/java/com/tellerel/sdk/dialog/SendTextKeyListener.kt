/*
 * Sends the typed text as a group message when Enter is pressed, adds it at once to tblist as the
 * user's own row (type 1), then signals hxHandler with sendOk. Any other key returns false so the
 * EditText handles it normally.
 */
package com.tellerel.sdk.dialog

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.db.ChatMessageBean
import com.tellerel.sdk.utils.TimeUtils
import com.tellerel.sdk.utils.toast

class SendTextKeyListener(private val editTextContent:EditText,private val tblist:ArrayList<ChatMessageBean>,private val sendOk:Int):View.OnKeyListener{

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only ACTION_DOWN acts, so one press sends once and the key release is not handled here.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event!!.action == KeyEvent.ACTION_DOWN) {
            val eTContent = editTextContent.text.toString()
            if (eTContent.length > 0) {
                val message = EMMessage.createTxtSendMessage(eTContent, KyzhSpDatas.GROUP_ID)
                message.chatType = EMMessage.ChatType.GroupChat
                message.setAttribute("user_icon", KyzhSpDatas.USER_ICON)
                message.setAttribute("user_vip", KyzhSpDatas.ISMEMBER)
                var bean = ChatMessageBean()
                // An empty nickname falls back to ADMIN_NAME, used both in the sent attribute and
                // in the local row.
                if (KyzhSpDatas.USER_NICKNAME != "") {
                    message.setAttribute("user_nickname", KyzhSpDatas.USER_NICKNAME)
                    bean.userName = KyzhSpDatas.USER_NICKNAME
                } else {
                    message.setAttribute("user_nickname", KyzhSpDatas.ADMIN_NAME)
                    bean.userName = KyzhSpDatas.ADMIN_NAME
                }

                message.setMessageStatusCallback(HuanXinMessageStatusCallback())

                EMClient.getInstance().chatManager().sendMessage(message)
                var time = TimeUtils.returnTime()


                bean.userContent = eTContent
                bean.time = time
                bean.type = 1
                bean.userHeadIcon = KyzhSpDatas.USER_ICON
                // The row is added whatever the delivery outcome; a failed send only shows the
                // callback's toast.
                tblist.add(bean)
                hxHandler!!.sendEmptyMessage(sendOk)
            } else {
                toast("不能发送空消息")
            }
            // Enter is consumed even when empty text only shows a toast.
            return true
        }
        return false
    }

}
