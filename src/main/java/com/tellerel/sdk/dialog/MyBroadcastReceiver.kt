/*
 * Handles the "fasong.img.bro" broadcast by sending the image at URIPATH to the group GROUP_ID
 * through the Hyphenate chat client. The message is tagged with the sender's icon, member flag and
 * nickname. It then hands a matching local Message to myHandler as an android.os.Message with what
 * 1. Other actions are ignored, and every value is read from KyzhSpDatas when the broadcast
 * arrives.
 */
package com.tellerel.sdk.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.data.KyzhSpDatas.ADMIN_NAME
import com.tellerel.sdk.data.KyzhSpDatas.GROUP_ID
import com.tellerel.sdk.data.KyzhSpDatas.ISMEMBER
import com.tellerel.sdk.data.KyzhSpDatas.URIPATH
import com.tellerel.sdk.data.KyzhSpDatas.USER_ICON
import com.tellerel.sdk.data.KyzhSpDatas.USER_NICKNAME
import java.util.Calendar

class MyBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        // A null action is handled, because Kotlin's equals on a nullable String returns false
        // instead of throwing.
        if (intent.action.equals("fasong.img.bro")) {
            // The second argument, true, asks the chat client to send the original image rather
            // than a compressed copy.
            val message =
                EMMessage.createImageSendMessage(URIPATH, true, GROUP_ID)
            // GroupChat makes the client treat GROUP_ID as a group rather than a single user.
            message.chatType = EMMessage.ChatType.GroupChat
            message.setAttribute("user_icon", USER_ICON)
            message.setAttribute("user_vip", ISMEMBER)
            // An empty nickname falls back to ADMIN_NAME. The same rule picks the name for the
            // local Message below, so both copies carry the same sender name.
            if (!USER_NICKNAME.equals("")) {
                message.setAttribute("user_nickname", USER_NICKNAME)
            } else {
                message.setAttribute("user_nickname", ADMIN_NAME)
            }
            message.setMessageStatusCallback(object : EMCallBack {
                override fun onSuccess() {

                }

                override fun onError(code: Int, error: String?) {

                }

                override fun onProgress(progress: Int, status: String?) {

                }
            })

            EMClient.getInstance().chatManager().sendMessage(message)
            // The local copy is built right after sendMessage returns, without waiting for the
            // send to finish. It uses the "IMAGE_USER" string that the adapter shows from a local
            // URI.
            var chatMessage: Message? = null
            if (USER_NICKNAME.equals("")) {
                chatMessage = Message(
                    0,
                    "",
                    USER_ICON,
                    ADMIN_NAME,
                    Calendar.getInstance().timeInMillis,
                    "IMAGE_USER",
                    URIPATH,
                    ISMEMBER
                )
            } else {
                chatMessage = Message(
                    0,
                    "",
                    USER_ICON,
                    USER_NICKNAME,
                    Calendar.getInstance().timeInMillis,
                    "IMAGE_USER",
                    URIPATH,
                    ISMEMBER
                )
            }
            // The platform type is fully qualified because the chat bean imported here is also
            // named Message.
            val handlerMessage = android.os.Message()
            handlerMessage.what = 1
            handlerMessage.obj = chatMessage
            // myHandler is dereferenced with !!, so it must be set before this broadcast arrives.
            myHandler!!.sendMessage(handlerMessage)
        }


    }
}
