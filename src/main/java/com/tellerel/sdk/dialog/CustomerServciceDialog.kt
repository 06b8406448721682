/*
 * Builds and shows a customer-service chat dialog that, when KyzhSpDatas.USE_HUANXIN is 1, sends
 * text messages through the Hyphenate EMClient chat manager to KyzhSpDatas.KEFU_ID and lists them.
 * getView inflates the layout, wires the buttons, loads a page into the embedded WebView and
 * replays the stored conversation. showCustomerServiceDialog wraps that view in an AlertDialog and
 * sizes the window by orientation. Every listed message, sent or historic, goes as what=1 through
 * the shared myHandlerService, which appends it to one local list and scrolls to the end.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.util.EMLog
import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.ui.adapter.ChooseImageActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.H5NoticeInterface
import com.tellerel.sdk.utils.anko.AnkoInternals
import com.tellerel.sdk.utils.toast
import java.util.Calendar

/**
 * Holds the most recently built dialog; each showCustomerServiceDialog call overwrites it, and the
 * back button and customerServiceDialog() dismiss through it.
 */
private var customerServiceDialog: AlertDialog? = null

/**
 * Does nothing when no dialog has been built or when it is already hidden.
 */
fun customerServiceDialog() {
    customerServiceDialog?.let {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}

var msgServiceListener: EMMessageListener? = null

/**
 * Assigned by getView only when USE_HUANXIN is 1, and replaced each time a new view is built;
 * otherwise it keeps whatever value it had.
 */
var myHandlerService: Handler? = null

var timersService = ArrayList<Long>()

/**
 * The receiver Context inflates the layout, while the Activity argument goes to the JavaScript
 * interface, the adapter, the image picker and the home dialog.
 */
private fun Context.getView(context: Activity): View {
    val view: View = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_customer_service_dialog"), null)
    val hxlist = view.findViewById<ListView>(CPResourceUtil.getId("hx_list"))
    val send = view.findViewById<ImageView>(CPResourceUtil.getId("send_btn"))
    val sendMsg = view.findViewById<EditText>(CPResourceUtil.getId("send_message"))
    val goBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val sendImg = view.findViewById<ImageView>(CPResourceUtil.getId("send_img"))
    val gowei = view.findViewById<TextView>(CPResourceUtil.getId("gowei"))
    val goqq = view.findViewById<TextView>(CPResourceUtil.getId("goqq"))
    val custMoreSer = view.findViewById<WebView>(CPResourceUtil.getId("service_webView"))
    // Page scripts reach H5NoticeInterface under the name ServiceH5, which needs the
    // javaScriptEnabled setting below.
    custMoreSer.addJavascriptInterface(H5NoticeInterface(context),"ServiceH5")
    val webSettings = custMoreSer.settings
    webSettings.allowFileAccess = true
    webSettings.setSupportZoom(false)
    webSettings.setBuiltInZoomControls(false)
    // LOAD_NO_CACHE makes each opening fetch the page from the network instead of a cached copy.
    webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
    webSettings.domStorageEnabled = true
    webSettings.databaseEnabled = true
    webSettings.javaScriptEnabled = true
    custMoreSer.loadUrl("https://m.sdkportal.example//qq_vx")
    // Unregisters msgListener from the chat manager, opens the home dialog with "1", then
    // dismisses this dialog.
    goBack.setOnClickListener {
        EMClient.getInstance().chatManager().removeMessageListener(msgListener)
        context.showHomeDialog("1",context)
        customerServiceDialog?.dismiss()
    }

    // Clears KyzhSpDatas.URIPATH, then starts ChooseImageActivity with the extra type "0".
    sendImg.setOnClickListener {
        KyzhSpDatas.URIPATH = ""
        AnkoInternals.internalStartActivity(context, ChooseImageActivity::class.java, arrayOf("type" to "0"))
    }

    // Chat is wired only when USE_HUANXIN is 1; any other value leaves the send button without a
    // listener and only sets the input hint.
    if(KyzhSpDatas.USE_HUANXIN==1) {
        var adapter: MessageServiceAdapater? = MessageServiceAdapater(context)
        hxlist?.adapter = adapter
        // One list backs the adapter for the life of this view; each handled message is appended
        // and the whole list is passed to setData again.
        val list: ArrayList<Message> = ArrayList()

        // Appends each chat message to the list and scrolls to the newest one
        myHandlerService = object : Handler() {
            override fun handleMessage(msg: android.os.Message) {
                when (msg.what) {
                    1 -> {
                        val message = msg.obj as Message
                        list.add(message)
                        adapter?.setData(list)
                        // list.size - 1 is the index of the entry just added; after the third
                        // message it selects position 2.
                        hxlist.setSelection(list.size - 1)
                    }
                }
            }
        }

        send.setOnClickListener {
            // Empty input shows a toast instead of sending; whitespace-only text is non-empty and
            // is sent.
            if (sendMsg.text.length > 0) {
                val msg = EMMessage.createTxtSendMessage(sendMsg.text.toString(), KyzhSpDatas.KEFU_ID)
                msg.chatType = EMMessage.ChatType.Chat
                // The icon, membership flag and display name travel as message attributes; the
                // name falls back to ADMIN_NAME when USER_NICKNAME is empty.
                msg.setAttribute("user_icon", KyzhSpDatas.USER_ICON)
                msg.setAttribute("user_vip", KyzhSpDatas.ISMEMBER)
                if (KyzhSpDatas.USER_NICKNAME != "") {
                    msg.setAttribute("user_nickname", KyzhSpDatas.USER_NICKNAME)
                } else {
                    msg.setAttribute("user_nickname", KyzhSpDatas.ADMIN_NAME)
                }

                // All three callback bodies are empty, so the local entry below is added whatever
                // the send outcome.
                msg.setMessageStatusCallback(object : EMCallBack {
                    override fun onSuccess() {
                    }

                    override fun onProgress(progress: Int, status: String) {
                    }

                    override fun onError(code: Int, error: String) {
                    }
                })


                EMClient.getInstance().chatManager().sendMessage(msg)


                // The local entry uses 0 and the same nickname fallback; its text is read before
                // the input is cleared.
                val messagemy: Message
                messagemy = if (KyzhSpDatas.USER_NICKNAME == "") {
                    Message(0, sendMsg.text.toString(), KyzhSpDatas.USER_ICON, KyzhSpDatas.ADMIN_NAME, Calendar.getInstance().timeInMillis, "TXT",KyzhSpDatas.ISMEMBER)
                } else {
                    Message(0, sendMsg.text.toString(), KyzhSpDatas.USER_ICON, KyzhSpDatas.USER_NICKNAME, Calendar.getInstance().timeInMillis, "TXT",KyzhSpDatas.ISMEMBER)
                }
                sendMsg.setText("")

                val myMessage = android.os.Message()
                myMessage.what = 1
                myMessage.obj = messagemy
                // Sent and historic messages share the handler as their single append path.
                myHandlerService!!.sendMessage(myMessage)
            } else {
                toast("不能发送空消息")
            }
        }

        // Replays the stored conversation with KEFU_ID in the order allMessages returns it; a null
        // conversation or a zero count leaves the list empty.
        val conversation = EMClient.getInstance().chatManager().getConversation(KyzhSpDatas.KEFU_ID)
        if (conversation != null) {
            if (conversation.allMsgCount == 0) {

            } else {
                val msgs = conversation.allMessages
                if (msgs.size > 0) {
                    for (msg in msgs) {
                        val message: Message
                         // Image messages are matched by the type's string form. A sender equal to
                         // ADMIN_NAME gives 0, USER_ICON, "IMAGE_USER" and the local thumbnail
                         // path; any other sender gives 1, a fixed head image and name, and the
                         // remote thumbnail URL.
                         if (msg.type.toString() == "IMAGE") {
                            val emMsg = msg.body as EMImageMessageBody
                            EMLog.d("DDDD", "onMessageReceived id : " + emMsg.getThumbnailUrl())
                            message = if (msg.from == KyzhSpDatas.ADMIN_NAME) {
                                Message(0, msg.body.toString(),
                                    KyzhSpDatas.USER_ICON,
                                    msg.getStringAttribute("user_nickname"), msg.msgTime, "IMAGE_USER", emMsg.thumbnailLocalPath(),KyzhSpDatas.ISMEMBER)
                            } else {
                                Message(1, msg.body.toString(),
                                    "http://api.gamecenter.example/static/sdk/head.png",
                                    "星河在线客服", msg.msgTime,msg.type.toString(), emMsg.getThumbnailUrl(),"1")
                            }
                        } else {
                            // Non-image messages whose body is not EMTextMessageBody are skipped,
                            // so nothing is posted for them.
                            val emMsg = msg.body as? EMTextMessageBody ?: continue
                             EMLog.d("DDDD", "onMessageReceived id : " + emMsg.getMessage())
                             EMLog.d("DDDD", "onMessageReceived id : " + msg.msgId)
                             EMLog.d("DDDD", "onMessageReceived: " + msg.type)
                             EMLog.d("DDDD", "onMessageReceived: " + msg.body)
                             EMLog.d("DDDD", "onMessageReceived: " + msg.from)
                             EMLog.d("DDDD", "onMessageReceived: " + msg.msgTime)
                             EMLog.d("DDDD", "onMessageReceived: " + msg.msgTime)
                            // Same split as for images: an ADMIN_NAME sender gives 0 with the
                            // user_nickname attribute, any other sender gives 1 with a fixed icon
                            // and name and member flag "1".
                            message = if (msg.from == KyzhSpDatas.ADMIN_NAME) {
                                Message(0, emMsg.getMessage(),
                                    KyzhSpDatas.USER_ICON,
                                    msg.getStringAttribute("user_nickname"), msg.msgTime,msg.type.toString(),KyzhSpDatas.ISMEMBER)
                            } else {
                                Message(1, emMsg.getMessage(),
                                    "http://api.gamecenter.example/static/sdk/head.png",
                                    "星河在线客服", msg.msgTime,msg.type.toString(),"1")
                            }
                        }

                        val myMsg = android.os.Message()
                        myMsg.what = 1
                        myMsg.obj = message
                        // The handler was assigned earlier in this branch, before any message is
                        // posted.
                        myHandlerService!!.sendMessage(myMsg)
                    }
                }
            }
        }
    }else {
        sendMsg.hint = "人工客服暂时可不用，请稍后再试.."
    }


    return view
}

/**
 * Builds a new view and dialog on each call; the receiver supplies the dialog theme and the
 * argument is used inside getView and for the dp conversion.
 */
fun Activity.showCustomerServiceDialog(context: Activity) {
    customerServiceDialog = AlertDialog.Builder(this,CPResourceUtil.getStyleId("kyzhExceptionDialog")).setView(getView(context)).create()
    customerServiceDialog?.show()
    // Window sizing runs after show(). Landscape docks a 380dp panel to the right at full height;
    // any other orientation docks a full-width panel to the bottom whose height wraps its content.
    // In both cases the decor padding is cleared to zero.
    when (resources.configuration.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> {
            customerServiceDialog?.window?.apply {
                setGravity(Gravity.RIGHT)
                decorView.setPadding(0, 0, 0, 0)
                attributes = attributes.apply {
                    width = WindowUtil.dip2px(context, 380f)
                    height = WindowManager.LayoutParams.MATCH_PARENT
                }
            }
        }

        else -> {
            customerServiceDialog?.window?.apply {
                setGravity(Gravity.BOTTOM)
                decorView.setPadding(0, 0, 0, 0)
                attributes = attributes.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }
    // Only a cancel, such as the back key or an outside tap, runs this; a dismiss through
    // customerServiceDialog() does not unregister msgListener.
    customerServiceDialog?.setOnCancelListener {
        EMClient.getInstance().chatManager().removeMessageListener(msgListener)
    }
}
