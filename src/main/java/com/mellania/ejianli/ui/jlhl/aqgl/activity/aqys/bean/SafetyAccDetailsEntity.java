/*
 * Holds one safety acceptance detail response: an int error code and a MsgBean record made of
 * scalar fields and four nested lists. The lists are rectifications, each with its own media list;
 * nodes, each with its check list; media entries; and other items. Every type is a plain mutable
 * holder whose getters and setters read and write a field directly, with no checks and no copying.
 * Strings and lists stay null and ints stay 0 until set, except rectification_finish_time, which
 * starts at -1. The same id name is typed int in some nested classes and Object in others, so
 * callers must read each one by its declared type.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

import java.util.List;

/**
 * Top-level wrapper whose two fields are set independently; nothing here ties a given errcode to
 * msg being present or absent, so callers must check both.
 */
public class SafetyAccDetailsEntity {

    /**
     * Primitive int, so an instance that was never given a code reports 0, and that cannot be told
     * apart from an explicit 0.
     */
    private int errcode;
    /**
     * Null until setMsg is called; getMsg returns it as is, so callers must null-check it before
     * reading any detail field.
     */
    private MsgBean msg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public MsgBean getMsg() {
        return msg;
    }

    /**
     * Replaces the stored reference outright; passing null clears the record, and the object
     * passed in is kept, not copied, so later changes to it show through getMsg.
     */
    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * Detail record of one acceptance. Name fields sit beside the ids they pair with, e.g.
     * insert_unit with insert_unit_name, but each is set on its own, so one may be filled while
     * its partner is still null or 0.
     */
    public static class MsgBean {

        private String project_ids_name;
        private String insert_unit_name;
        private String rectification_units_name;
        private int update_user;
        private String location;
        private String output_form;
        private String output_form_name;
        /**
         * Kept as a single String, unlike the int project_group_id; this class does no parsing of
         * its content, so any splitting is left to the caller.
         */
        private String project_ids;
        /**
         * Time-like values such as this one, update_time, send_time, output_time and
         * rectification_deadline are plain ints with no unit conversion here; an unset one reads
         * 0.
         */
        private int insert_time;
        private String project_group_name;
        private int update_time;
        private String question_desc;
        private int rectification_user;
        private String rectification_form_name;
        /**
         * node_id and node_name also appear inside NodeListsBean and CheckListsBean; the copies
         * here are separate fields, so setting one does not update the others.
         */
        private int node_id;
        private int send_time;
        private int output_time;
        private String create_form_name;
        private int insert_user;
        /**
         * A bare int with no constants or range checks in this class; any value set is stored and
         * returned unchanged, and an unset record reads 0.
         */
        private int status;
        private int rectification_deadline;
        private String rectification_form;
        private String rectification_units;
        private int output_user;
        /**
         * A String, while the other user fields such as insert_user and output_user are ints, so
         * it cannot be compared with them without conversion.
         */
        private String loginid;
        private String rectification_idea;
        private String create_form;
        private int rectification_time;
        private String insert_user_name;
        private int project_group_id;
        private int insert_unit;
        private String recheck_result;
        private String node_name;
        /**
         * Starts at -1 rather than 0, so code reading it can tell a value that was never assigned
         * (-1) from an assigned 0; every other int here starts at 0.
         */
        private int rectification_finish_time = -1;
        /**
         * Lists, like this one, nodeLists and accMimes, are null until set; setters store the
         * caller's list reference itself, so later changes to that list show through the getter.
         */
        private List<RectificationListsBean> rectificationLists;
        private List<NodeListsBean> nodeLists;
        private List<AccMimesBean> accMimes;
        /**
         * An int here and in RectificationListsBean, CheckListsBean, AccMimesBean and
         * OtherItemListsBean, but Object in RectificationMimesBean, so comparing across them needs
         * a conversion to one type first.
         */
        private int safety_acceptance_id;
        /**
         * Has a getter but no setter; nothing in this class assigns it, so it stays null unless
         * filled through field access such as reflection.
         */
        private List<OtherItemListsBean> otherItemLists;

