/*
 * Carries a list of Draw records as public fields with no accessors. Draw is static nested and
 * Serializable, so it can be built without an outer instance and whole lists can be serialized.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class CodeDrawResult implements Serializable {


        /**
         * code_design_id : 2
         * section_id : 2
         * name : kkkk
         * mime : image/jpeg
         * page1_width : 899
         * page1_height : 1919
         * page1_img : uploads/codemgr/project_2/c2/20170407152452.jpg
         * upload_time : 2017-04-07
         * unit_id : 7
         * code_tree_id : 2
         * init_floor : -1
         * init_codes : 0
         * project_cur_code_id : 26
         * type : 1
         * main_code_type : -3
         * is_pseudo_node : 0
         * floor_id : 1
         * is_with : 0
         */

        public List<Draw> designs;

        public static class Draw implements Serializable{
            public String code_design_id;
            public String section_id;
            public String name;
            public String mime;
            /**
             * Sizes and most ids are Strings while floor and type codes are ints, so width and
             * height need parsing before any layout math.
             */
            public String page1_width;
            public String page1_height;
            public String page1_img;
            public String upload_time;
            public String unit_id;
            public String code_tree_id;
            public int init_floor;
            public int init_codes;
            public String project_cur_code_id;
            public int type;
            public int main_code_type;
            public int is_pseudo_node;
            public String floor_id;
            public int is_with;
            /**
             * Starts true on every new Draw; no code here changes it, and the sample above has no
             * key for it.
             */
            public boolean is_file = true;
        }
}
