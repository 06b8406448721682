// Stand-in for the Hyphenate (HuanXin) chat client's EMVoiceMessageBody: a voice recording and its length in seconds.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMMessageBody {
    private final String localPath;
    private final int length;

    public EMVoiceMessageBody(File voiceFile, int length) {
        this.localPath = voiceFile.getPath();
        this.length = length;
    }

    @Override
    public String toString() {
        return "voice:" + new File(localPath).getName() + "," + length + "s";
    }
}
