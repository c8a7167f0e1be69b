// Stand-in for the Hyphenate chat client (com.hyphenate), whose served AAR needs native libraries
// that can't load here and a chat server that can't be had: the listener the in-memory chat
// manager tells, on the main looper, about messages received by the current user.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
