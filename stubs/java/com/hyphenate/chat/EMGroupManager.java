// Stand-in for the Hyphenate chat client (com.hyphenate.chat), whose served AAR needs native
// libraries that can't load here and a chat server that can't be had: the group manager of the
// in-memory client. The app keeps its groups on its own server and only chats with a group's chat
// id, so the client holds no group list; a group chat is a GroupChat conversation in EMChatManager.
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    /**
     * 群组不在本地客户端中保存（群聊会话在 EMChatManager 中），没有需要载入的内容
     */
    public void loadAllGroups() {
    }
}
