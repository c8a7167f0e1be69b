/*
 * List of Task entries, each holding a count kept as a String and an expected time.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetTipsTasks implements Serializable {

    public List<Task> tasks;

    public class Task implements Serializable{
        public String count;//条数
        public String expected_time;
    }
}
