/*
 * Paged list of the entries in archives for meeting work data, with paging values held as Strings
 * and an inner File class that shadows java.io.File inside this bean.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class MeetingWorkDataSearch implements Serializable {
    //未归档弹出信息实体类

    public List<File> archives;

    /**
     * String paging values; parse them before comparing curPage with totalPage.
     */
    public String curPage;

    public String totalRecorder;

    public String totalPage;

    public class File implements Serializable {

        public String file;

        public String meeting_id;

        public String meeting_type;

        public String name;

        public String user_name;

        public String insert_time;

        public String meeting_mime_id;

        public String title;

        // 编号
        public String num;
        //文件类型
        public String type;

    }

}
