/*
 * Holds one page of work-data search results: paging counts as strings and a list of entries that
 * are either folders or files.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

// 搜索办公的工作资料返回的实体
public class WorkDataSearchInfo implements Serializable {
    /**
     * The paging values are strings, so they need parsing before any arithmetic, such as checking
     * curPage against totalPage.
     */
    public String totalPage;

    public String totalRecorder;

    public String curPage;

    public List<File> files;

    public class File implements Serializable {
        public String task_mime_id;
        public String type; // 0表示文件夹，1表示文件
        public String name;// 文件或文件夹名称字段
        public String num;// 文件夹下子文件或者子文件夹的个数, 当type为0是才有该字段
        public String insert_time; //上传时间
        public String mime;// 存储地址，当type为1使才有该字段
        public String code_name; //编号
        public String user_name; // 上传人
    }

}
