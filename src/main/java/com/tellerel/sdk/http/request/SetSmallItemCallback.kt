/*
 * Handles the server reply to choosing a small account. On success it enqueues a request for an H5
 * notice page, passes the chosen account to listener, copies the account fields into KyzhSpDatas,
 * and then acts on flags in the reply: it opens the announcement dialog, logs in to EMClient
 * again, and shows real-name verification or a blocking dialog. The notice request runs alongside
 * everything after it, so its dialog can open before or after the others. A failure or a null body
 * only dismisses the loading dialog and shows a toast.
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.hyphenate.chat.EMClient
import com.tellerel.sdk.beans.ChooseSmall
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.GetShowH5Bean
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.kvdCannotShowDialog
import com.tellerel.sdk.dialog.showAnnouncementDialogDialog
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.H5NoticeInterface
import com.tellerel.sdk.utils.HttpQueryXbyx
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * context must be an Activity because every dialog and the WebView are built from it. listener
 * receives the ChooseSmall payload only when the reply code is 1.
 */
internal class SetSmallItemCallback(val context: Activity, val listener: (ChooseSmall) -> Unit) : Callback<Code<ChooseSmall>> {
    override fun onFailure(call: Call<Code<ChooseSmall>>, t: Throwable) {
        dismissLoadingDialog()
        "选择小号失败".toast()
    }

