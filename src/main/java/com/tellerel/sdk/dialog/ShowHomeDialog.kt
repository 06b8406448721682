/*
 * Builds and shows the SDK's floating home panel as an AlertDialog whose content view comes from
 * getView, and provides small helpers for dismissing it, checking installed packages, checking
 * whether an activity is gone and opening a URL. getView inflates a layout by resource name,
 * starts several UserRequest calls that fill lists and labels when they return, and wires tabs and
 * buttons that either switch between the panels lin_1 to lin_5 or open another dialog and then
 * dismiss this one. When group chat is enabled it also registers connection, multi-device and
 * message listeners with EMClient, loads stored group history and routes every chat message
 * through myHandler into a list adapter. The dialog, the handler and the three listeners live in
 * file-level variables so that the next opening and logout can find and replace or remove them.
 * showHomeDialog must be the entry point, because it assigns ballDialog, which every click handler
 * inside getView dismisses.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hyphenate.EMCallBack
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMMessageListener
import com.hyphenate.EMMultiDeviceListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.exceptions.HyphenateException
import com.hyphenate.util.EMLog
import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.RedShowListener
import com.tellerel.sdk.ui.adapter.ChooseImageActivity
import com.tellerel.sdk.utils.CPResourceUtil.getDrawableId
import com.tellerel.sdk.utils.CPResourceUtil.getId
import com.tellerel.sdk.utils.CPResourceUtil.getLayoutId
import com.tellerel.sdk.utils.CPResourceUtil.getStyleId
import com.tellerel.sdk.utils.JoinAppUtils
import com.tellerel.sdk.utils.anko.startActivity
import com.tellerel.sdk.utils.toast
import java.util.ArrayList
import java.util.Calendar

/**
 * The one home dialog currently open; showHomeDialog replaces it on each opening, and navigation
 * handlers in getView dismiss it through this reference.
 */
private var ballDialog: AlertDialog? = null

/**
 * Assigned only in getView when group chat is enabled, and replaced on each opening; the history
 * loader, the send button and the message listener all post chat entries through it.
 */
var myHandler: Handler? = null

var timers = ArrayList<Long>()

/**
 * Kept at file level so the next opening and the logout button can unregister the listener
 * registered by the previous opening.
 */
var msgListener: EMMessageListener? = null

/**
 * Held between openings so getView can remove the previous connection listener before adding a new
 * one.
 */
private var connectionListener: EMConnectionListener? = null

/**
 * Held between openings so getView can remove the previous multi-device listener before adding a
 * new one.
 */
private var multiDeviceListener: EMMultiDeviceListener? = null

/**
 * Does nothing when the dialog was never created or is already hidden.
 */
fun dismissHomeDialog() {
    if (ballDialog != null && ballDialog!!.isShowing) {
        ballDialog?.dismiss()
    }
}

/**
 * Scans every installed package and compares names ignoring case, so "Com.Foo" matches "com.foo";
 * a null packageName never matches and yields false.
 */
fun isAvilible(packageName: String?, mContext: Context): Boolean {
    val packageManager = mContext.packageManager
    val pinfo = packageManager.getInstalledPackages(0)
    for (i in 0 until pinfo.size) {
        if (pinfo[i].packageName.equals(packageName, true)) return true
    }
    return false
}

/**
 * Treats a null or finishing activity as destroyed; isDestroyed is consulted only on API 17 and
 * later, so on older devices a destroyed but not finishing activity returns false.
 */
fun isDestroy(mActivity: Activity?): Boolean {
    var result = false
    if (mActivity == null || mActivity.isFinishing) {
        result = true
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        if (mActivity.isDestroyed) {
            result = true
        }
    }
    return result
}

/**
 * 打开网页
 */
fun openLinkBySystem(context: Context, url: String?) {
    // Parses the URL and starts an ACTION_VIEW intent from the given context, leaving the choice
    // of handling app to the system.
    val uri = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW, uri)
    context.startActivity(intent)
}

/**
 * Inflates the home layout and returns it fully wired; every view is looked up by its resource
 * name through CPResourceUtil rather than by generated ids. Lists and labels start empty and fill
 * in later as each request's onSuccess runs, so the returned view is shown before any data
 * arrives.
 */
