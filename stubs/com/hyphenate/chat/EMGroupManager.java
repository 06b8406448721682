// Stand-in for the Hyphenate (HuanXin) chat client's EMGroupManager: the groups this client joined.
package com.hyphenate.chat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EMGroupManager {

    private final Set<String> joined = Collections.synchronizedSet(new HashSet<String>());

    public void joinGroup(String groupId) {
        joined.add(groupId);
    }
}
