// Stand-in for the Hyphenate chat client (com.hyphenate), whose served AAR needs native libraries
// that can't load here and a chat server that can't be had: told when the in-memory client gets
// connected (a successful login). Nothing here ever disconnects by itself.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
