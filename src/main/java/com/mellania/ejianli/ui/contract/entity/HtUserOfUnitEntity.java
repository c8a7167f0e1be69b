/*
 * Holds a result code and a msg listing users.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtUserOfUnitEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public List<UsersBean> users;

        public static class UsersBean {
            /**
             * The only field with an initializer; it starts false on each new instance.
             */
            public boolean check = false;
            public String user_pic;
            public int user_id;
            public String user_name;
            public String user_type_name;
        }
    }
}