        /**
         * Returns the list reference directly, so null (never assigned) and an empty list are
         * different results a caller must both handle.
         */
        public List<OtherItemListsBean> getOtherItemLists() {
            return otherItemLists;
        }

        public String getInsert_unit_name() {
            return insert_unit_name;
        }

        public void setInsert_unit_name(String insert_unit_name) {
            this.insert_unit_name = insert_unit_name;
        }

        public int getUpdate_user() {
            return update_user;
        }

        public void setUpdate_user(int update_user) {
            this.update_user = update_user;
        }

        public String getProject_ids_name() {
            return project_ids_name;
        }

        public void setProject_ids_name(String project_ids_name) {
            this.project_ids_name = project_ids_name;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getOutput_form() {
            return output_form;
        }

        public void setOutput_form(String output_form) {
            this.output_form = output_form;
        }

        public int getInsert_time() {
            return insert_time;
        }

        public void setInsert_time(int insert_time) {
            this.insert_time = insert_time;
        }

        public int getSafety_acceptance_id() {
            return safety_acceptance_id;
        }

        public void setSafety_acceptance_id(int safety_acceptance_id) {
            this.safety_acceptance_id = safety_acceptance_id;
        }

        public String getQuestion_desc() {
            return question_desc;
        }

        public void setQuestion_desc(String question_desc) {
            this.question_desc = question_desc;
        }

        public int getRectification_user() {
            return rectification_user;
        }

        public void setRectification_user(int rectification_user) {
            this.rectification_user = rectification_user;
        }

        public String getRectification_form_name() {
            return rectification_form_name;
        }

        public void setRectification_form_name(String rectification_form_name) {
            this.rectification_form_name = rectification_form_name;
        }

        public int getNode_id() {
            return node_id;
        }

        public void setNode_id(int node_id) {
            this.node_id = node_id;
        }

        public int getSend_time() {
            return send_time;
        }

        public void setSend_time(int send_time) {
            this.send_time = send_time;
        }

        public int getOutput_time() {
            return output_time;
        }

        public void setOutput_time(int output_time) {
            this.output_time = output_time;
        }

        public String getCreate_form_name() {
            return create_form_name;
        }

        public void setCreate_form_name(String create_form_name) {
            this.create_form_name = create_form_name;
        }

        public String getProject_group_name() {
            return project_group_name;
        }

        public void setProject_group_name(String project_group_name) {
            this.project_group_name = project_group_name;
        }

        public String getOutput_form_name() {
            return output_form_name;
        }

        public void setOutput_form_name(String output_form_name) {
            this.output_form_name = output_form_name;
        }

        public int getInsert_user() {
            return insert_user;
        }

        public void setInsert_user(int insert_user) {
            this.insert_user = insert_user;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getRectification_deadline() {
            return rectification_deadline;
        }

        public void setRectification_deadline(int rectification_deadline) {
            this.rectification_deadline = rectification_deadline;
        }

        public String getRectification_form() {
            return rectification_form;
        }

        public void setRectification_form(String rectification_form) {
            this.rectification_form = rectification_form;
        }

        public String getRectification_units() {
            return rectification_units;
        }

        public void setRectification_units(String rectification_units) {
            this.rectification_units = rectification_units;
        }

        public int getOutput_user() {
            return output_user;
        }

        public void setOutput_user(int output_user) {
            this.output_user = output_user;
        }

        public String getLoginid() {
            return loginid;
        }

        public void setLoginid(String loginid) {
            this.loginid = loginid;
        }

        public String getRectification_idea() {
            return rectification_idea;
        }

        public void setRectification_idea(String rectification_idea) {
            this.rectification_idea = rectification_idea;
        }

        public String getCreate_form() {
            return create_form;
        }

        public void setCreate_form(String create_form) {
            this.create_form = create_form;
        }

        /**
         * Returns -1 when the field was never assigned, from its initializer; the setter accepts
         * any int, including -1 itself, so -1 after a set call is indistinguishable from never
         * set.
         */
        public int getRectification_finish_time() {
            return rectification_finish_time;
        }

        public void setRectification_finish_time(int rectification_finish_time) {
            this.rectification_finish_time = rectification_finish_time;
        }

        public int getRectification_time() {
            return rectification_time;
        }

        public void setRectification_time(int rectification_time) {
            this.rectification_time = rectification_time;
        }

        public int getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(int update_time) {
            this.update_time = update_time;
        }

        public String getInsert_user_name() {
            return insert_user_name;
        }

        public void setInsert_user_name(String insert_user_name) {
            this.insert_user_name = insert_user_name;
        }

        public int getProject_group_id() {
            return project_group_id;
        }

        public void setProject_group_id(int project_group_id) {
            this.project_group_id = project_group_id;
        }

        public int getInsert_unit() {
            return insert_unit;
        }

        public void setInsert_unit(int insert_unit) {
            this.insert_unit = insert_unit;
        }

        public String getRecheck_result() {
            return recheck_result;
        }

        public void setRecheck_result(String recheck_result) {
            this.recheck_result = recheck_result;
        }

        public String getNode_name() {
            return node_name;
        }

        public void setNode_name(String node_name) {
            this.node_name = node_name;
        }

        public String getRectification_units_name() {
            return rectification_units_name;
        }

        public void setRectification_units_name(String rectification_units_name) {
            this.rectification_units_name = rectification_units_name;
        }

        public String getProject_ids() {
            return project_ids;
        }

        public void setProject_ids(String project_ids) {
            this.project_ids = project_ids;
        }

        /**
         * Each element carries its own rectificationMimes list, so reaching a single media entry
         * needs two null checks: this list and the inner one.
         */
        public List<RectificationListsBean> getRectificationLists() {
            return rectificationLists;
        }

        public void setRectificationLists(List<RectificationListsBean> rectificationLists) {
            this.rectificationLists = rectificationLists;
        }

        /**
         * Each NodeListsBean holds a checkLists list of CheckListsBean, so nodes and their checks
         * are nested one level below this record.
         */
        public List<NodeListsBean> getNodeLists() {
            return nodeLists;
        }

        public void setNodeLists(List<NodeListsBean> nodeLists) {
            this.nodeLists = nodeLists;
        }

        /**
         * Separate from the rectificationMimes lists inside each RectificationListsBean; both
         * media types have name, mime, type and from_process fields but are distinct classes, so
         * one cannot be cast to the other.
         */
        public List<AccMimesBean> getAccMimes() {
            return accMimes;
        }

        public void setAccMimes(List<AccMimesBean> accMimes) {
            this.accMimes = accMimes;
        }

        /**
         * One rectification entry; safety_acceptance_id and question_rectification_id are ints
         * here, while its nested media entries type safety_acceptance_id as Object.
         */
        public static class RectificationListsBean {

            private int safety_acceptance_question_id;
            private int safety_acceptance_id;
            private int question_rectification_id;
            private String rectification_result;
            private String rectification_unit_name;
            private int rectification_unit;
            /**
             * update_user and update_user_name have getters but no setters, so within this class
             * they keep 0 and null unless assigned through field access.
             */
            private int update_user;
            private String update_user_name;
            /**
             * Null until set; each entry has its own int question_rectification_id, the same field
             * name as this parent's, which is how the two can be matched.
             */
            private List<RectificationMimesBean> rectificationMimes;

            public int getUpdate_user() {
                return update_user;
            }

            public String getUpdate_user_name() {
                return update_user_name;
            }

            public String getRectification_result() {
                return rectification_result;
            }

            public void setRectification_result(String rectification_result) {
                this.rectification_result = rectification_result;
            }

            public int getRectification_unit() {
                return rectification_unit;
            }

            public void setRectification_unit(int rectification_unit) {
                this.rectification_unit = rectification_unit;
            }

            public int getQuestion_rectification_id() {
                return question_rectification_id;
            }

            public void setQuestion_rectification_id(int question_rectification_id) {
                this.question_rectification_id = question_rectification_id;
            }

            public int getSafety_acceptance_id() {
                return safety_acceptance_id;
            }

            public void setSafety_acceptance_id(int safety_acceptance_id) {
                this.safety_acceptance_id = safety_acceptance_id;
            }

            public int getSafety_acceptance_question_id() {
                return safety_acceptance_question_id;
            }

            public void setSafety_acceptance_question_id(int safety_acceptance_question_id) {
                this.safety_acceptance_question_id = safety_acceptance_question_id;
            }

            public String getRectification_unit_name() {
                return rectification_unit_name;
            }

            public void setRectification_unit_name(String rectification_unit_name) {
                this.rectification_unit_name = rectification_unit_name;
            }

            public List<RectificationMimesBean> getRectificationMimes() {
                return rectificationMimes;
            }

            public void setRectificationMimes(List<RectificationMimesBean> rectificationMimes) {
                this.rectificationMimes = rectificationMimes;
            }

            /**
             * Media entry under a rectification; its fields are declared on both sides of the
             * insert_user accessors, but field order in the source has no effect on behavior.
             */
            public static class RectificationMimesBean {

                private String name;
                private int insert_user;
                private int insert_time;
                private int type;

                public int getInsert_user() {
                    return insert_user;
                }

                public void setInsert_user(int insert_user) {
                    this.insert_user = insert_user;
                }

                /**
                 * Declared Object, so it may hold any boxed number, a string or null; read it with
                 * an instanceof test first, since a cast to the wrong type throws
                 * ClassCastException.
                 */
                private Object safety_acceptance_question_id;
                private String mime;
                private int from_process;
                private int question_mime_id;
                private int question_rectification_id;
                /**
                 * Also Object, unlike the int safety_acceptance_id of the enclosing
                 * RectificationListsBean; convert both to one type before comparing them.
                 */
                private Object safety_acceptance_id;

                public int getQuestion_rectification_id() {
                    return question_rectification_id;
                }

                public void setQuestion_rectification_id(int question_rectification_id) {
                    this.question_rectification_id = question_rectification_id;
                }

                public int getQuestion_mime_id() {
                    return question_mime_id;
                }

                public void setQuestion_mime_id(int question_mime_id) {
                    this.question_mime_id = question_mime_id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getInsert_time() {
                    return insert_time;
                }

                public void setInsert_time(int insert_time) {
                    this.insert_time = insert_time;
                }

                public int getFrom_process() {
                    return from_process;
                }

                public void setFrom_process(int from_process) {
                    this.from_process = from_process;
                }

                public Object getSafety_acceptance_id() {
                    return safety_acceptance_id;
                }

                public void setSafety_acceptance_id(Object safety_acceptance_id) {
                    this.safety_acceptance_id = safety_acceptance_id;
                }

                public Object getSafety_acceptance_question_id() {
                    return safety_acceptance_question_id;
                }

                public void setSafety_acceptance_question_id(Object safety_acceptance_question_id) {
                    this.safety_acceptance_question_id = safety_acceptance_question_id;
                }

                public String getMime() {
                    return mime;
                }

                public void setMime(String mime) {
                    this.mime = mime;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }
        }

        /**
         * One node with display fields and nested checks; node_id here is an int, as in MsgBean
         * and CheckListsBean, so they compare directly.
         */
        public static class NodeListsBean {

            private String node_name;
            private int node_id;
            /**
             * A single String; this class does not parse or split any structure it may contain.
             */
            private String parent_name_str;
            /**
             * Null until set; each CheckListsBean repeats node_id and node_name, so a check
             * carries its node's identity even when read apart from this parent.
             */
            private List<CheckListsBean> checkLists;

            public String getParent_name_str() {
                return parent_name_str;
            }

            public void setParent_name_str(String parent_name_str) {
                this.parent_name_str = parent_name_str;
            }

            public String getNode_name() {
                return node_name;
            }

            public void setNode_name(String node_name) {
                this.node_name = node_name;
            }

            public int getNode_id() {
                return node_id;
            }

            public void setNode_id(int node_id) {
                this.node_id = node_id;
            }

            public List<CheckListsBean> getCheckLists() {
                return checkLists;
            }

            public void setCheckLists(List<CheckListsBean> checkLists) {
                this.checkLists = checkLists;
            }

            /**
             * Check result for one item; it has the same field names as OtherItemListsBean, but
             * here rectification_time, rectification_user and rectification_unit are ints, while
             * there they are Object.
             */
            public static class CheckListsBean {

                private int safety_acceptance_id;
                private int node_id;
                private String node_name;
                private int question_item_id;
                private int input_content_type;
                private String input_result;
                private int status;
                /**
                 * The only Object field in this class; read it with the same instanceof test as in
                 * RectificationMimesBean, since it may also be null.
                 */
                private Object safety_acceptance_question_id;
                /**
                 * An int here, so an absent value reads as 0, whereas the Object version in
                 * OtherItemListsBean reads null.
                 */
                private int rectification_time;
                private int rectification_user;
                private int rectification_unit;
                /**
                 * Named update_user_id, while MsgBean and RectificationListsBean use update_user;
                 * code that copies between these types must map the names by hand.
                 */
                private int update_user_id;
                private String rectification_unit_name;
                private int update_time;

                public int getRectification_time() {
                    return rectification_time;
                }

                public void setRectification_time(int rectification_time) {
                    this.rectification_time = rectification_time;
                }

                public int getRectification_unit() {
                    return rectification_unit;
                }

                public void setRectification_unit(int rectification_unit) {
                    this.rectification_unit = rectification_unit;
                }

                public int getUpdate_time() {
                    return update_time;
                }

                public void setUpdate_time(int update_time) {
                    this.update_time = update_time;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public int getQuestion_item_id() {
                    return question_item_id;
                }

                public void setQuestion_item_id(int question_item_id) {
                    this.question_item_id = question_item_id;
                }

                public int getInput_content_type() {
                    return input_content_type;
                }

                public void setInput_content_type(int input_content_type) {
                    this.input_content_type = input_content_type;
                }

                public int getSafety_acceptance_id() {
                    return safety_acceptance_id;
                }

                public void setSafety_acceptance_id(int safety_acceptance_id) {
                    this.safety_acceptance_id = safety_acceptance_id;
                }

                public String getInput_result() {
                    return input_result;
                }

                public void setInput_result(String input_result) {
                    this.input_result = input_result;
                }

                public Object getSafety_acceptance_question_id() {
                    return safety_acceptance_question_id;
                }

                public void setSafety_acceptance_question_id(Object safety_acceptance_question_id) {
                    this.safety_acceptance_question_id = safety_acceptance_question_id;
                }

                public int getRectification_user() {
                    return rectification_user;
                }

                public void setRectification_user(int rectification_user) {
                    this.rectification_user = rectification_user;
                }

                public int getUpdate_user_id() {
                    return update_user_id;
                }

                public void setUpdate_user_id(int update_user_id) {
                    this.update_user_id = update_user_id;
                }

                public String getNode_name() {
                    return node_name;
                }

                public void setNode_name(String node_name) {
                    this.node_name = node_name;
                }

                public String getRectification_unit_name() {
                    return rectification_unit_name;
                }

                public void setRectification_unit_name(String rectification_unit_name) {
                    this.rectification_unit_name = rectification_unit_name;
                }

                public int getNode_id() {
                    return node_id;
                }

                public void setNode_id(int node_id) {
                    this.node_id = node_id;
                }
            }
        }

        /**
         * Media entry with five fields; unlike RectificationMimesBean it has no question_mime_id,
         * and its safety_acceptance_id is an int rather than Object.
         */
        public static class AccMimesBean {

            private int safety_acceptance_id;
            private String name;
            private int from_process;
            private int type;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getFrom_process() {
                return from_process;
            }

            public void setFrom_process(int from_process) {
                this.from_process = from_process;
            }

            public int getSafety_acceptance_id() {
                return safety_acceptance_id;
            }

            public void setSafety_acceptance_id(int safety_acceptance_id) {
                this.safety_acceptance_id = safety_acceptance_id;
            }

            /**
             * Declared after the accessors above, which does not change behavior; it is null until
             * setMime runs.
             */
            private String mime;

            public String getMime() {
                return mime;
            }

            public void setMime(String mime) {
                this.mime = mime;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Item record shaped like CheckListsBean; MsgBean holds a list of these but exposes only a
         * getter for that list.
         */
        public static class OtherItemListsBean {

            private int safety_acceptance_id;
            private int node_id;
            private String node_name;
            private int question_item_id;
            private int input_content_type;
            private String input_result;
            private int status;
            private Object safety_acceptance_question_id;
            /**
             * These three are Object, so each can hold null, a boxed number or a string depending
             * on what was assigned; CheckListsBean keeps the same names as ints.
             */
            private Object rectification_time;
            private Object rectification_user;
            private Object rectification_unit;
            private int update_user_id;
            private String rectification_unit_name;
            private int update_time;
            /**
             * Returns the value uncast; to use it as a number, test for Number and call
             * intValue(), e.g. an Integer 5 gives 5, and null must be handled before that test.
             */
            public Object getRectification_time() {
                return rectification_time;
            }

            public void setRectification_time(Object rectification_time) {
                this.rectification_time = rectification_time;
            }

            public Object getRectification_unit() {
                return rectification_unit;
            }

            public void setRectification_unit(Object rectification_unit) {
                this.rectification_unit = rectification_unit;
            }

            public int getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(int update_time) {
                this.update_time = update_time;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getQuestion_item_id() {
                return question_item_id;
            }

            public void setQuestion_item_id(int question_item_id) {
                this.question_item_id = question_item_id;
            }

            public int getInput_content_type() {
                return input_content_type;
            }

            public void setInput_content_type(int input_content_type) {
                this.input_content_type = input_content_type;
            }

            public int getSafety_acceptance_id() {
                return safety_acceptance_id;
            }

            public void setSafety_acceptance_id(int safety_acceptance_id) {
                this.safety_acceptance_id = safety_acceptance_id;
            }

            public String getInput_result() {
                return input_result;
            }

            public void setInput_result(String input_result) {
                this.input_result = input_result;
            }

            public Object getSafety_acceptance_question_id() {
                return safety_acceptance_question_id;
            }

            public void setSafety_acceptance_question_id(Object safety_acceptance_question_id) {
                this.safety_acceptance_question_id = safety_acceptance_question_id;
            }

            /**
             * Same Object reading rule as getRectification_time; comparing it with the int
             * rectification_user of MsgBean needs an unboxing step after the type test.
             */
            public Object getRectification_user() {
                return rectification_user;
            }

            public void setRectification_user(Object rectification_user) {
                this.rectification_user = rectification_user;
            }

            /**
             * A plain int, so an item with no recorded updater reads 0 rather than null.
             */
            public int getUpdate_user_id() {
                return update_user_id;
            }

            public void setUpdate_user_id(int update_user_id) {
                this.update_user_id = update_user_id;
            }

            public String getNode_name() {
                return node_name;
            }

            public void setNode_name(String node_name) {
                this.node_name = node_name;
            }

            public String getRectification_unit_name() {
                return rectification_unit_name;
            }

            public void setRectification_unit_name(String rectification_unit_name) {
                this.rectification_unit_name = rectification_unit_name;
            }

            /**
             * node_id is an int here, so it can be compared directly with NodeListsBean's node_id
             * to find the node an item belongs to.
             */
            public int getNode_id() {
                return node_id;
            }

            public void setNode_id(int node_id) {
                this.node_id = node_id;
            }

        }

    }
}
