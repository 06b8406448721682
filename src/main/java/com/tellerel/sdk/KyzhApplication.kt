/*
 * Starts the SDK when the app process starts: it opens the local chat database, sets up the chat
 * client, loads the channel and author from the manifest, and clears the saved token unless
 * keep-login is set. It then attaches one floating button to each host activity through lifecycle
 * callbacks. Activities listed in activitys are SDK screens and are skipped by those callbacks.
 * For every other activity, the button is attached on start, built on resume only while a token
 * exists, and removed on pause. The button's label shows or hides according to KyzhLib callbacks.
 */
package com.tellerel.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.db.ChatDbManager
import com.tellerel.sdk.db.base.BaseManager
import com.tellerel.sdk.dialog.showHomeDialog
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.ClickAnnountListener
import com.tellerel.sdk.listener.RedShowListener
import com.tellerel.sdk.myfloatview.CFloatingManager
import com.tellerel.sdk.myfloatview.CFloatingView
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.ManifestUtil
import com.tellerel.sdk.utils.atools.APreference

open class KyzhApplication :Application() {
    companion object {
        /**
         * Returns app, which is a lateinit set only in onCreate, so calling this before onCreate
         * throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        fun instance() = app
        private lateinit var app:Context
        /**
         * KyzhBaseActivity.showOrientation reads this value only when KyzhSpDatas.screenTjh is
         * neither 1 nor 2.
         */
        var screenContent=0//0,默认 1、横屏 2、竖屏
        /**
         * KyzhBaseActivity.onCreate adds to this list and onActivityDestroyed removes from it;
         * being in the list is what makes the floating-view callbacks ignore an activity.
         */
        val activitys=ArrayList<Activity>()
    }

    override fun onCreate() {
        super.onCreate()
        //以下为网络环信框架
        BaseManager.initOpenHelper(this)//初始化数据库
        ChatDbManager().deleteAll()//第一次进来的时候先清空
        // Friend invitations are not accepted automatically, while message attachments are
        // uploaded and thumbnails downloaded without extra calls.
        val options = EMOptions()
        options.isAcceptInvitationAlways = false
        options.isAutoTransferMessageAttachments=true
        options.isAutoDownloadThumbnail=true
        EMClient.getInstance().init(this, options)
        //在做打包混淆时，要关闭debug模式，避免消耗不必要的资源
        EMClient.getInstance().setDebugMode(true)
        //以上为环信框架

        app=this
        APreference.init(this,"kyzhSdk")
        KyzhSpDatas.CHANNEL_ID=ManifestUtil.getChannel(this)
        KyzhSpDatas.AUTHOR=ManifestUtil.getAuthor(this)
        // When keep-login is off, the stored token becomes empty, so floatViewShow stays false on
        // resume until a new token is saved.
        if (!KyzhSpDatas.isKeepLogin){
            KyzhSpDatas.TOKEN=""
        }
        registerActivityLifecycleCallbacks(object :Application.ActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Creation does nothing; attaching waits until onActivityStarted.
                if (!activitys.contains(activity)){
                }

            }

            override fun onActivityStarted(activity: Activity) {
                if (!activitys.contains(activity)){
                    // This runs for host activities only, so each time one starts, the shared
                    // floating manager attaches to it again.
                    CFloatingManager.build().attach(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (!activitys.contains(activity)) {
                    // This flag is recomputed on every resume, so logging in or out takes effect
                    // at the next resume of a host activity.
                    KyzhSpDatas.floatViewShow = KyzhSpDatas.TOKEN.isNotEmpty()
                    if (KyzhSpDatas.floatViewShow) {
                        // The layout is looked up by name at runtime; the chain sets the layout,
                        // the view init, the listener and the move and edge options before
                        // create() builds the button.
                        CFloatingManager.build()
                                .setLayout(CPResourceUtil.getLayoutId("en_floating_view"))
                                .setInitViews(object : CFloatingView.IFloatingViews{
                                    override fun onInitViews(view: CFloatingView) {
                                        // The red-point answer decides whether the "redClick"
                                        // label is visible; when it is shown, its text depends on
                                        // whether PRE_TOKEN is non-empty.
                                        KyzhLib.isShowRedPoint(object : RedShowListener{
                                            override fun show(show: Boolean) {
                                                if (show){
                                                    if (KyzhSpDatas.PRE_TOKEN.isNotEmpty()){//登录前
                                                        view.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))?.text="福利"
                                                    }else{//登录了
                                                        view.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))?.text="活动"
                                                    }
                                                    view.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))?.visibility = View.VISIBLE
                                                }else{
                                                    view.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))?.visibility = View.GONE
                                                }
                                            }
                                        })
                                    }
                                })
                                .setListener(object : CFloatingView.MagnetViewListener {
                                    override fun onRemove(view: CFloatingView?) {
                                    }

                                    override fun onClick(view: CFloatingView?) {
                                        // This runs only on the very first click, because
                                        // FRISTCLICKVIEW becomes true below; for example, with
                                        // ANNOUNCESIZE 0 the label is hidden, while with 3 it
                                        // keeps showing and its text is set.
                                        if (!KyzhSpDatas.FRISTCLICKVIEW){
                                            if (KyzhSpDatas.ANNOUNCESIZE >= 1) {
                                                view?.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))?.text="活动"
                                            }else{
                                                view?.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))?.visibility = View.GONE
                                            }
                                        }
                                        // The home dialog opens on the activity that was resumed
                                        // when the listener was built.
                                        activity.showHomeDialog("sdf", activity)
                                        KyzhSpDatas.FRISTCLICKVIEW=true

                                    }

                                    override fun onEndHide(view: CFloatingView?) {
                                    }

                                    override fun onEndAppear(view: CFloatingView?) {
                                    }

                                    override fun onCFView(view: CFloatingView?) {
                                        // The label is hidden whatever isClick value comes back.
                                        KyzhLib.clickAnnount(object : ClickAnnountListener{
                                            override fun click(isClick: Boolean) {
                                                view?.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))?.visibility = View.GONE
                                            }

                                        })
                                    }
                                })
                                .setIsMovable(true)
                                .setIsHideEdge(true)
                                .create()
                    }
                }
            }


            override fun onActivityPaused(activity: Activity) {
                if (!activitys.contains(activity)){
                    // The button is removed on every host pause, and the next start and resume
                    // attach it and build it again.
                    CFloatingManager.build().remove()
                }
            }

            override fun onActivityStopped(activity: Activity) {
                activitys.contains(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                // This removal happens for every destroyed activity; for an activity not in the
                // list it changes nothing.
                activitys.remove(activity)
            }

        })
    }


}
