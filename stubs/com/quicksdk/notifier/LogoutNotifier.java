// Stand-in for QuickSDK's LogoutNotifier: the host is told how a logout went.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
