// Stand-in for the Hyphenate (HuanXin) chat client's EMConnectionListener: told when the client connects
// (on each login) or loses its connection.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
