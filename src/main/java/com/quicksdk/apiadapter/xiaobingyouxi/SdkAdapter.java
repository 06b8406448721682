/*
 * Connects QuickSDK's init and exit calls to the KyzhLib channel SDK and reports each result back
 * through the notifiers registered with QuickSDK. init reads three values from AppConfig, starts
 * KyzhLib, and maps the library's success or error callback onto initSuccessed or initFailed. exit
 * makes no channel call and reports success at once. Every report method logs first and then calls
 * the matching notifier only if one is set. One shared instance is reached through getInstance.
 */
package com.quicksdk.apiadapter.xiaobingyouxi;

import android.app.Activity;
import android.util.Log;

import com.tellerel.sdk.init.KyzhLib;
import com.tellerel.sdk.listener.initListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <h1>渠道SDK接口适配类</h1>
 * 此处接入渠道SDK提供的SDK初始化、退出接口
 *
 */
public class SdkAdapter implements ISdkAdapter {

    /**
     * The log tag is taken from ActivityAdapter, so this channel's adapter classes all log under
     * one tag.
     */
    private static String tag = ActivityAdapter.tag;
    //渠道是否有退出框，true：有渠道退出框；false：没有渠道退出框，由研发自己的退出框
    private boolean channelHasExitDialog = false;

    //初始化
    @Override
    public void init(Activity activity) {
        Log.d(tag, "init");
        try {
            // These three values go to KyzhLib.init in this order. An exception thrown while
            // reading them or while starting init is handled by the catch below.
            String appId = AppConfig.getInstance().getConfigValue("APPID");
            String loginKey = AppConfig.getInstance().getConfigValue("LOGIN_KEY");
            String payKey = AppConfig.getInstance().getConfigValue("PAY_KEY");

            // The result arrives later through this listener. error() carries no detail, so a
            // fixed message is reported.
            KyzhLib.init(activity, appId, loginKey, payKey, true, new initListener() {
                @Override
                public void success() {
                    initSuccessed();
                }

                @Override
                public void error() {
                    initFailed("初始化失败！");
                }
            });
        } catch (Exception e) {
            //请不要删除或移除此行
            ExCollector.reportError(e, ExNode.INIT);
            //初始化错误信息反馈接口
            initFailed(e);
        }

    }

    //退出
    @Override
    public void exit(final Activity activity) {
        Log.d(tag, "exit");
        try {
            //退出游戏成功
            exitSuccessed();

        } catch (Exception e) {
            //请不要删除或移除此行
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }

    //是否显示退出框
    @Override
    public boolean isShowExitDialog() {
        return channelHasExitDialog;
    }
    //子版本，用于记录大版本未改变前提下有接入变化的时候使用
    @Override
    public String getSdkSubVersion() {
        return "3";
    }
    //接入渠道SDK版本号
    @Override
    public String getChannelSdkVersion() {
        return "3.4";
    }
    //检测更新，渠道无此功能
    @Override
    public void checkUpdate(Activity activity) {
    }
   //初始化成功
    public void initSuccessed() {
        Log.d(tag, "init successed");
        // 初始化成功的话，回调onSuccess
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            // If no init notifier has been registered with QuickSDK, the result is only logged.
            // The same check guards every report method in this class.
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    //初使化失败
    public void initFailed(Throwable e) {
        Log.e(tag, "init failed");
        printThrowableInfo(e);
        // 初始化失败的话，回调onFailed
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
        }
    }

    //初使化失败
    public void initFailed(String content) {
        Log.e(tag, "init failed:" + content);
        // 初始化失败的话，回调onFailed
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            // A null message is turned into "", and the code argument is always empty.
            QuickSDK.getInstance().getInitNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    //退出SDK
    public void exitSuccessed() {
        Log.d(tag, "exit successed");
        //回调onSuccess
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    //退出SDK失败
    public void exitFailed(Throwable e) {
        Log.e(tag, "exit failed");
        printThrowableInfo(e);
        //回调onFailed
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
        }
    }

    //退出SDK失败
    public void exitFailed(String content) {
        Log.e(tag, "exit failed :" + content);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(content == null ? "" : content, "");
        }
    }


    /**
     * 打印异常信息
     *
     * @param e 异常
     */
    public static void printThrowableInfo(Throwable e) {
        Log.e(tag, "====printThrowableInfo begin====");
        // The stack trace is written into a string so that it appears as one log entry between the
        // begin and end markers.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        Log.e(tag, sw.toString());
        Log.e(tag, "====printThrowableInfo end====");
    }

    /**
     * 获取单例对象
     *
     * @return SdkAdapter 单例
     */
    public static SdkAdapter getInstance() {
        // AdapterHolder is initialized by the JVM only on the first call here, so the single
        // instance is created lazily, exactly once.
        return AdapterHolder.adapter;
    }

    /**
     * 静态内部类，用于生成单例对象
     */
    private static class AdapterHolder {
        private static SdkAdapter adapter = new SdkAdapter();
    }

}
