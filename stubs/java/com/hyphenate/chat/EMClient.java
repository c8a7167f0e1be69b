// Stand-in for the Hyphenate chat client (com.hyphenate.chat), whose served AAR needs native
// libraries (libhyphenate.so …, loaded by EMClient.init) that can't load here and a chat server
// that can't be had: an in-memory chat client. Login succeeds for any non-empty user name and
// remembers the current user for this process; contacts and conversations are kept in memory.
// Callbacks and listeners run on the main looper.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private volatile String currentUser;
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private Handler mainHandler;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    synchronized void postToMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * 登录：用户名不为空即成功，并记为当前用户；结果在主线程回调
     */
    public void login(final String username, String password, final EMCallBack callback) {
        if (username == null || username.length() == 0) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(EMError.INVALID_USER_NAME, "user name is empty");
                    }
                }
            });
            return;
        }
        currentUser = username;
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
            }
        });
    }

    /**
     * 退出登录（会话与消息仍留在内存中，该用户再次登录时可见）
     */
    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        logout(unbindToken);
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * 本进程中是否已登录（有当前用户）
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
