// Stand-in for the Hyphenate (HuanXin) chat client's EMMessage: a text, picture or voice message, one-to-one or to a
// group, with string attributes and a status callback told how its sending went.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type {TXT, IMAGE, VOICE}

    public enum ChatType {Chat, GroupChat}

    private static final AtomicLong ids = new AtomicLong();

    private final String msgId = System.currentTimeMillis() + "-" + ids.incrementAndGet();
    private final long msgTime = System.currentTimeMillis();
    private final boolean received;
    private final Type type;
    private final EMMessageBody body;
    private String from;
    private final String to;
    private ChatType chatType = ChatType.Chat;
    private final Map<String, String> attributes = new HashMap<>();
    private EMCallBack messageStatusCallback;

    EMMessage(boolean received, EMMessageBody body, String from, String to) {
        this.received = received;
        this.body = body;
        this.type = body instanceof EMImageMessageBody ? Type.IMAGE : body instanceof EMVoiceMessageBody ? Type.VOICE : Type.TXT;
        this.from = from;
        this.to = to;
    }

    /** A text from this user to a user (one-to-one) or a group (set chatType). */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(false, new EMTextMessageBody(content), EMClient.getInstance().getCurrentUser(), username);
    }

    /** A picture (a local file) from this user to a user or a group. */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        return new EMMessage(false, new EMImageMessageBody(new File(filePath)), EMClient.getInstance().getCurrentUser(), username);
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    boolean isReceived() {
        return received;
    }

    /** The conversation it belongs to: the group, or the other user of a one-to-one chat. */
    public String conversationId() {
        return chatType == ChatType.GroupChat || !received ? to : from;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name) throws HyphenateException {
        String value = attributes.get(name);
        if (value == null) {
            throw new HyphenateException("attribute " + name + " not found");
        }
        return value;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
    }
}
