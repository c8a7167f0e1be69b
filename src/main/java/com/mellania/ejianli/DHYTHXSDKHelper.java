/*
 * A single, eagerly created instance holds the chat notifier and the current chat user name.
 * getNotifier returns null until init has run, and logout clears the stored name before asking
 * EMClient to log out.
 */
package com.mellania.ejianli;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.EaseNotifier;

/**
 * 环信聊天帮助类（单例）：记录当前聊天用户，退出聊天登录，新消息通知。
 * MyApplication 启动时调用 init。
 */
public class DHYTHXSDKHelper {

    private static DHYTHXSDKHelper instance = new DHYTHXSDKHelper();

    private EaseNotifier notifier;
    private String currentUserName;

    private DHYTHXSDKHelper() {
    }

    public static DHYTHXSDKHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        notifier = new EaseNotifier(context);
    }

    /**
     * 当前登录聊天的用户名
     */
    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    /**
     * 新消息通知
     */
    public EaseNotifier getNotifier() {
        return notifier;
    }

    /**
     * 退出聊天登录，callback 可以为 null
     *
     * @param unbindToken 是否解绑推送 token
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        // Cleared before the SDK call, so the name is gone even if that logout fails or its
        // callback never runs.
        currentUserName = null;
        EMClient.getInstance().logout(unbindToken, callback);
    }
}
