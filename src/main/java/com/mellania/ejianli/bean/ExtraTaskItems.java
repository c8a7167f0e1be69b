/*
 * Holds a result of an error code and a message with a list of items, each item carrying a name, a
 * description, a party type and an id. Only setters and getters are declared, with no
 * constructors. Instances therefore start with null references and zero ints until the setters are
 * called.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class ExtraTaskItems {

    private MsgEntity msg;
    private int errcode;

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public MsgEntity getMsg() {
        return msg;
    }

    public int getErrcode() {
        return errcode;
    }

    /**
     * Static nested with only the implicit no-arg constructor, so it can be built on its own and
     * filled through setItems.
     */
    public static class MsgEntity {

        private List<ItemsEntity> items;

        /**
         * Keeps the given list itself; changes made to it afterwards are seen through getItems.
         */
        public void setItems(List<ItemsEntity> items) {
            this.items = items;
        }

        public List<ItemsEntity> getItems() {
            return items;
        }

        /**
         * Has no toString, so printing an instance gives only the default class-name-and-hash
         * form.
         */
        public static class ItemsEntity {

            private String item_name;
            private int party_type;
            private int extra_task_item_id;//执行项标识
            private String item_desc;

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            public void setParty_type(int party_type) {
                this.party_type = party_type;
            }

            public void setExtra_task_item_id(int extra_task_item_id) {
                this.extra_task_item_id = extra_task_item_id;
            }

            public void setItem_desc(String item_desc) {
                this.item_desc = item_desc;
            }

            public String getItem_name() {
                return item_name;
            }

            public int getParty_type() {
                return party_type;
            }

            public int getExtra_task_item_id() {
                return extra_task_item_id;
            }

            public String getItem_desc() {
                return item_desc;
            }
        }
    }
}
