// Stand-in for the Hyphenate chat client (com.hyphenate), whose served AAR needs native libraries
// that can't load here and a chat server that can't be had: thrown by the in-memory client, e.g.
// for a message attribute that isn't there or a contact request made before login.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
