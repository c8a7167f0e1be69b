/*
 * Holds a page of file records and map-file records along with a task id and paging values, all as
 * public fields. The paging counters here are strings, not ints, so they must be parsed before any
 * arithmetic.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class FileAboutFileBean implements Serializable{

    public File file;

    public class File implements Serializable{
        public String code_name;
        public String type;
        public String user_name;
        public String insert_time;
        public String num;
        public String task_mime_id;
        public String mime;
        public String name;
        public String mime_type;
        public String file_type;
    }

    /**
     * An inner class like File, so instances need an enclosing FileAboutFileBean; the page1 size
     * values are strings.
     */
    public class MapFile implements Serializable{
        public String mime;
        public String file_id;
        public String mime_type;
        public String file_type;
        public String mime_name;
        public String is_with;
        public String page1_width;
        public String page1_height;
        public String page1_img;
    }
    public String project_task_id;

    public String curPage;
    public String totalRecorder;
    public String totalPage;
    public List<MapFile> maps;
    public List<File> mimes;


}
