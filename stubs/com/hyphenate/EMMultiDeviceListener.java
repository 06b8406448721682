// Stand-in for the Hyphenate (HuanXin) chat client's EMMultiDeviceListener: events from the user's other devices.
package com.hyphenate;

import java.util.List;

public interface EMMultiDeviceListener {
    void onContactEvent(int event, String target, String ext);

    void onGroupEvent(int event, String target, List<String> usernames);
}
