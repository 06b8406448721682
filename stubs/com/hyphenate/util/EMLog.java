// Stand-in for the Hyphenate (HuanXin) chat client's EMLog: debug log, written while the client's debug mode is on.
package com.hyphenate.util;

import android.util.Log;

import com.hyphenate.chat.EMClient;

public class EMLog {
    public static void d(String tag, String msg) {
        if (EMClient.getInstance().isDebugMode()) {
            Log.d(tag, msg);
        }
    }
}
