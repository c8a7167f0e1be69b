/*
 * Holds one page of item summaries plus a separate slideshow list; both entry types carry title,
 * image, type, view count, id and time.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：党建视讯列表实体
 */

public class GetpartyInfos implements Serializable{


    public int curPage;
    public int totalRecorder;
    public List<PartyInfo> partyInfos;
    public List<Slideshow> slideshow;
    public int totalPage;

    public class PartyInfo implements Serializable {

        /**
         * has_img is a string, so checks compare its text; only PartyInfo has it and detailsUrl.
         */
        public String has_img;
        public String img;
        public String detailsUrl;
        public String title;
        public int view_num;
        public String type_name;
        public String party_info_id;
        public String insert_time;
    }

    public class Slideshow implements Serializable{
        public String img;
        public String title;
        public int view_num;
        public String type_name;
        public String party_info_id;
        public String insert_time;
    }
}
