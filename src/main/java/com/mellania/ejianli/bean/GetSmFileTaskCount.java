/*
 * List of counts, one Count per task_status; both fields are ints and default to 0.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmFileTaskCount implements Serializable{

    public List<Count> countList;

    public class Count implements Serializable{
        public int task_status;
        public int count;
    }
}
