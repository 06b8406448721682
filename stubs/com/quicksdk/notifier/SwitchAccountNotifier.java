// Stand-in for QuickSDK's SwitchAccountNotifier: a switch of account ends as a login does (Connect.login takes it).
package com.quicksdk.notifier;

public interface SwitchAccountNotifier extends LoginNotifier {
}
