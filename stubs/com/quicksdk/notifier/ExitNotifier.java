// Stand-in for QuickSDK's ExitNotifier: the host is told how the exit went.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
