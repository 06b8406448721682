/*
 * Handles the "fasong.img.service" broadcast by sending the image at KyzhSpDatas.URIPATH as a
 * one-to-one Hyphenate chat message to KyzhSpDatas.KEFU_ID. It then posts a local Message bean
 * with the same data to myHandlerService, using what = 1. All content comes from shared
 * KyzhSpDatas fields, so they must be filled before the broadcast is sent. An intent with any
 * other action, or with no action, does nothing.
 */
package com.tellerel.sdk.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.data.KyzhSpDatas
import java.util.Calendar

class MyBroadcastReceivers : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when {
            intent.action.equals("fasong.img.service") -> {

                // Assigned once, after the send, from the if/else below. Passing true to
                // createImageSendMessage asks for the original image rather than a compressed
                // copy.
                val chatMessage: Message
                //EM消息群聊采用chatType = ChatType.GroupChat
                val message = EMMessage.createImageSendMessage(KyzhSpDatas.URIPATH,
                    true, KyzhSpDatas.KEFU_ID)
                message.chatType = EMMessage.ChatType.Chat
                message.setAttribute("user_icon", KyzhSpDatas.USER_ICON)
                message.setAttribute("user_vip", KyzhSpDatas.ISMEMBER)
                // An empty nickname falls back to ADMIN_NAME. The local bean below uses the same
                // rule, so the sent message and the local copy carry the same name.
                if (KyzhSpDatas.USER_NICKNAME != "") {
                    message.setAttribute("user_nickname", KyzhSpDatas.USER_NICKNAME)
                } else {
                    message.setAttribute("user_nickname", KyzhSpDatas.ADMIN_NAME)
                }
                message.setMessageStatusCallback(object : EMCallBack {
                    override fun onProgress(progress: Int, status: String?) {

                    }

                    override fun onSuccess() {

                    }

                    override fun onError(code: Int, error: String?) {

                    }
                })
                // The local bean is built right after this call, without waiting for the status
                // callback, so it is posted whether or not the send later succeeds.
                EMClient.getInstance().chatManager().sendMessage(message)
                chatMessage = if (KyzhSpDatas.USER_NICKNAME == "") {
                    Message(0, "", KyzhSpDatas.USER_ICON, KyzhSpDatas.ADMIN_NAME,
                        Calendar.getInstance().timeInMillis, "IMAGE_USER",
                        KyzhSpDatas.URIPATH,
                        KyzhSpDatas.ISMEMBER)
                } else {
                    Message(0, "", KyzhSpDatas.USER_ICON, KyzhSpDatas.USER_NICKNAME,
                        Calendar.getInstance().timeInMillis, "IMAGE_USER",
                        KyzhSpDatas.URIPATH,
                        KyzhSpDatas.ISMEMBER)
                }
                // Fully qualified because Message already names the imported chat bean.
                val myMessage = android.os.Message()
                myMessage.what = 1
                myMessage.obj = chatMessage
                myHandlerService!!.sendMessage(myMessage)

            }
        }
    }
}
