/*
 * Mutable holder with a private field and a getter and setter per column. ChatDbManager copies
 * each property to and from one column of its table, and nothing here checks the values.
 */
package com.tellerel.sdk.db;

/**
 * 群聊的一条消息（列表的一行，也是聊天数据库的一行）。
 * type：0 收到的文字，1 发出的文字，2 收到的图片（imageUrl），3 发出的图片（imageLocal），
 * 4 收到的语音，5 发出的语音（userVoicePath，userVoiceTime秒）；偶数在左边，奇数在右边。
 * 写成Java类：调用处既用 bean.setUserName(..) 也用 bean.userName = ..
 */
public class ChatMessageBean {
    /**
     * All string fields start as null.
     */
    private String userName;
    private String userHeadIcon;
    private String userContent;
    /**
     * Kept as text, as stored in the TEXT time column, not as a number.
     */
    private String time;
    /**
     * Defaults to 0 until set; any int is stored and read back unchanged.
     */
    private int type;
    /** 0 发送中，1 成功，2 失败 */
    private int sendState;
    private String imageLocal;
    private String imageUrl;
    private String userVoicePath;
    /**
     * Stored in the REAL voice_time column; 0 until set.
     */
    private float userVoiceTime;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }

    public String getUserHeadIcon() { return userHeadIcon; }
    public void setUserHeadIcon(String userHeadIcon) { this.userHeadIcon = userHeadIcon; }

    public String getUserContent() { return userContent; }
    public void setUserContent(String userContent) { this.userContent = userContent; }

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public int getSendState() { return sendState; }
    public void setSendState(int sendState) { this.sendState = sendState; }

    public String getImageLocal() { return imageLocal; }
    public void setImageLocal(String imageLocal) { this.imageLocal = imageLocal; }

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getUserVoicePath() { return userVoicePath; }
    public void setUserVoicePath(String userVoicePath) { this.userVoicePath = userVoicePath; }

    public float getUserVoiceTime() { return userVoiceTime; }
    public void setUserVoiceTime(float userVoiceTime) { this.userVoiceTime = userVoiceTime; }
}
