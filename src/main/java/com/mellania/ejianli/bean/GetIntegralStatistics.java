/*
 * Lists projects, each with an id, a name and an integral value; integral is a String and must be
 * parsed before any arithmetic.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetIntegralStatistics implements Serializable {

    public List<Project> projects;
    public class Project implements Serializable{
        public String project_group_id;
        public String name;
        public String integral;
    }

}
