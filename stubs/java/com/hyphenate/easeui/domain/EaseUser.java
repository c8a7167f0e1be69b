// Stand-in for EaseUI 3 (com.hyphenate.easeui), whose API no registry serves (ease-im-kit is a
// rewrite without get/setNick): a chat contact with its user name, nick name and avatar URL.
package com.hyphenate.easeui.domain;

public class EaseUser {

    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * 昵称（即 setNick 设置的值）
     */
    public String getNickname() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
