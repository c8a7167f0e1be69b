// Stand-in for the Hyphenate chat client (com.hyphenate.chat), whose served AAR needs native
// libraries that can't load here and a chat server that can't be had: a chat message of the
// in-memory client, with its body, sender, receiver, direction and extension attributes.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, IMAGE
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, SUCCESS, FAIL
    }

    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private final Type type;
    private final Direct direct;
    private ChatType chatType = ChatType.Chat;
    private Status status = Status.CREATE;
    private boolean unread;
    private EMMessageBody body;
    // 扩展属性：String 或 JSONObject
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    EMCallBack messageStatusCallback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /**
     * 创建一条发给 username（单聊用户或群组 id）的文本消息
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(Type.TXT, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    /**
     * 创建一条发给 toChatUsername 的图片消息，图片为本地文件 filePath
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String toChatUsername) {
        EMMessage message = new EMMessage(Type.IMAGE, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = toChatUsername;
        message.body = new EMImageMessageBody(new File(filePath));
        return message;
    }

    /**
     * 创建一条收到的消息（未读），发送方等由调用者填入
     */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.unread = true;
        return message;
    }

    /**
     * 收件人那一份：同一内容、同一 id 与时间，方向为收到
     */
    EMMessage copyAsReceived() {
        EMMessage received = createReceiveMessage(type);
        received.msgId = msgId;
        received.msgTime = msgTime;
        received.from = from;
        received.to = to;
        received.chatType = chatType;
        received.body = body;
        received.status = Status.SUCCESS;
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSONObject) {
                try {
                    value = new JSONObject(value.toString());
                } catch (JSONException e) {
                    // 原对象本就是合法 JSON，不会走到这里
                }
            }
            received.attributes.put(entry.getKey(), value);
        }
        return received;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Status status() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /**
     * 会话 id：群聊为群组 id，单聊为对方的用户名
     */
    public String conversationId() {
        if (chatType == ChatType.GroupChat || direct == Direct.SEND) {
            return to;
        }
        return from;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, JSONObject value) {
        attributes.put(attribute, value);
    }

    /**
     * 读取字符串属性；没有该属性（或值为 null）时抛出 HyphenateException
     */
    public String getStringAttribute(String attribute) throws HyphenateException {
        Object value = attributes.get(attribute);
        if (value == null) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "attribute " + attribute + " not found");
        }
        return value.toString();
    }

    /**
     * 读取 JSON 属性；没有该属性或不是 JSON 时抛出 HyphenateException
     */
    public JSONObject getJSONObjectAttribute(String attribute) throws HyphenateException {
        Object value = attributes.get(attribute);
        if (value == null) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "attribute " + attribute + " not found");
        }
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            return new JSONObject(value.toString());
        } catch (JSONException e) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "attribute " + attribute + " is not a JSON object");
        }
    }
}
