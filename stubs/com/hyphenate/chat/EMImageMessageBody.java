// Stand-in for the Hyphenate (HuanXin) chat client's EMImageMessageBody: a picture, a local file for one this
// user sends (its address once sent is the file's URI), remote addresses for one that comes in.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private final String localPath;
    private String remoteUrl;
    private String thumbnailUrl;

    /** A picture to send, from a local file. */
    public EMImageMessageBody(File imageFile) {
        this.localPath = imageFile.getPath();
    }

    /** A picture that came in: the picture's address and its thumbnail's. */
    public EMImageMessageBody(String remoteUrl, String thumbnailUrl) {
        this.localPath = null;
        this.remoteUrl = remoteUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    void uploaded() {
        remoteUrl = new File(localPath).toURI().toString();
        thumbnailUrl = remoteUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /** The local file of a picture this user sent (null for one that came in). */
    public String thumbnailLocalPath() {
        return localPath;
    }

    @Override
    public String toString() {
        return "image:" + (localPath != null ? new File(localPath).getName() : remoteUrl);
    }
}