    override fun onResponse(call: Call<Code<ChooseSmall>>, response: Response<Code<ChooseSmall>>) {
        dismissLoadingDialog()
        // A null body shows a toast here and the apply block below is skipped, so nothing is
        // stored and listener is not called.
        if (response.body() == null) {
            "选择小号失败".toast()
        }
        response.body()?.apply {
            if (code == 1) {


                // The request is enqueued, not executed, so the code from listener.invoke onward
                // runs at once without waiting for this reply.
                HttpQueryXbyx().getShowH5(KyzhHttpUrl.getShowH5)
                    .enqueue(object : Callback<GetShowH5Bean> {
                        override fun onFailure(call: Call<GetShowH5Bean>, t: Throwable) {
                            dismissLoadingDialog()
                        }

                        override fun onResponse(
                            call: Call<GetShowH5Bean>,
                            response: Response<GetShowH5Bean>
                        ) {
                            dismissLoadingDialog()
                            val body = response.body()


                            // Only code 1 shows the notice; any other code or a null body just
                            // leaves the loading dialog dismissed.
                            if (body?.code == 1) {
                                val builder = AlertDialog.Builder(
                                    context,
                                    CPResourceUtil.getStyleId("kyzhLoadingDialog")
                                )
                                val v = LayoutInflater.from(context).inflate(
                                    CPResourceUtil.getLayoutId("bjkyzh_act_notice_h5"), null
                                )
                                builder.setView(v)
                                val noticeDialog = builder.show()
                                val notice_webView: WebView = v.findViewById(
                                    CPResourceUtil.getId("webView")
                                )

                                val notice_tv_close: ImageView =
                                    v.findViewById(CPResourceUtil.getId("guanbi"))
                                notice_tv_close.setOnClickListener(GuanbiClickListener(noticeDialog))
                                // Exposes H5NoticeInterface to the page's scripts as H5Notice. It
                                // has to be added before loadUrl so the page can use it on its
                                // first load.
                                notice_webView.addJavascriptInterface(
                                    H5NoticeInterface(context), "H5Notice"
                                )

                                //得到webview设置
                                val webSetting: WebSettings = notice_webView.settings

                                //允许访问文件
                                webSetting.allowFileAccess = true
                                //不支持缩放
                                webSetting.setSupportZoom(false)
                                //不显示缩放控件
                                webSetting.builtInZoomControls = false

                                //关闭webview中缓存
                                webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
                                webSetting.domStorageEnabled = true
                                webSetting.databaseEnabled = true

                                //允许媒体自动播放
                                webSetting.mediaPlaybackRequiresUserGesture = false

                                // All settings are applied before loadUrl so that they take effect
                                // for the loaded page.
                                webSetting.setJavaScriptEnabled(true)

                                notice_webView.loadUrl(body.http)
                            }
                        }
                    }
                    )


                // listener runs before the KyzhSpDatas assignments below, so anything it reads
                // from KyzhSpDatas synchronously still holds the previous values.
                listener.invoke(data)
                //保存小号信息
                KyzhSpDatas.USER_ICON = data.icon
                KyzhSpDatas.SMALL_UID = data.uid
                KyzhSpDatas.ADMIN_NAME = data.admin_name
                KyzhSpDatas.LOGINWAY = data.reg_type
                KyzhSpDatas.ISMEMBER = data.is_huiyuan
                KyzhSpDatas.ISJOINGROUP = data.is_qun
                KyzhSpDatas.GROUP_ID = data.group_id
                KyzhSpDatas.KEFU_ID = data.kefu
                KyzhSpDatas.ANNOUNCEMENT = data.news
                KyzhSpDatas.USER_NICKNAME = data.nick_name
                KyzhSpDatas.TOKEN = data.token
                KyzhSpDatas.PASSWORD = data.password
                KyzhSpDatas.USE_HUANXIN = data.huanxin
                // HASNEW is true only for the exact string "1"; any other value, including null,
                // stores false.
                if (data.has_new == "1") {
                    KyzhSpDatas.HASNEW = true
                } else {
                    KyzhSpDatas.HASNEW = false
                }

                // news is stored as ANNOUNCEMENT and also tested here; only the string "1" opens
                // the announcement dialog.
                if (data.news == "1") {
                    //如果有最新消息则刷新公告Dialog

                    context.showAnnouncementDialogDialog(context)
                }

                if (data.huanxin == 1) {
                    //重新登录环信
                    EMClient.getInstance().logout(true)
                    // The login uses ADMIN_NAME, which was assigned from data.admin_name above, so
                    // that assignment must stay before this call.
                    EMClient.getInstance()
                        .login(KyzhSpDatas.ADMIN_NAME, "YOUR_HUANXIN_PASSWORD", HuanxinLoginListener())
                }

                //防沉迷模式
                if (data.shiming_status == 1) {
                    // Each of these dialogs is created in at most one of the branches below.
                    var verfityLoadDialog: AlertDialog? = null
                    var noJoinGameAdial: AlertDialog? = null
                    //1.是否已实名认证
                    if (data.is_shiming == 1) {
                        // Example: is_shiming 1 with real_age 0 shows the blocking dialog, while
                        // is_shiming 1 with any other real_age shows nothing.
                        if (data.real_age == 0) {
                            val builder2 = AlertDialog.Builder(
                                context,
                                CPResourceUtil.getStyleId("kyzhLoadingDialog")
                            )
                            val v2 = LayoutInflater.from(context).inflate(
                                CPResourceUtil.getLayoutId("bjkyzh_act_no_join_game"), null
                            )
                            builder2.setView(v2)


                            noJoinGameAdial = builder2.show()
                            // Touching outside the dialog, cancelling it and key presses handled
                            // by NoDismissKeyListener cannot close this dialog.
                            noJoinGameAdial?.setCanceledOnTouchOutside(false)
                            noJoinGameAdial?.setCancelable(false)
                            noJoinGameAdial!!.setOnKeyListener(NoDismissKeyListener)
                        }
                    } else {
                        //2.显示弹窗引导用户进行实名认证
                        val builder1 = AlertDialog.Builder(
                            context,
                            CPResourceUtil.getStyleId("kyzhLoadingDialog")
                        )
                        val view = LayoutInflater.from(context).inflate(
                            CPResourceUtil.getLayoutId("bjkyzh_act_verfity_dialog"), null
                        )
                        builder1.setView(view)
                        val bt_verfity = view.findViewById<Button>(
                            CPResourceUtil.getId("btn_bc")
                        )
                        val userName = view.findViewById<EditText>(
                            CPResourceUtil.getId("et_userName")
                        )
                        val userNum = view.findViewById<EditText>(
                            CPResourceUtil.getId("et_userNum")
                        )


                        // kvdCannotShowDialog is set before the verification dialog is shown, and
                        // nothing in this file resets it.
                        kvdCannotShowDialog = true
                        verfityLoadDialog = builder1.show()
                        verfityLoadDialog?.setCanceledOnTouchOutside(false)
                        verfityLoadDialog?.setCancelable(false)
                        // noJoinGameAdial is still null in this branch because it is only assigned
                        // when is_shiming is 1. VerifyClickListener receives both dialogs and this
                        // callback.
                        bt_verfity.setOnClickListener(
                            VerifyClickListener(
                                userName,
                                userNum,
                                verfityLoadDialog,
                                noJoinGameAdial,
                                this@SetSmallItemCallback
                            )
                        )
                    }


                    // This runs whenever shiming_status is 1, whichever branch above ran,
                    // including when no dialog was shown.
                    UserRequest.getpackName(PackNameListener("", this@SetSmallItemCallback))
                }
            } else {
                // Any code other than 1 only shows the server message as a toast.
                message.toast()
            }
        }

    }
}
