/*
 * Holds the section list of one floor inside a response wrapper: an error code, a flag saying
 * whether sections are in use, and the sections themselves. Each section gives its floor id,
 * status, number, id and start and end times. All fields are private behind getters and setters,
 * and the nested classes are static.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class SectionNoteInfo {
    /**
     * Defaults to 0 and stays that way until setErrcode is called. Nothing here ties its value to
     * whether msg is filled.
     */
    private int errcode;
    private MsgEntity msg;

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

    public static class MsgEntity {
        /**
         * An int flag held next to the list. The list is not cleared or checked when the flag
         * changes.
         */
        private int is_section;
        private List<SectionsEntity> sections;

        public void setIs_section(int is_section) {
            this.is_section = is_section;
        }

        public void setSections(List<SectionsEntity> sections) {
            this.sections = sections;
        }

        public int getIs_section() {
            return is_section;
        }

        public List<SectionsEntity> getSections() {
            return sections;
        }

        /**
         * One section. Its ids and number are ints, so an unset section reads as 0 rather than
         * null.
         */
        public static class SectionsEntity {
            private int floor_id;
            private int status;
            /**
             * Start and end times are typed as Object, so they can hold any value, such as a
             * string, a number or null. Callers must check the runtime type before they use them.
             */
            private Object end_time;
            private int section_num;
            private Object start_time;
            private int section_id;

            public void setFloor_id(int floor_id) {
                this.floor_id = floor_id;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * The setters for the time fields accept any Object and store it without conversion.
             */
            public void setEnd_time(Object end_time) {
                this.end_time = end_time;
            }

            public void setSection_num(int section_num) {
                this.section_num = section_num;
            }

            public void setStart_time(Object start_time) {
                this.start_time = start_time;
            }

            public void setSection_id(int section_id) {
                this.section_id = section_id;
            }

            public int getFloor_id() {
                return floor_id;
            }

            public int getStatus() {
                return status;
            }

            public Object getEnd_time() {
                return end_time;
            }

            public int getSection_num() {
                return section_num;
            }

            public Object getStart_time() {
                return start_time;
            }

            public int getSection_id() {
                return section_id;
            }
        }
    }
}
