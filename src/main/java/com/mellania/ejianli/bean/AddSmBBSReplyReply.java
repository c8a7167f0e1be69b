/*
 * Holds one reply to a reply as flat public String fields. Unlike in AddSmBBSReply, prais_number
 * is a String here, so it needs parsing before any arithmetic.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 点击回复可以回复回复的内容
 */
public class AddSmBBSReplyReply implements Serializable {

    public String reply_user_id;
    public String bbs_id;
    public String be_repled_user_name;
    public String is_host;
    public String reply_user_name;
    public String be_repled_user_id;
    public String prais_number;
    public String reply_content;
    public String reply_time;
    public String user_pic;
}
