package com.mellania.ejianli.bean;

import java.io.Serializable;

public class GetIndividualAuthorization implements Serializable {


    /**
     * authorization reads 0 when unset, and manager stays null.
     */
    public int authorization;
    public Manager manager;

    public class Manager implements Serializable {
        public String user_id;
        public String name;
    }

}
