/*
 * Connects QuickSDK's user calls (login, logout, role reporting and user lookup) to the KyzhLib
 * channel SDK. On login, the channel's token and uid are wrapped in a UserInfo and passed to
 * Connect.login. Its callback derives adult status and age from the returned realName and extra
 * fields, stores them in ExtendAdapter and the held user, then tells the game's login notifier.
 * The userInfo field is shared state: it is set on login or account switch and cleared on logout.
 * One LogoutListener instance serves both the channel-initiated logout route and the logout()
 * call, so both end in the same report methods.
 */
package com.quicksdk.apiadapter.xiaobingyouxi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tellerel.sdk.init.KyzhLib;
import com.tellerel.sdk.listener.AccountListener;
import com.tellerel.sdk.listener.LogoutListener;
import com.tellerel.sdk.listener.PushRoleListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;

/**
 * <h1>渠道SDK接口适配类</h1>
 * 此处接入渠道SDK提供的登录、注销、切换账号接口
 *
 */
public class UserAdapter implements IUserAdapter {

    /**
     * This holds the user from the last login or account switch, and is null before the first one
     * and after logout. getUserInfo returns it as is.
     */
    private UserInfo userInfo = null;
    private String tag = ActivityAdapter.tag;
    //SDK 的注销（悬浮球个人中心的注销、KyzhLib.logOut）通知 QuickSDK
    private final LogoutListener kyzhLogout = new LogoutListener() {
        @Override
        public void success() { logoutSuccessed(); }

        @Override
        public void error(String message) { logoutFailed(message); }
    };

