// Stand-in for the Hyphenate (HuanXin) chat client's EMMessageBody: what a message carries.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
