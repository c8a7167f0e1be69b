// Stand-in for the Hyphenate chat client (com.hyphenate), whose served AAR needs native libraries
// (libhyphenate.so …) that can't load here and a chat server that can't be had: the callback of
// login, logout and message sending of the in-memory client (EMClient). The in-memory client
// answers it on the main looper.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
