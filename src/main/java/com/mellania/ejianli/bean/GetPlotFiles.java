/*
 * Holds one page of plot files with paging counts; each file records its type, stored path, time,
 * summary, name and user, plus ids tying it to acceptance and control templates and their mimes.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetPlotFiles implements Serializable {


    /**
     * totalRecorder : 1
     * totalPage : 1
     * curPage : 1
     */

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<FileInfo> files;

    public class FileInfo implements Serializable{
        /**
         * type : SHE_JI_BIAN_GENG_SHEN_PI
         * mime : quality/quality_bgsp_20180817140944821.jpg
         * insert_time : 2018-08-17 14:09:23
         * summary : dgg
         * name : 打的撒
         * accept_template_id : 3
         * quality_accept_mime_id : 1
         * control_template_id : 7
         * quality_control_mime_id : 1
         */

        public String user_name;
        public String type;
        /**
         * In the sample above, mime holds a relative file path, not a media type.
         */
        public String mime;
        public String insert_time;
        public String summary;
        public String name;
        public String accept_template_id;
        public String quality_accept_mime_id;
        public String user_id;
        public String control_template_id;
        public String quality_control_mime_id;
    }
}
