/*
 * Handles incoming chat messages and routes them. Group-chat text and image messages addressed to
 * KyzhSpDatas.GROUP_ID become ChatMessageBean rows appended to tblist, with images also indexed in
 * imageList and imagePosition, after which hxHandler gets receiveOk. Any other chat type is
 * wrapped in a Message and sent to hxHandler as SERVICE_MESSAGE. The remaining callbacks do
 * nothing.
 */
package com.tellerel.sdk.dialog

import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.exceptions.HyphenateException
import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.db.ChatMessageBean
import com.tellerel.sdk.dialog.adapter.ChatListViewAdapter
import com.tellerel.sdk.utils.TimeUtils
import java.util.concurrent.atomic.AtomicReference

class HuanXinMessageListener(private val tblist:ArrayList<ChatMessageBean>,private val imageList:ArrayList<String?>,private val imagePosition:HashMap<Int,Int>
                             ,private val tbAdapter:AtomicReference<ChatListViewAdapter?>,private val receiveOk:Int): EMMessageListener{

    /**
     * A HyphenateException from getStringAttribute leaves the loop, so later messages in the same
     * batch are not handled.
     */
    @Throws(HyphenateException::class)
    override fun onMessageReceived(messages: List<EMMessage>) {
        for (message in messages) {
            // Chat type and message type are matched by their enum names as strings; group
            // messages of other types or for other recipients are dropped.
            if(message.chatType.toString().equals("GroupChat")){
                if(message.type.toString().equals("IMAGE")&&message.to == KyzhSpDatas.GROUP_ID){
                    val body=message.body as EMImageMessageBody
                    var bean=ChatMessageBean()
                    bean.setUserName(message.getStringAttribute("user_nickname"))
                    bean.setTime(TimeUtils.returnTime())
                    bean.setImageUrl(body.thumbnailUrl)
                    bean.setType(2)
                    bean.setUserHeadIcon(message.getStringAttribute("user_icon"))
                    // List changes are posted to hxHandler so they run on its thread, in order
                    // with the receiveOk message that follows.
                    hxHandler!!.post {
                        tblist.add(bean)

                        imageList.add(tblist.get(tblist.size-1).imageUrl)
                        // Maps the new row to the new image; with five rows and three images after
                        // the add, row 4 maps to image 2.
                        imagePosition.put(tblist.size-1,imageList.size-1)
                        tbAdapter.get()!!.imageList = imageList
                        tbAdapter.get()!!.imagePosition = imagePosition

                        hxHandler!!.sendEmptyMessage(receiveOk)
                    }
                }else if(message.getType().toString().equals("TXT")&&message.to == KyzhSpDatas.GROUP_ID){
                    val body=message.body as EMTextMessageBody
                    var bean=ChatMessageBean()
                    bean.setUserName(message.getStringAttribute("user_nickname"))
                    bean.setUserContent(body.message)
                    bean.setTime(TimeUtils.returnTime())
                    // Text rows get type 0 and are not added to the image index.
                    bean.setType(0)
                    bean.setUserHeadIcon(message.getStringAttribute("user_icon"))
                    hxHandler!!.post {
                        tblist.add(bean)
                        hxHandler!!.sendEmptyMessage(receiveOk)
                    }
                }

            }else{
                // Each non-group message becomes a Message tagged "1", carrying the thumbnail URL
                // when it is an image.
                var serviceMessage:Message
                if (message.getType().toString() == "IMAGE") {
                    var body = message.getBody() as EMImageMessageBody
                    serviceMessage= Message(1, message.body.toString(), "http://api.sample-games.example/static/sdk/head.png", "示例在线客服", message.msgTime, message.type.toString(), body.thumbnailUrl, "1")
                }else{
                    // A body that is neither image nor text skips this message through continue.
                    var body = message.getBody() as? EMTextMessageBody ?: continue
                    serviceMessage= Message(1, body.message, "http://api.sample-games.example/static/sdk/head.png", "示例在线客服", message.msgTime, message.type.toString(), "1")
                }
                var msg = android.os.Message()
                msg.what = HuanXinChatHandler.SERVICE_MESSAGE
                msg.obj = serviceMessage
                hxHandler!!.sendMessage(msg)
            }
        }
    }

    override fun onMessageRead(messages: List<EMMessage>) {
    }

    override fun onCmdMessageReceived(messages: List<EMMessage>) {
    }

    override fun onMessageChanged(message: EMMessage, change: Any) {
    }

    override fun onMessageDelivered(message: List<EMMessage>) {
    }

    override fun onMessageRecalled(messages: List<EMMessage>) {
    }


}
