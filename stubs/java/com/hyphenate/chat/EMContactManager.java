// Stand-in for the Hyphenate chat client (com.hyphenate.chat), whose served AAR needs native
// libraries that can't load here and a chat server that can't be had: the contact manager of the
// in-memory client; each user's contacts are kept in this process.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EMContactManager {

    private final EMClient client;
    // 用户名 -> 好友
    private final Map<String, Set<String>> contactsByUser = new HashMap<String, Set<String>>();

    EMContactManager(EMClient client) {
        this.client = client;
    }

    /**
     * 把 username 加为当前用户的好友（双方互为好友）；reason 为申请理由
     */
    public synchronized void addContact(String username, String reason) throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        if (username == null || username.length() == 0 || username.equals(user)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "invalid contact: " + username);
        }
        contactsOf(user).add(username);
        contactsOf(username).add(user);
    }

    private Set<String> contactsOf(String user) {
        Set<String> contacts = contactsByUser.get(user);
        if (contacts == null) {
            contacts = new LinkedHashSet<String>();
            contactsByUser.put(user, contacts);
        }
        return contacts;
    }
}
