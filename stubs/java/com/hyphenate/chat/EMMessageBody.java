// Stand-in for the Hyphenate chat client (com.hyphenate.chat), whose served AAR needs native
// libraries that can't load here and a chat server that can't be had: the content of a message of
// the in-memory client (text or image).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
