/*
 * Holds one page of project groups with paging counts, each group giving an area, an image key and
 * a name. area is a String, such as 4918.0 in the sample, so any arithmetic on it needs parsing
 * first.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetProjectGroupsOfUnit implements Serializable {


    /**
     * totalRecorder : 2
     * totalPage : 1
     * curPage : 1
     * groups : [{"area":"4918.0","img1":"project1","name":"南京北站项目"},{"area":"23334.0","img1":"project2","name":"南京保利大剧院"}]
     */

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<GroupInfo> groups;

    public class GroupInfo implements Serializable{
        /**
         * area : 4918.0
         * img1 : project1
         * name : 南京北站项目
         */

        public String area;
        public String img1;
        public String name;
    }
}
