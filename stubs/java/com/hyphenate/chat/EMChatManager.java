// Stand-in for the Hyphenate chat client (com.hyphenate.chat), whose served AAR needs native
// libraries that can't load here and a chat server that can't be had: the chat manager of the
// in-memory client. It keeps every user's conversations in this process, so a message sent to a
// user lands in that user's conversation with the sender (unread), and a message sent to the
// current user is also handed to the message listeners. Callbacks and listeners run on the main
// looper.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    // 用户名 -> (会话 id -> 会话)
    private final Map<String, LinkedHashMap<String, EMConversation>> conversationsByUser = new HashMap<String, LinkedHashMap<String, EMConversation>>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private LinkedHashMap<String, EMConversation> conversationsOf(String user) {
        LinkedHashMap<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<String, EMConversation>();
            conversationsByUser.put(user, conversations);
        }
        return conversations;
    }

    private EMConversation conversationOf(String user, String conversationId, EMConversation.EMConversationType type) {
        LinkedHashMap<String, EMConversation> conversations = conversationsOf(user);
        EMConversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            conversation = new EMConversation(conversationId, type);
            conversations.put(conversationId, conversation);
        }
        return conversation;
    }

    /**
     * 当前用户与 username（用户或群组）的会话，没有时返回 null
     */
    public synchronized EMConversation getConversation(String username) {
        String user = client.getCurrentUser();
        if (user == null || !conversationsByUser.containsKey(user)) {
            return null;
        }
        return conversationsByUser.get(user).get(username);
    }

    /**
     * 当前用户与 username 的会话，createIfNotExists 时没有就新建；未登录时返回 null
     */
    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String user = client.getCurrentUser();
        if (user == null) {
            return null;
        }
        if (!createIfNotExists) {
            return getConversation(username);
        }
        return conversationOf(user, username, type);
    }

    /**
     * 当前用户的全部会话（会话 id -> 会话）
     */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        if (user == null || !conversationsByUser.containsKey(user)) {
            return Collections.emptyMap();
        }
        return new LinkedHashMap<String, EMConversation>(conversationsByUser.get(user));
    }

    /**
     * 会话都保存在本进程的内存中，登录后即可读取；这里只为当前用户备好会话表
     */
    public synchronized void loadAllConversations() {
        String user = client.getCurrentUser();
        if (user != null) {
            conversationsOf(user);
        }
    }

    /**
     * 当前用户全部会话的未读消息数
     */
    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * 发送消息：存入当前用户的会话；单聊时再把一份未读的副本放进对方与当前用户的会话，
     * 对方就是当前用户时交给消息监听者。结果通过消息的 EMCallBack 在主线程回调。
     */
    public void sendMessage(final EMMessage message) {
        String user = client.getCurrentUser();
        int error = 0;
        String errorText = null;
        if (user == null) {
            error = EMError.USER_NOT_LOGIN;
            errorText = "not logged in";
        } else if (message.getTo() == null || message.getTo().length() == 0) {
            error = EMError.INVALID_USER_NAME;
            errorText = "no receiver";
        } else if (message.getBody() instanceof EMImageMessageBody
                && !new File(((EMImageMessageBody) message.getBody()).getLocalUrl()).isFile()) {
            error = EMError.FILE_NOT_FOUND;
            errorText = "image file not found: " + ((EMImageMessageBody) message.getBody()).getLocalUrl();
        }
        if (error != 0) {
            message.setStatus(EMMessage.Status.FAIL);
            final int code = error;
            final String text = errorText;
            client.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (message.messageStatusCallback != null) {
                        message.messageStatusCallback.onError(code, text);
                    }
                }
            });
            return;
        }

        EMMessage received = null;
        synchronized (this) {
            message.setFrom(user);
            message.setStatus(EMMessage.Status.SUCCESS);
            boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
            conversationOf(user, message.getTo(), group ? EMConversation.EMConversationType.GroupChat
                    : EMConversation.EMConversationType.Chat).appendMessage(message);
            if (!group) {
                received = message.copyAsReceived();
                conversationOf(message.getTo(), user, EMConversation.EMConversationType.Chat).appendMessage(received);
            }
        }

        final EMMessage receivedMessage = received;
        client.postToMain(new Runnable() {
            @Override
            public void run() {
                if (message.messageStatusCallback != null) {
                    message.messageStatusCallback.onSuccess();
                }
                if (receivedMessage != null && receivedMessage.getTo().equals(client.getCurrentUser())) {
                    List<EMMessage> messages = new ArrayList<EMMessage>();
                    messages.add(receivedMessage);
                    for (EMMessageListener listener : messageListeners) {
                        listener.onMessageReceived(messages);
                    }
                }
            }
        });
    }
}