private fun Context.getView(message: String, activity: Activity): View {
    val child = View.inflate(this, getLayoutId("kyzh_activity_ball_new"), null)
    val pop_group_todo_done = child.findViewById(getId("pop_group_todo_done")) as RadioGroup
    val lin_1 = child.findViewById(getId("lin_1")) as LinearLayout
    val lin_2 = child.findViewById(getId("lin_2")) as LinearLayout
    val lin_4 = child.findViewById(getId("lin_4")) as LinearLayout
    val lin_3 = child.findViewById(getId("lin_3")) as LinearLayout
    val lin_5 = child.findViewById(getId("lin_5")) as LinearLayout
    val user_icon = child.findViewById(getId("user_icon")) as ImageView
    val userName = child.findViewById(getId("userName")) as TextView
    val nickName = child.findViewById(getId("nickName")) as TextView
    val edit_nickname = child.findViewById(getId("edit_nickname")) as ImageView
    val ll1 = child.findViewById(getId("ll1")) as LinearLayout
    val ll2 = child.findViewById(getId("ll2")) as LinearLayout
    val ll3 = child.findViewById(getId("ll3")) as LinearLayout
    val ll5 = child.findViewById(getId("ll5")) as LinearLayout
    val ll4 = child.findViewById(getId("ll4")) as LinearLayout
    val ll6 = child.findViewById(getId("ll6")) as LinearLayout
    val go_app = child.findViewById(getId("go_app")) as RelativeLayout
    val logout = child.findViewById(getId("logout")) as TextView
    val send_message = child.findViewById(getId("send_message")) as EditText
    val send_btn = child.findViewById(getId("send_btn")) as ImageView
    val hx_list = child.findViewById(getId("hx_list")) as ListView
    val weilingqu_recycler = child.findViewById(getId("weilingqu_recycler")) as ListView
    val kaifu_list = child.findViewById(getId("kaifu_list")) as ListView
    val daijinquan_list = child.findViewById(getId("daijinquan_list")) as ListView
    val send_img = child.findViewById(getId("send_img")) as ImageView
    val vip_rela = child.findViewById(getId("vip_rela")) as RelativeLayout
    val more_daijinquan = child.findViewById(getId("more_daijinquan")) as TextView
    val radio_button1 = child.findViewById(getId("radio_one")) as RadioButton
    val radio_button2 = child.findViewById(getId("radio_two")) as RadioButton
    val radio_button3 = child.findViewById(getId("radio_three")) as RadioButton
    val radio_button4 = child.findViewById(getId("radio_four")) as RadioButton
    val go_back = child.findViewById(getId("go_back")) as TextView
    val message_unread = child.findViewById(getId("message_unread")) as TextView
    val pingtaibi = child.findViewById(getId("pingtaibi")) as TextView
    val jifen = child.findViewById(getId("jifen")) as TextView
    val new_message = child.findViewById(getId("new_message")) as RelativeLayout
    val red_txt = child.findViewById(getId("red_txt")) as TextView
    val num_djq = child.findViewById(getId("num_djq")) as TextView
    val noKaiFu = child.findViewById(getId("noKaiFu")) as TextView
    val goBackToLin5 = child.findViewById(getId("go_back_lin5")) as TextView
    // Counts group messages that arrive while the chat panel lin_4 is hidden; opening the chat
    // panel or going back from it resets it to zero.
    var messageNum = 0


    // The red badge num_djq follows whatever KyzhLib reports; clicking ll1 also hides it directly.
    KyzhLib.isShowRedPoint(object : RedShowListener {
        override fun show(show: Boolean) {
            if (show) {
                num_djq.visibility = View.VISIBLE

            } else {
                num_djq.visibility = View.GONE
            }
        }

    })

    //礼包信息
    val giftAdapter = AdapterGift(activity)
    // The gift list is attached empty and filled when getGift succeeds; on failure it stays empty.
    daijinquan_list.adapter = giftAdapter
    UserRequest.getGift(activity, onSuccess = {
        giftAdapter.setData(this)
    })
    //代金券信息
    val couponAdapter = AdapterCoupon(activity)
    // The coupon list is loaded once here and again each time the second tab is checked.
    weilingqu_recycler.adapter = couponAdapter
    UserRequest.coupon(activity, showLoading = false, onSuccess = {
        couponAdapter.setData(this)
    })

    val kaifuAdapter = AdapterKaiFu(activity)
    kaifu_list.adapter = kaifuAdapter
    // Code 1 shows the list with the returned data; any other code hides the list and shows the
    // server's message, rendered as HTML, in noKaiFu instead.
    UserRequest.getKaiFu(onSuccess = {
        if (code == 1) {
            kaifu_list.visibility = View.VISIBLE
            noKaiFu.visibility = View.GONE
            kaifuAdapter.setData(data)
        } else {
            kaifu_list.visibility = View.GONE
            noKaiFu.visibility = View.VISIBLE
            noKaiFu.text = Html.fromHtml(this.message)
        }
    })

    // Navigation buttons follow one order: open the next dialog from the activity, then dismiss
    // this one, so the activity is still used while the panel closes.
    more_daijinquan.setOnClickListener {
        activity.showMoreCouponDialog(activity)
        if (ballDialog != null) {
            ballDialog!!.dismiss()
        }
    }
    new_message.setOnClickListener {
        activity.showMessageDialog(activity)
        if (ballDialog != null) {
            ballDialog!!.dismiss()
        }
    }
    // Closes the panel without opening anything else; listeners registered by this opening stay in
    // place.
    go_back.setOnClickListener {
        ballDialog?.dismiss()
    }
    // Hands off to JoinAppUtils without dismissing the panel.
    ll2.setOnClickListener {
        JoinAppUtils.goAppToMainActivity(activity)
    }
    vip_rela.setOnClickListener {
        JoinAppUtils.goAppBrowserActivity(activity)
    }
    //信息红色
    UserRequest.getNewMessageReads(onSuccess = {
        if (code == 1) {
            // Code 1 shows the unread marker and code 0 hides it; any other code leaves its
            // current visibility unchanged.
            red_txt.visibility = View.VISIBLE
        } else if (code == 0) {
            red_txt.visibility = View.GONE
        }
    })
    //用户平台币 积分
    UserRequest.getUserCoin(onSuccess = {
        pingtaibi.text = "平台币：" + coin
        jifen.text = "积分：" + point
    })
    // Clears the stored token and uid, notifies the host through logoutListener, closes the panel
    // and shows the login dialog, then unregisters the chat listener and logs the IM client out
    // with true as its argument.
    logout.setOnClickListener {
        KyzhSpDatas.TOKEN = ""
        KyzhSpDatas.UID = ""
        KyzhLib.logoutListener.success()
        if (ballDialog != null) {
            ballDialog!!.dismiss()
        }

        activity.showLoginDialog(activity)
        EMClient.getInstance().chatManager().removeMessageListener(msgListener)
        EMClient.getInstance().logout(true)
    }

    // setCompoundDrawables draws each drawable with the bounds it already has, so each icon is
    // given 50 by 50 pixel bounds before it is attached.
    val drawable = resources.getDrawable(getDrawableId("home_page"))
    drawable.setBounds(0, 0, 50, 50)
    radio_button1.setCompoundDrawables(null, drawable, null, null) //只放上面

    val drawable2 = resources.getDrawable(getDrawableId("daijinquan"))
    drawable2.setBounds(0, 0, 50, 50)
    radio_button2.setCompoundDrawables(null, drawable2, null, null) //只放上面

    val drawable3 = resources.getDrawable(getDrawableId("libao"))
    drawable3.setBounds(0, 0, 50, 50)
    radio_button3.setCompoundDrawables(null, drawable3, null, null) //只放上面

    val drawable4 = resources.getDrawable(getDrawableId("liaotianshi"))
    drawable4.setBounds(0, 0, 50, 50)
    radio_button4.setCompoundDrawables(null, drawable4, null, null) //只放上面

    // Each tab branch leaves exactly one of lin_1, lin_2 and lin_3 visible and hides the others;
    // the fourth tab shows no panel and instead opens the rebate dialog and closes this one.
    pop_group_todo_done.setOnCheckedChangeListener(
        object : RadioGroup.OnCheckedChangeListener {
            override
            fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // The checked id is compared against ids looked up by name at call time, the same
                // lookup used when the buttons were found.
                if (checkedId == getId("radio_one")) {
                    lin_1.visibility = View.VISIBLE
                    lin_2.visibility = View.GONE
                    lin_4.visibility = View.GONE
                    lin_3.visibility = View.GONE
                    lin_5.visibility = View.GONE
                    // Returning to the first tab refreshes coin and point values so they reflect
                    // any change made while other panels were open.
                    UserRequest.getUserCoin(onSuccess = {
                        pingtaibi.text = "平台币：" + coin
                        jifen.text = "积分：" + point
                    })
                } else if (checkedId == getId("radio_two")) {
                    lin_1.visibility = View.GONE
                    lin_2.visibility = View.VISIBLE
                    lin_4.visibility = View.GONE
                    lin_3.visibility = View.GONE
                    lin_5.visibility = View.GONE
                    // A fresh adapter is attached before each reload, so the list shows only the
                    // latest response.
                    val couponAdapter = AdapterCoupon(activity)
                    weilingqu_recycler.adapter = couponAdapter

                    UserRequest.coupon(activity, showLoading = false, onSuccess = {
                        couponAdapter.setData(this)
                    })

                } else if (checkedId == getId("radio_three")) {
                    lin_1.visibility = View.GONE
                    lin_2.visibility = View.GONE
                    lin_4.visibility = View.GONE
                    lin_3.visibility = View.VISIBLE
                    lin_5.visibility = View.GONE
                } else if (checkedId == getId("radio_four")) {
                    activity.showFanliDialog(activity)
                    if (ballDialog != null) {
                        ballDialog!!.dismiss()
                    }
                }
            }
        })

    // Besides opening the exercise dialog, records in KyzhSpDatas that the announcement was
    // clicked, notifies clickAnnountListener with true and hides the badge at once.
    ll1.setOnClickListener {
        activity.showExerciseDialog(activity)
        if (ballDialog != null) {
            ballDialog!!.dismiss()
        }
        KyzhSpDatas.ANNOUNCECLICK = true
        KyzhLib.clickAnnountListener.click(true)
        num_djq.visibility = View.GONE
    }
    go_app.setOnClickListener {
        activity.showGoToAppDialog(activity)
        if (ballDialog != null) {
            ballDialog!!.dismiss()
        }
    }
    ll3.setOnClickListener {
        activity.showPayHistoryDialog(activity)
        if (ballDialog != null) {
            ballDialog!!.dismiss()
        }
    }
    // The panel is dismissed only after the pay types load; if the request fails, the pay dialog
    // never opens and the panel stays open.
    ll5.setOnClickListener {
        UserRequest.getPayTypeBean(activity, onSuccess = {
            activity.showPayMoneyDialog(activity, this)
            if (ballDialog != null) {
                ballDialog!!.dismiss()
            }
        })

    }
    ll4.setOnClickListener {
        activity.showCustomerServiceDialog(activity)
        if (ballDialog != null) {
            ballDialog!!.dismiss()
        }
    }

    // Opens the chat panel lin_4, marks every conversation read in the IM client and resets the
    // local unread count.
    ll6.setOnClickListener {

        lin_1.visibility = View.GONE
        lin_2.visibility = View.GONE
        lin_4.visibility = View.VISIBLE
        lin_5.visibility = View.GONE
        lin_3.visibility = View.GONE

        EMClient.getInstance().chatManager().markAllConversationsAsRead()
        messageNum = 0
    }
    // Leaves the chat panel for the first panel, marking conversations read again so messages
    // received while chatting are not counted as unread.
    goBackToLin5.setOnClickListener {
        lin_1.visibility = View.VISIBLE
        lin_2.visibility = View.GONE
        lin_4.visibility = View.GONE
        lin_5.visibility = View.GONE
        lin_3.visibility = View.GONE

        EMClient.getInstance().chatManager().markAllConversationsAsRead()
        messageNum = 0

    }

    userName.text = "账号:" + KyzhSpDatas.ADMIN_NAME
    // 加载用户icon
    val url = KyzhSpDatas.USER_ICON
    // Glide refuses to start a load for a destroyed activity, so the avatar load is skipped when
    // the activity is gone; the icon then keeps its layout default.
    if (!isDestroy(activity)) {
        Glide.with(activity)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(user_icon)
    }
    //用户昵称
    if (KyzhSpDatas.USER_NICKNAME != "") {
        // An empty stored nickname shows a fixed prompt asking the user to pick one.
        nickName.text = KyzhSpDatas.USER_NICKNAME
    } else {
        nickName.text = "快给自己起个霸气的昵称吧"
    }

    // The label changes as soon as OK is pressed, but the stored nickname changes only inside the
    // request's callback; empty text is accepted too.
    edit_nickname.setOnClickListener {
        // 弹框修改昵称
        val editText = EditText(activity)
        AlertDialog.Builder(activity)
            .setView(editText)
            .setPositiveButton("确定") { _, _ ->
                nickName.text = editText.text.toString()
                UserRequest.updateNickName(editText.text.toString()) { KyzhSpDatas.USER_NICKNAME = editText.text.toString() }
            }
            .show()
    }

    // Everything chat related is set up only when USE_HUANXIN is 1; otherwise the input merely
    // gets a hint saying group chat is closed, and the send buttons stay unwired.
    if (KyzhSpDatas.USE_HUANXIN == 1) {


        //设置事件的监听
        EMClient.getInstance().removeConnectionListener(connectionListener) // the last opening's
        // Replaces the listener removed above, so repeated openings do not stack connection
        // listeners on the client.
        connectionListener = object : EMConnectionListener {
            override fun onConnected() {

            }

            override fun onDisconnected(error: Int) {
                EMLog.d("global listener", "onDisconnect" + error)
                // Only disconnect code 206 triggers a new login with ADMIN_NAME; the login
                // callbacks are empty, so neither success nor failure changes anything here.
                if (error == 206) {


                    EMClient.getInstance()
                        .login(KyzhSpDatas.ADMIN_NAME, "YOUR_IM_PASSWORD", object : EMCallBack {
                            override fun onError(code: Int, error: String?) {
                            }

                            override fun onProgress(progress: Int, status: String?) {
                            }

                            override fun onSuccess() {

                            }

                        })
                }
            }
        }
        EMClient.getInstance().addConnectionListener(connectionListener)

        //多设备登录信息监听
        EMClient.getInstance().removeMultiDeviceListener(multiDeviceListener)
        // Registered with empty handlers, so group and contact events from other devices are
        // received and ignored.
        multiDeviceListener = object : EMMultiDeviceListener {
            override fun onGroupEvent(event: Int, target: String?, username: List<String>?) {
            }

            override
            fun onContactEvent(event: Int, target: String?, username: String?) {
            }
        }
        EMClient.getInstance().addMultiDeviceListener(multiDeviceListener)


        val messageAdapater = MessageAdapater(activity)

        if (hx_list != null) {
            hx_list.adapter = messageAdapater
        }


        // The list lives only for this opening; the handler appends to it, so history is rebuilt
        // from the conversation each time the panel opens.
        val messageList = ArrayList<Message>()

        // 聊天消息加入列表并刷新，聊天页未显示时累计未读数
        myHandler = object : Handler() {
            // Appends the posted entry, refreshes the adapter and scrolls to the last row. Only
            // what == 2, used for live group messages, counts toward messageNum, and only while
            // lin_4 is hidden; for example, two group messages arriving on the home tab raise it
            // to 2, while history and the user's own sends use what == 1 and are never counted.
            override fun handleMessage(msg: android.os.Message) {
                super.handleMessage(msg)
                messageList.add(msg.obj as Message)
                messageAdapater.setData(messageList)
                hx_list.setSelection(messageList.size - 1)
                if (msg.what == 2 && lin_4.visibility != View.VISIBLE) {
                    messageNum++
                }
            }
        }

        // When ISJOINGROUP is "0" the group is joined on a background thread because joinGroup
        // blocks, and no history is loaded in that case; any other value loads the stored
        // conversation.
        if (KyzhSpDatas.ISJOINGROUP == "0") {
            object : Thread() {
                override fun run() {
                    try {
                        EMClient.getInstance().groupManager().joinGroup(KyzhSpDatas.GROUP_ID)
                    } catch (e: HyphenateException) {
                        e.printStackTrace()
                    }
                }
            }.start()
        }else{
            // getConversation can return null when no local conversation exists for the group,
            // which skips history loading.
            val conversation = EMClient.getInstance().chatManager().getConversation(KyzhSpDatas.GROUP_ID);

            if(conversation!=null){

                if(conversation.allMsgCount!=0){

                        val lastMessage = conversation.allMessages

                        if(lastMessage.size>0){


                            // Loads stored messages older than the first message in memory, asking
                            // for up to allMsgCount of them, into the conversation before the loop
                            // runs.
                            conversation.loadMoreMsgFromDB(lastMessage[0].msgId, conversation.allMsgCount)

                            for(message in lastMessage){

                                // Image messages sent by the current account become "IMAGE_USER"
                                // entries using the local thumbnail path; image messages from
                                // others keep their type and use the remote thumbnail URL.
                                if(message.type.toString() == "IMAGE"){
                                    val body = message.body as EMImageMessageBody

                                    EMLog.d("AAAA",
                                        "onMessageReceived: "
                                                + body.thumbnailUrl
                                    )
                                    EMLog.d("AAAA",
                                        "onMessageReceived: "
                                                + body.thumbnailLocalPath()
                                    )

                                    val message = if (message.from == KyzhSpDatas.ADMIN_NAME) {
                                        Message(
                                            0,
                                            message.body.toString(),
                                            message.getStringAttribute("user_icon"),
                                            message.getStringAttribute("user_nickname"),
                                            message.msgTime,
                                            "IMAGE_USER",
                                            body.thumbnailLocalPath(),
                                            message.getStringAttribute("user_vip")
                                        )
                                    } else {
                                        Message(
                                            1,
                                            message.body.toString(),
                                            message.getStringAttribute("user_icon"),
                                            message.getStringAttribute("user_nickname"),
                                            message.msgTime,
                                            message.type.toString(),
                                            body.thumbnailUrl,
                                            message.getStringAttribute("user_vip")
                                        )
                                    }
                                    // History entries are posted with what == 1 so they are never
                                    // counted as unread.
                                    val message1 = android.os.Message()
                                    message1.what = 1
                                    message1.obj = message
                                    myHandler!!.sendMessage(message1)

                                }else if(message.type.toString() == "TXT"){
                                    // Text history takes its content from the text body, and the
                                    // sender decides the first Message argument: 0 for the current
                                    // account, 1 for anyone else.
                                    val body = message.body as EMTextMessageBody

                                    val message = if (message.from == KyzhSpDatas.ADMIN_NAME) {
                                        Message(
                                            0,
                                            body.message,
                                            message.getStringAttribute("user_icon"),
                                            message.getStringAttribute("user_nickname"),
                                            message.msgTime,
                                            message.type.toString(),
                                            message.getStringAttribute("user_vip")
                                        )
                                    } else {
                                        Message(
                                            1,
                                            body.message,
                                            message.getStringAttribute("user_icon"),
                                            message.getStringAttribute("user_nickname"),
                                            message.msgTime,
                                            message.type.toString(),
                                            message.getStringAttribute("user_vip")
                                        )
                                    }
                                    val message1 = android.os.Message()
                                    message1.what = 1
                                    message1.obj = message
                                    myHandler!!.sendMessage(message1)
                                }

                            }

                        }

                }
            }

        }

        // Sends only non-empty text as a group message carrying icon, vip flag and nickname
        // attributes; when the nickname is empty, ADMIN_NAME is sent in its place.
        send_btn.setOnClickListener {
            if (send_message.text.length > 0) {

                val string = send_message.text.toString()
                val message =
                    EMMessage.createTxtSendMessage(string, KyzhSpDatas.GROUP_ID);


                message.chatType = EMMessage.ChatType.GroupChat
                message.setAttribute("user_icon", KyzhSpDatas.USER_ICON)
                message.setAttribute("user_vip", KyzhSpDatas.ISMEMBER)
                if (KyzhSpDatas.USER_NICKNAME != "") {
                    message.setAttribute("user_nickname", KyzhSpDatas.USER_NICKNAME)
                } else {
                    message.setAttribute("user_nickname", KyzhSpDatas.ADMIN_NAME)
                }
                //监听消息发送状态
                message.setMessageStatusCallback(object : EMCallBack {
                    override fun onProgress(progress: Int, status: String?) {
                        EMLog.d("DDDD",
                            "onProgress: $progress ---$status")
                    }

                    override fun onSuccess() {
                        EMLog.d("DDDD",
                            "onSuccess")
                    }

                    override fun onError(code: Int, error: String?) {
                        EMLog.d("DDDD",
                            "onError:$code----$error ")
                        toast("发送失败")
                    }

                });

                // The local copy is built and posted right after sendMessage without waiting for
                // the status callback, so the user's own line appears at once.
                EMClient.getInstance().chatManager().sendMessage(message)
                val message1: Message
                if (KyzhSpDatas.USER_NICKNAME == "") {
                    message1 = Message(
                        0,
                        send_message.text.toString(),
                        KyzhSpDatas.USER_ICON,
                        KyzhSpDatas.ADMIN_NAME,
                        Calendar.getInstance().timeInMillis,
                        "TXT",
                        KyzhSpDatas.ISMEMBER
                    )
                } else {
                    message1 = Message(
                        0,
                        send_message.text.toString(),
                        KyzhSpDatas.USER_ICON,
                        KyzhSpDatas.USER_NICKNAME,
                        Calendar.getInstance().timeInMillis,
                        "TXT",
                        KyzhSpDatas.ISMEMBER
                    )
                }
                // The input is cleared only after message1 has copied its text; clearing it
                // earlier would post an empty message.
                send_message.setText("")
                val message2 = android.os.Message()
                message2.what = 1;
                message2.obj = message1;
                // Own messages use what == 1, so sending never raises the unread count.
                myHandler!!.sendMessage(message2)
            } else {
                toast("不能发送空消息")
            }

        }

        // Image picking and sending are left to ChooseImageActivity, started with type "1".
        send_img.setOnClickListener {
            activity.startActivity<ChooseImageActivity>("type" to "1")
        }

        // The previous opening's listener is removed first; otherwise each opening would add
        // another listener and every incoming message would be shown once per opening.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener) // the last opening's, or each answer shows again
        msgListener = object : EMMessageListener {
            // Every entry reaches the list only through a handler, so adapter updates run on the
            // handler's thread rather than the thread that delivered the callback.
            override fun onMessageReceived(list: MutableList<EMMessage>) {
                EMLog.d("SSSSS", "收到消息: " + list)

                for (msg in list) {

                    EMLog.d("SSSSS", "收到消息: " + msg.chatType.toString())
                    // Group messages are accepted only when addressed to GROUP_ID and only as
                    // IMAGE or TXT; any other group message type is dropped without a log entry.
                    if (msg.chatType.toString() == "GroupChat") {
                        if (msg.type.toString() == "IMAGE" && msg.to == KyzhSpDatas.GROUP_ID) {
                            val body = msg.body as EMImageMessageBody

                            EMLog.d("DDDD",
                                "onMessageReceived: "
                                        + msg.getStringAttribute("user_nickname")
                            )
                            EMLog.d("DDDD",
                                "onMessageReceived id : " + body.thumbnailUrl + "---" + body.remoteUrl
                            )
                            val message = Message(1,
                                msg.body.toString(),
                                msg.getStringAttribute("user_icon"),
                                msg.getStringAttribute("user_nickname"),
                                msg.msgTime,
                                msg.type.toString(),
                                body.thumbnailUrl,
                                msg.getStringAttribute("user_vip")
                            )
                            val message1 = android.os.Message()
                            message1.what = 2
                            message1.obj = message
                            // Live group messages use what == 2, the only code the chat handler
                            // counts as unread.
                            myHandler!!.sendMessage(message1)
                        } else if (msg.type.toString() == "TXT" && msg.to == KyzhSpDatas.GROUP_ID) {
                            val body = msg.body as EMTextMessageBody

                            EMLog.d("DDDD",
                                "onMessageReceived id : " + body.message
                            )

                            val message = Message(1,
                                body.message,
                                msg.getStringAttribute("user_icon"),
                                msg.getStringAttribute("user_nickname"),
                                msg.msgTime,
                                msg.type.toString(),
                                msg.getStringAttribute("user_vip")
                            )

                            EMLog.d("DDDD",
                                "onMessageReceived id : " + msg.msgId
                            )
                            EMLog.d("DDDD",
                                "onMessageReceived: " + msg.type
                            )
                            EMLog.d("DDDD",
                                "onMessageReceived: " + msg.body
                            )
                            EMLog.d("DDDD",
                                "onMessageReceived: " + msg.from
                            )
                            EMLog.d("DDDD",
                                "onMessageReceived: " + msg.msgTime
                            )
                            EMLog.d("DDDD",
                                "onMessageReceived: " + msg.msgTime
                            )
                            EMLog.d("DDDD",
                                "onMessageReceived: " + msg.conversationId() + "-------"
                            )
                            EMLog.d("DDDD",
                                "onMessageReceived: " + msg.getStringAttribute("user_icon")
                            )
                            EMLog.d("DDDD",
                                "onMessageReceived: " + msg.getStringAttribute("user_vip")
                            )
                            val message1 = android.os.Message()
                            message1.what = 2
                            message1.obj = message
                            myHandler!!.sendMessage(message1)
                        }
                    } else {
                        // Any message that is not a group chat is treated as customer service: it
                        // gets a fixed avatar URL, a fixed display name and a vip value of "1",
                        // and it goes to myHandlerService instead of myHandler.
                        val message: Message?
                        val message1 = android.os.Message()

                        if (msg.type.toString() == "IMAGE") {
                            val body = msg.body as EMImageMessageBody
                            EMLog.d("DDDD",
                                "onMessageReceived id : " + body.thumbnailUrl
                            )

                            message = Message(1,
                                msg.body.toString(),
                                "http://api.sdk-host.example/static/sdk/head.png",
                                "星云在线客服",
                                msg.msgTime,
                                msg.type.toString(),
                                body.thumbnailUrl,
                                "1"
                            )

                        } else {

                            // Non-image messages whose body is not text are skipped by continue,
                            // and the rest of the list is still processed.
                            val body = msg.body as? EMTextMessageBody ?: continue
                            EMLog.d("DDDD",
                                "onMessageReceived id : " + body.message
                            )

                            EMLog.d("DDDD",
                                "onMessageReceived id : " + msg.msgId
                            )
                            EMLog.d("DDDD",
                                "onMessageReceived: " + msg.type
                            )
                            EMLog.d("DDDD",
                                "onMessageReceived: " + msg.body
                            )
                            EMLog.d("DDDD",
                                "onMessageReceived: " + msg.from
                            )
                            EMLog.d("DDDD",
                                "onMessageReceived: " + msg.msgTime
                            )
                            EMLog.d("DDDD",
                                "onMessageReceived: " + msg.msgTime
                            )

                            message = Message(1,
                                body.message,
                                "http://api.sdk-host.example/static/sdk/head.png",
                                "星云在线客服",
                                msg.msgTime,
                                msg.type.toString(),
                                "1"
                            )

                        }

                        // Customer-service entries are posted with what == 1.
                        message1.what = 1
                        message1.obj = message
                        myHandlerService!!.sendMessage(message1)
                    }


                }
            }

            // The remaining callbacks are empty, so commands, read receipts, delivery receipts,
            // recalls and changes do not affect the list.
            override fun onCmdMessageReceived(messages: MutableList<EMMessage>) {
            }

            override fun onMessageRead(messages: MutableList<EMMessage>) {
            }

            override fun onMessageDelivered(message: MutableList<EMMessage>) {

            }

            override fun onMessageRecalled(messages: MutableList<EMMessage>) {

            }

            override fun onMessageChanged(message: EMMessage, change: Any) {

            }
        }
        // Registered last, after the handler and adapter exist, so any message it receives has
        // somewhere to go.
        EMClient.getInstance().chatManager().addMessageListener(msgListener)

    } else {
        send_message.hint = "群聊暂时关闭，请稍后再试.."
    }


    // Called with an empty callback, so its result does not change this view.
    UserRequest.getExercise(onSuccess = { })

    return child
}

