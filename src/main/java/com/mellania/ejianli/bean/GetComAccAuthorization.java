/*
 * Pairs an int authorization that reads 0 when unset with a Manager holding a user id and name,
 * and has no logic.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class GetComAccAuthorization implements Serializable {


    public int authorization;
    public Manager manager;

    public class Manager implements Serializable {
        public String user_id;
        public String name;
    }

}
