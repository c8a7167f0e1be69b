// Stand-in for the Hyphenate chat client (com.hyphenate), whose served AAR needs native libraries
// that can't load here and a chat server that can't be had: the error codes the in-memory client
// passes to EMCallBack.onError and HyphenateException.
package com.hyphenate;

public class EMError {

    public static final int INVALID_USER_NAME = 101;
    public static final int USER_NOT_LOGIN = 201;
    public static final int FILE_NOT_FOUND = 401;
    public static final int MESSAGE_INVALID = 500;
}
