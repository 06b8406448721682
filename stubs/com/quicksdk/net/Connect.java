// Stand-in for QuickSDK's Connect: QuickSDK's own check of a channel login before the host hears of it.
// A user with a uid and a token passes (the channel's token kept as its channel token); one without fails.
package com.quicksdk.net;

import android.app.Activity;
import android.text.TextUtils;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public class Connect {

    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        if (notifier == null) {
            return;
        }
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUID()) || TextUtils.isEmpty(userInfo.getToken())) {
            notifier.onFailed("用户信息不完整", "");
            return;
        }
        userInfo.setChannelToken(userInfo.getToken());
        notifier.onSuccess(userInfo);
    }
}