    //登录接口
    @Override
    public void login(final Activity activity) {
        Log.d(tag, "login");
        try {
            //登录
            KyzhLib.Companion.setLogoutListener(kyzhLogout);
            KyzhLib.startLoginDialog(false, new AccountListener() {
                @Override
                public void error(String message) {

                    loginFailed(message);
                }

                @Override
                public void success(String token, String uid) {
                    // Only whether the token is empty is logged, never its value.
                    Log.e(tag, "token: " + (TextUtils.isEmpty(token) ? "empty" : "***"));
                    Log.e(tag, "uid: " + uid);

                    //登录成功，完成登录校验
                    loginSuccessed(activity, uid, uid, token);
                    // The float view is bound right after the login is handed to Connect, without
                    // waiting for that verification's result.
                    KyzhLib.bindFloatView(activity);
                }
            });

        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGIN);
            //登录失败
            loginFailed(e);
        }
    }

    //注销接口
    @Override
    public void logout(final Activity activity) {
        Log.d(tag, "logout");
        try {
            //注销成功调用
            KyzhLib.logOut(kyzhLogout);
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    //提交扩充数据
    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        Log.d(tag, "setGameRoleInfo");
        CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
        // A null power is replaced with "0" on the caller's own object, so both the object and the
        // value sent hold "0".
        if (gameRoleInfo.getGameRolePower() == null) {
            gameRoleInfo.setGameRolePower("0");
        }
        Log.e(tag, "setGameRoleInfo: game ---> power ----> " );
        // The arguments go in the order role name, role ID, level, power, server ID, server name.
        // The result is only logged, and no QuickSDK notifier is told.
        KyzhLib.pushRoleInfo(gameRoleInfo.getGameRoleName(),
                gameRoleInfo.getGameRoleID(),
                gameRoleInfo.getGameRoleLevel(),
                gameRoleInfo.getGameRolePower(),
                gameRoleInfo.getServerID(),
                gameRoleInfo.getServerName(), new PushRoleListener() {
                    @Override
                    public void error(String message) {
                        Log.d(tag, "error: " + message);
                    }

                    @Override
                    public void success() {
                        Log.d(tag, "success: ");
                    }
                });
    }

    //获取用户登录信息
    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    //登录成功
    public void loginSuccessed(final Activity activity, String uid, String username, String token) {
        Log.d(tag, "login successed");
        // A new UserInfo replaces any previous one, so fields from an earlier login never carry
        // over.
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(username);
        userInfo.setToken(token);

        // The outcome of Connect.login comes back through this anonymous notifier, which decides
        // what the game's login notifier receives.
        Connect.getInstance().login(activity, userInfo,
                new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        Log.d(tag, "arg0.getUID()=======" + userInfo.getUID());
                        Log.d(tag, "arg0.getUserName()=======" + userInfo.getUserName());
                        Log.d(tag, "arg0.getToken()=======" + (TextUtils.isEmpty(userInfo.getToken()) ? "empty" : "***"));
                        Log.d(tag, "arg0.getChannelToken()=======" + (TextUtils.isEmpty(userInfo.getChannelToken()) ? "empty" : "***"));
                        Log.d(tag, "arg0.getRealName()=======" + userInfo.getRealName());
                        Log.d(tag, "arg0.getAge()=======" + userInfo.getAge());
                        Log.d(tag, "arg0.getExtra()=======" + userInfo.getExtra());

                        //防沉迷
                        //成人判断（例如：成年返回true，未成年返回false）
                        boolean isAdultChannel = false;
                        //渠道用户年龄（例如：14岁设置age=14，18岁及以上设置age=18，年龄未知设置age=0）
                        int age = 0;
                        // Only a realName of exactly "1" marks an adult. Null, empty or any other
                        // value leaves the flag false.
                        if (!TextUtils.isEmpty(userInfo.getRealName()) && userInfo.getRealName().equals("1")) {
                            isAdultChannel = true;
                        }
                        // extra is read as the age. Empty, the literal "null", or non-numeric text
                        // leaves age at 0. For example, "16" gives 16.
                        if (!TextUtils.isEmpty(userInfo.getExtra()) && !userInfo.getExtra().equals("null")) {
                            try {
                                age = Integer.parseInt(userInfo.getExtra());
                            } catch (Exception e) {
                            }
                        }
                        // The exact channel values go to ExtendAdapter, while the held user below
                        // gets only a coarse age.
                        ExtendAdapter.getInstance().setAdultChannel(isAdultChannel);
                        ExtendAdapter.getInstance().setAgeChannel(age);

                        // Ages of 18 and above become "18", and all others become "0". For
                        // example, 20 gives "18", while 16 or an unknown 0 gives "0".
                        UserAdapter.this.userInfo.setAge((age >= 18) ? "18" : "0");
                        UserAdapter.this.userInfo.setRealName(userInfo.getRealName());

                        if (QuickSDK.getInstance().getLoginNotifier() != null) {
                            // The game receives the object Connect returned, not the field that
                            // was just updated.
                            QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
                        }
                    }

                    @Override
                    public void onFailed(String reason, String code) {
                        if (QuickSDK.getInstance().getLoginNotifier() != null) {

                            // The reason is prefixed with 登录失败:, and code + "" turns a null code
                            // into the text "null".
                            QuickSDK.getInstance().getLoginNotifier().onFailed("登录失败:" + reason, code + "");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (QuickSDK.getInstance().getLoginNotifier() != null) {
                            QuickSDK.getInstance().getLoginNotifier().onCancel();
                        }
                    }
                });
    }

    //登录失败
    public void loginFailed(Throwable e) {
        Log.e(tag, "login failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
        }
    }

    //登录失败
    public void loginFailed(String content) {
        Log.e(tag, "login failed content：" + content);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    //登录取消
    public void loginCanceled() {
        Log.d(tag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    //切换账号成功
    public void switchAccountSuccessed(Activity activity, String uid, String username, String token) {
        Log.d(tag, "switchAccount successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(username);
        userInfo.setToken(token);

        // The switch-account notifier is handed straight to Connect, so unlike login there is no
        // adult or age handling and no null check here.
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }

    //切换账号失败
    public void switchAccountFailed(String content) {
        Log.e(tag, "switchAccount failed content：" + content);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    //切换账号取消
    public void switchAccountCanceled() {
        Log.d(tag, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    //注销成功
    public void logoutSuccessed() {
        Log.d(tag, "logout successed");
        // The user is cleared before the notifier is called, so getUserInfo returns null from
        // within that callback.
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    //注销失败
    public void logoutFailed(Throwable e) {
        Log.e(tag, "logout failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
        }
    }

    //注销失败
    public void logoutFailed(String content) {
        Log.e(tag, "logout failed content：" + content);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(content == null ? "" : content, "");
        }
    }


    /**
     * 获取单例对象
     *
     * @return UserAdapter 单例
     */
    public static UserAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * 静态内部类，用于生成单例对象
     */
    private static class AdapterHolder {
        /**
         * Created once by the JVM when getInstance first touches AdapterHolder.
         */
        private static UserAdapter adapter = new UserAdapter();
    }
}
