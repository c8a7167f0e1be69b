/*
 * Holds the sections (buildings) of a project with a flag for whether sections are in use. Each
 * section carries its ids, names, order number, status, times, an update flag, and a selection
 * flag that lives only on the client side.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SectionResult implements Serializable {


    /**
     * 1是, 2不是
     */
    public int is_section;

    public List<Section> sections;

    public static class Section implements Serializable {

        /**
         * 是否选中
         */
        public boolean isSelect = false;
        /**
         * An int flag with no documented codes. It defaults to 0 when no value is set.
         */
        public int can_delete;

        /**
         * 楼栋ID
         */
        public String floor_id;

        /**
         * 0初始化 1开始 2完成
         */
        public int status;

        /**
         * 楼栋名称
         */
        public String section_name;
        /**
         * Start and end times are strings here, whereas SectionNoteInfo types them as Object.
         */
        public String start_time;
        public String end_time;
        public String section_id;

        /**
         * 顺序号
         */
        public int section_num;

        /**
         * 是否更新（0:不更新 1: 更新）
         */
        public int init_codes;
        public String floor_name;

    }
}
