// Stand-in for the Hyphenate (HuanXin) chat client's EMCallBack: how a login or a message send went.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
