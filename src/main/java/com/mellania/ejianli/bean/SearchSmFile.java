/*
 * Holds a list of file search results, each giving a file id and a file name, inside Serializable
 * inner classes.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SearchSmFile implements Serializable {

    public List<Result> results;


    public class Result implements Serializable{
        public String file_id;
        public String file_name;

    }
}
