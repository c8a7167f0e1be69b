/*
 * Holds a result code and a msg with a list of options, each an int id and a String name.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class TypeChoseEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public List<OptionsBean> options;

        public static class OptionsBean {

            public int id;
            public String name;
        }
    }
}
