// Stand-in for EaseUI 3 (com.hyphenate.easeui), whose API no registry serves (ease-im-kit is a
// rewrite): the constants of the chat screens, here the argument keys and chat types that
// EaseChatFragment reads (the keys the app's chat screen puts into the fragment's arguments).
package com.hyphenate.easeui;

public class EaseConstant {

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHAT_TYPE = "chatType";

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
}
