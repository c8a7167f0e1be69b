/*
 * A page of user rows with int paging counters; integral is a String, so ordering users by it
 * needs parsing, since in text order "10" sorts before "9".
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetIntegralRankings implements Serializable {


    public int totalPage;
    public int curPage;
    public int totalRecorder;
    public List<User> users;

    public class User implements Serializable {

        public String user_id;
        public String name;
        public String user_pic;
        public String integral;
        public String user_type_name;



    }
}
