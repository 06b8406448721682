// Stand-in for the Hyphenate (HuanXin) chat client's EMClient, in memory (its servers can't be reached from here):
// one logged-in user, the chat and group managers, connection and multi-device listeners. The other side (the
// service agent, other group members) is played by receiveMessage.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMultiDeviceListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    public static final int ERROR_NOT_LOGGED_IN = 1;
    public static final int ERROR_INVALID_USER = 2;

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<EMMultiDeviceListener> multiDeviceListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private EMOptions options;
    private boolean debugMode;
    private volatile String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context;
        this.options = options;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /** Logs the user in (no password check here); the conversations keep only their last message in memory. */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            if (callback != null) {
                callback.onError(ERROR_INVALID_USER, "invalid user name");
            }
            return;
        }
        currentUser = username;
        chatManager.unloadAll();
        // In this stub the callback and each onConnected run on the calling thread before login
        // returns; the real client logs in asynchronously and calls back from another thread.
        if (callback != null) {
            callback.onSuccess();
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    /** The logged-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void addMultiDeviceListener(EMMultiDeviceListener listener) {
        multiDeviceListeners.add(listener);
    }

    public void removeMultiDeviceListener(EMMultiDeviceListener listener) {
        multiDeviceListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /**
     * Plays the other side: a message from {@code from} to {@code to} (a group id for GroupChat, this user for a
     * one-to-one Chat) comes in, is kept in its conversation (unread) and is handed to the message listeners,
     * on the calling thread.
     *
     * @param body       {@code new EMTextMessageBody(text)}, {@code new EMImageMessageBody(url, thumbnailUrl)} or
     *                   {@code new EMVoiceMessageBody(file, seconds)}
     * @param attributes its string attributes (user_nickname, user_icon, user_vip), or null
     */
    public static EMMessage receiveMessage(String from, String to, EMMessage.ChatType chatType, EMMessageBody body,
                                           Map<String, String> attributes) {
        EMMessage message = new EMMessage(true, body, from, to);
        message.setChatType(chatType);
        if (attributes != null) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                message.setAttribute(entry.getKey(), entry.getValue());
            }
        }
        instance.chatManager.receive(message);
        return message;
    }
}
