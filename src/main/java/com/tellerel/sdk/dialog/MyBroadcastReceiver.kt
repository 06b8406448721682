package com.tellerel.sdk.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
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

        if (intent.action.equals("fasong.img.bro")) {
            val message =
                EMMessage.createImageSendMessage(URIPATH, true, GROUP_ID)
            message.chatType = EMMessage.ChatType.GroupChat
            message.setAttribute("user_icon", USER_ICON)
            message.setAttribute("user_vip", ISMEMBER)
            if (!USER_NICKNAME.equals("")) {
                message.setAttribute("user_nickname", USER_NICKNAME)
            } else {
                message.setAttribute("user_nickname", ADMIN_NAME)
            }
            message.setMessageStatusCallback(object : EMCallBack {
                override fun onSuccess() {

                }

                override fun onError(p0: Int, p1: String?) {

                }

                override fun onProgress(p0: Int, p1: String?) {

                }
            })

            EMClient.getInstance().chatManager().sendMessage(message)
            var message1: Message? = null
            if (USER_NICKNAME.equals("")) {
                message1 = Message(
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
                message1 = Message(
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
            val message2 = android.os.Message()
            message2.what = 1
            message2.obj = message1
            (myHandler as Handler).sendMessage(message2)
        }


    }
}
