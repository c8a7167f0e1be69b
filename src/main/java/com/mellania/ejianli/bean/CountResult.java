/*
 * Holds a list of CountBean entries, each an int count with a String name and id.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class CountResult implements Serializable {
    public List<CountBean> counts;

    /**
     * Inner class, so each CountBean instance needs an enclosing CountResult.
     */
    public class CountBean implements Serializable {
        public int count;
        public String name;
        public String id;
    }
}
