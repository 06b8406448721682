// Stand-in for QuickSDK's InitNotifier: the host is told how the channel SDK's init went.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
