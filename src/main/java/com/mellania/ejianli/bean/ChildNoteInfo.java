/*
 * Wraps a response in three levels: ChildNoteInfo holds an error code and a MsgEntity, and
 * MsgEntity holds the list of ChildNote entries. Each ChildNote is a flat record of ids, levels,
 * type codes and start and end times. Callers read down the chain through getMsg().getCodes() and
 * must handle null at each step, because nothing here creates the message or the list. All three
 * classes are plain mutable holders whose setters do no checks.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class ChildNoteInfo {

    private MsgEntity msg;
    /**
     * Stays 0 until set, and the class does not tie its value to whether msg is present.
     */
    private int errcode;

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public MsgEntity getMsg() {
        return msg;
    }

    public int getErrcode() {
        return errcode;
    }

    /**
     * Static nested, so a MsgEntity can be built without an enclosing ChildNoteInfo.
     */
    public static class MsgEntity {

        private List<ChildNote> codes;

        public void setCodes(List<ChildNote> codes) {
            this.codes = codes;
        }

        /**
         * Returns the stored list itself rather than a copy, so changes the caller makes show
         * through every later call.
         */
        public List<ChildNote> getCodes() {
            return codes;
        }

        /**
         * The first fourteen fields have their setters grouped before their getters; floor_or_area
         * is declared apart, with its getter and setter right after it.
         */
        public static class ChildNote {

            private int seq_num;
            private int is_node;
            private int status;
            /**
             * Ids here are mixed: code_tree_id and section_id are Strings while
             * project_cur_code_id and project_id are ints, so comparing them needs a conversion.
             */
            private String code_tree_id;
            private String section_id;
            private int project_cur_code_id;
            private int init_floor;
            private int main_code_type;
            /**
             * Times are kept as unparsed Strings in whatever format the caller stores.
             */
            private String end_time;
            private String name;
            private int project_id;
            private String start_time;
            private int tree_level;
            private int code_type;

            /**
             * Defaults to 0 when never set, like the other int fields.
             */
            private int floor_or_area;

            public int getFloor_or_area() {
                return floor_or_area;
            }

            public void setFloor_or_area(int floor_or_area) {
                this.floor_or_area = floor_or_area;
            }

            public void setSeq_num(int seq_num) {
                this.seq_num = seq_num;
            }

            public void setIs_node(int is_node) {
                this.is_node = is_node;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setCode_tree_id(String code_tree_id) {
                this.code_tree_id = code_tree_id;
            }

            public void setSection_id(String section_id) {
                this.section_id = section_id;
            }

            public void setProject_cur_code_id(int project_cur_code_id) {
                this.project_cur_code_id = project_cur_code_id;
            }

            public void setInit_floor(int init_floor) {
                this.init_floor = init_floor;
            }

            public void setMain_code_type(int main_code_type) {
                this.main_code_type = main_code_type;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setProject_id(int project_id) {
                this.project_id = project_id;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setTree_level(int tree_level) {
                this.tree_level = tree_level;
            }

            public void setCode_type(int code_type) {
                this.code_type = code_type;
            }

            public int getSeq_num() {
                return seq_num;
            }

            public int getIs_node() {
                return is_node;
            }

            public int getStatus() {
                return status;
            }

            public String getCode_tree_id() {
                return code_tree_id;
            }

            public String getSection_id() {
                return section_id;
            }

            public int getProject_cur_code_id() {
                return project_cur_code_id;
            }

            public int getInit_floor() {
                return init_floor;
            }

            public int getMain_code_type() {
                return main_code_type;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getName() {
                return name;
            }

            public int getProject_id() {
                return project_id;
            }

            public String getStart_time() {
                return start_time;
            }

            public int getTree_level() {
                return tree_level;
            }

            public int getCode_type() {
                return code_type;
            }
        }

    }
}
