/*
 * Holds a decoded inviter-list reply: an errcode next to a msg wrapper whose inviters list has one
 * InvitersBean per invitation. Each InvitersBean pairs the inviting user (inviter, inviter_name,
 * inviter_unit, inviter_user_type) with the invited one (invitee_id, invitee_name, invitee_unit,
 * invitee_user_type). Every field is public and also has a plain getter and setter, so both routes
 * read and write the same value. Nothing is checked or defaulted beyond Java's own 0 and null, so
 * a reply without msg leaves getMsg() null, and callers must test it before calling getInviters().
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 这是邀请人列表的Bean
 *
 */

public class MeettingInviterListInfo {

    /**
     * Status code of the reply; when it is never set it stays at the int default 0, which looks
     * the same as an explicit 0.
     */
    public int errcode;

    public MsgBean msg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public static class MsgBean {

        /**
         * The getter and setter pass this same list reference with no copy, so edits made through
         * getInviters() change this bean.
         */
        public List<InvitersBean> inviters;

        public List<InvitersBean> getInviters() {
            return inviters;
        }

        public void setInviters(List<InvitersBean> inviters) {
            this.inviters = inviters;
        }

        /**
         * Ids are ints, while names, units, user types and insert_time are kept as raw strings
         * with no parsing; an id that is never set reads as 0.
         */
        public static class InvitersBean {
            public String inviter_user_type;
            public String inviter_name;
            public int meeting_user_id;
            public String invitee_unit;
            public int invitee_id;
            public String insert_time;
            public String invitee_name;
            public String invitee_user_type;
            public String inviter_unit;
            /**
             * Id of the inviting user, reached through getInviter() and setInviter(); the invited
             * user's id is kept apart in invitee_id.
             */
            public int inviter;

            public String getInviter_user_type() {
                return inviter_user_type;
            }

            public void setInviter_user_type(String inviter_user_type) {
                this.inviter_user_type = inviter_user_type;
            }

            public String getInviter_name() {
                return inviter_name;
            }

            public void setInviter_name(String inviter_name) {
                this.inviter_name = inviter_name;
            }

            public int getInviter() {
                return inviter;
            }

            public void setInviter(int inviter) {
                this.inviter = inviter;
            }

            public int getMeeting_user_id() {
                return meeting_user_id;
            }

            public void setMeeting_user_id(int meeting_user_id) {
                this.meeting_user_id = meeting_user_id;
            }

            public String getInvitee_user_type() {
                return invitee_user_type;
            }

            public void setInvitee_user_type(String invitee_user_type) {
                this.invitee_user_type = invitee_user_type;
            }

            public int getInvitee_id() {
                return invitee_id;
            }

            public void setInvitee_id(int invitee_id) {
                this.invitee_id = invitee_id;
            }

            public String getInsert_time() {
                return insert_time;
            }

            public void setInsert_time(String insert_time) {
                this.insert_time = insert_time;
            }

            public String getInvitee_name() {
                return invitee_name;
            }

            public void setInvitee_name(String invitee_name) {
                this.invitee_name = invitee_name;
            }

            public String getInvitee_unit() {
                return invitee_unit;
            }

            public void setInvitee_unit(String invitee_unit) {
                this.invitee_unit = invitee_unit;
            }

            public String getInviter_unit() {
                return inviter_unit;
            }

            public void setInviter_unit(String inviter_unit) {
                this.inviter_unit = inviter_unit;
            }
        }
    }
}