/**
 * Builds the dialog with the named style around getView's content and stores it in ballDialog
 * before showing it, so the click handlers in the content can dismiss it. In landscape it docks on
 * the right, 380dp wide and full height; in portrait it docks at the bottom, full width and as
 * tall as its content.
 */
fun Activity.showHomeDialog(message: String, context: Activity) {

    ballDialog =
        AlertDialog.Builder(this, getStyleId("kyzhExceptionDialog")).setView(
            getView(
                message,
                context
            )
        ).create()
    // The window is positioned and sized after show(), and the changed attributes are assigned
    // back to the window.
    ballDialog?.show()

    // Orientation is read once at opening; rotating while the panel is open does not reposition
    // it.
    val orientation = resources.configuration.orientation

    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        //横向
        ballDialog?.window?.setGravity(Gravity.RIGHT)
        // Zero decor padding lets the content reach the window edges at the chosen gravity.
        ballDialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = ballDialog?.window?.attributes
        // Width is converted from 380dp to pixels with the supplied context, so the side panel
        // covers the same physical width on screens of any density.
        lp?.width = WindowUtil.dip2px(context, 380f)
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        ballDialog?.window?.attributes = lp
    } else {
        //竖向
        ballDialog?.window?.setGravity(Gravity.BOTTOM)
        ballDialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = ballDialog?.window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        ballDialog?.window?.attributes = lp
    }


    // Cancelling runs no cleanup, so chat listeners and myHandler stay registered until the next
    // opening or logout replaces or removes them.
    ballDialog?.setOnCancelListener { }

}
