// Stand-in for EaseUI 3 (com.hyphenate.easeui), whose API no registry serves (ease-im-kit has no
// such type): the provider of custom chat rows that EaseChatFragmentHelper hands back. The app
// supplies none (it returns null), so the type declares no rows.
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
