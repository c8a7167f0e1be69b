/*
 * Holds a total and a list of per-user statistics with name, id, picture and total amount, all as
 * strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetUserRewordStatisticsOfUnit implements Serializable{

    public String total;
    public List<Statistic> statistics;

    public class Statistic implements Serializable {

        public String user_pic;
        public String total_amount;
        public String user_name;
        public String user_id;

    }
}
