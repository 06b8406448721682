/*
 * Immutable chat message: every field is final, set by one of two constructors and read through
 * getters.
 */
package com.tellerel.sdk.beans;

/**
 * 聊天列表（首页群聊、人工客服）的一条消息。
 * type：0 自己发的（右边），1 别人发的（左边）；messageType："TXT"、"IMAGE"（网络图）、"IMAGE_USER"（自己发的本地图）；
 * getTime：发送时间（毫秒）；isVip："0" 不是会员。
 * 写成Java类：调用处既用 message.getUserName() 也用 message.userName
 */
public class Message {
    private final int type;
    private final String content;
    private final String icon;
    private final String userName;
    /**
     * Because the field is named getTime, its getter is getGetTime, which Kotlin reads as the
     * property getTime.
     */
    private final long getTime;
    private final String messageType;
    private final String imgUri;
    private final String isVip;

    public Message(int type, String content, String icon, String userName, long getTime,
                   String messageType, String imgUri, String isVip) {
        this.type = type;
        this.content = content;
        this.icon = icon;
        this.userName = userName;
        this.getTime = getTime;
        this.messageType = messageType;
        this.imgUri = imgUri;
        this.isVip = isVip;
    }

    public Message(int type, String content, String icon, String userName, long getTime,
                   String messageType, String isVip) {
        // The shorter form is for messages without an image and stores an empty imgUri rather than
        // null.
        this(type, content, icon, userName, getTime, messageType, "", isVip);
    }

    public int getType() { return type; }

    public String getContent() { return content; }

    public String getIcon() { return icon; }

    public String getUserName() { return userName; }

    public long getGetTime() { return getTime; }

    public String getMessageType() { return messageType; }

    public String getImgUri() { return imgUri; }

    public String getIsVip() { return isVip; }
}
