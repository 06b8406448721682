// Stand-in for the Hyphenate (HuanXin) chat client's EMChatManager, in memory: a message sent is kept in its
// conversation and its status callback told success (or an error when no user is logged in); messages that come in
// (EMClient.receiveMessage) are kept and handed to the registered listeners.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            if (callback != null) {
                callback.onError(EMClient.ERROR_NOT_LOGGED_IN, "not logged in");
            }
            return;
        }
        message.setFrom(user);
        if (message.getBody() instanceof EMImageMessageBody) {
            ((EMImageMessageBody) message.getBody()).uploaded();
        }
        conversationOf(message).add(message);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    void receive(EMMessage message) {
        conversationOf(message).add(message);
        List<EMMessage> list = new ArrayList<>(Collections.singletonList(message));
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(list);
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The conversation with this user or group, or null when no message was sent or came in there. */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation conversation : conversations.values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    synchronized void unloadAll() {
        for (EMConversation conversation : conversations.values()) {
            conversation.unload();
        }
    }

    private synchronized EMConversation conversationOf(EMMessage message) {
        String id = message.conversationId();
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }
}
