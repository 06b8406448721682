// Stand-in for the Hyphenate (HuanXin) chat client's EMConversation: the messages with one user or group, in the
// order they were sent or came in, and how many that came in are unread. All of them count (allMsgCount); those
// "in memory" (allMessages) are the ones since this user logged in plus the last one before, and
// loadMoreMsgFromDB brings in older ones.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<>();
    private int firstLoaded = 0;
    private int unread = 0;

    synchronized void add(EMMessage message) {
        messages.add(message);
        if (message.isReceived()) {
            unread++;
        }
    }

    /** Keeps in memory only the last message, as a conversation opened afresh. */
    synchronized void unload() {
        firstLoaded = Math.max(0, messages.size() - 1);
    }

    synchronized void markAllMessagesAsRead() {
        unread = 0;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(firstLoaded, messages.size()));
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    /** Up to pageSize messages from just before the message startMsgId, oldest first; they join allMessages. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(startMsgId)) {
                end = i;
                break;
            }
        }
        int start = Math.max(0, end - pageSize);
        firstLoaded = Math.min(firstLoaded, start);
        return new ArrayList<>(messages.subList(start, end));
    }
}
