/*
 * Holds the nested result of one check detail lookup as plain Serializable data objects. At the
 * top, errcode sits beside a MsgBean, and the MsgBean carries the check's header fields plus a
 * list of QuestionListsBean entries. Each question in turn holds four lists: rectification entries
 * (each with its own media list), media attachments, item entries and other item entries. A caller
 * walks errcode, then msg, then questionLists and the lists below it. The classes only store and
 * return values and never validate, copy or compute anything, so unset fields stay at 0 for int
 * and null for references.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Because every class in this tree implements Serializable, the whole graph can be written with
 * Java serialization. That works only when each value held is serializable too, including whatever
 * sits in the Object-typed fields and the List implementations that are stored.
 */
public class SccDetailsEntity implements Serializable {

    /**
     * A plain int with no meaning attached in this class. It is 0 until set, so a stored 0 cannot
     * be told apart from a value that was never assigned.
     */
    private int errcode;
    /**
     * Stays null until setMsg is called, so callers must check it before reading any detail field.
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
     * Stores the given reference as is, null included; no copy is taken.
     */
    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * Header record of one check together with its questions. Int fields default to 0 and
     * reference fields to null when nothing supplies them.
     */
    public static class MsgBean implements Serializable {

        /**
         * Each QuestionListsBean has a field of the same name, but nothing here ties the two
         * together or checks that they match.
         */
        private int safety_common_check_id;
        /**
         * Time-like values in this class are plain ints, so any conversion to a date, and the int
         * range limit, are left to whoever reads them.
         */
        private int insert_time;
        private int insert_user;
        /**
         * The name and the insert_user id are stored separately, and nothing keeps them consistent
         * with each other.
         */
        private String insert_user_name;
        private int project_group_id;
        /**
         * Kept apart from project_group_id with no link between the two beyond being set together
         * by the same caller, if at all.
         */
        private String project_group_name;
        private int insert_unit;
        private String insert_unit_name;
        private String create_form;
        private String output_form;
        /**
         * Declared as Object, unlike insert_time and send_time, so a reader must handle null and
         * test the runtime type before using it.
         */
        private Object output_time;
        /**
         * Typed Object where insert_user and rectification_user are int, so it cannot be compared
         * with them without a cast or conversion.
         */
        private Object output_user;
        private int send_time;
        /**
         * Kept as a raw int; no status values are defined or checked in this class.
         */
        private int status;
        /**
         * Held as a String, while the item and rectification beans below keep rectification_unit
         * as an int, so unit values at the two levels need conversion before they can be compared.
         */
        private String rectification_units;
        private String rectification_form;
        private String rectification_units_name;
        private int rectification_user;
        private int rectification_time;
        private int rectification_deadline;
        /**
         * Object-typed like output_time. SccListEntity keeps a field of the same name as an int
         * that starts at -1, so the two entities do not share a representation for it.
         */
        private Object rectification_finish_time;
        private String rectification_idea;
        private String recheck_result;
        /**
         * Null when not set rather than an empty list, so iterate it only after a null check.
         */
        private List<QuestionListsBean> questionLists;
        private int update_user;
        private int update_time;
        private String loginid;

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

        public int getInsert_time() {
            return insert_time;
        }

        public void setInsert_time(int insert_time) {
            this.insert_time = insert_time;
        }

        public String getOutput_form() {
            return output_form;
        }

        public void setOutput_form(String output_form) {
            this.output_form = output_form;
        }

        public int getRectification_user() {
            return rectification_user;
        }

        public void setRectification_user(int rectification_user) {
            this.rectification_user = rectification_user;
        }

        public int getSend_time() {
            return send_time;
        }

        public void setSend_time(int send_time) {
            this.send_time = send_time;
        }

        public Object getOutput_time() {
            return output_time;
        }

        /**
         * Accepts any object, null included; no type check happens on the way in.
         */
        public void setOutput_time(Object output_time) {
            this.output_time = output_time;
        }

        public int getSafety_common_check_id() {
            return safety_common_check_id;
        }

        public void setSafety_common_check_id(int safety_common_check_id) {
            this.safety_common_check_id = safety_common_check_id;
        }

        public String getProject_group_name() {
            return project_group_name;
        }

        public void setProject_group_name(String project_group_name) {
            this.project_group_name = project_group_name;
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

        public Object getOutput_user() {
            return output_user;
        }

        public void setOutput_user(Object output_user) {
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

        public Object getRectification_finish_time() {
            return rectification_finish_time;
        }

        /**
         * Like setOutput_time, this stores any object without checking its type.
         */
        public void setRectification_finish_time(Object rectification_finish_time) {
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

        public String getRectification_units_name() {
            return rectification_units_name;
        }

        public void setRectification_units_name(String rectification_units_name) {
            this.rectification_units_name = rectification_units_name;
        }

        /**
         * Returns the live list, not a copy, so adding or removing entries through it changes this
         * MsgBean.
         */
        public List<QuestionListsBean> getQuestionLists() {
            return questionLists;
        }

        /**
         * Keeps the caller's list instance, so later changes to that list show up here.
         */
        public void setQuestionLists(List<QuestionListsBean> questionLists) {
            this.questionLists = questionLists;
        }

        /**
         * One question within the check, with four child lists; any of them may be null when not
         * supplied.
         */
        public static class QuestionListsBean implements Serializable {

            /**
             * Repeats the parent MsgBean id when both are filled in, but neither class compares
             * the two.
             */
            private int safety_common_check_id;
            private int safety_common_check_question_id;
            private String question_desc;
            /**
             * Stored as one String next to project_ids_name, with no splitting or parsing done
             * here.
             */
            private String project_ids;
            private String project_ids_name;
            private int node_id;
            private String node_name;
            private int insert_user;
            private String location;
            private int insert_time;
            /**
             * Each entry carries its own rectificationMimes list, which adds a third level of
             * nesting under the question.
             */
            private List<RectificationListsBean> rectificationLists;
            private List<QuestionMimesBean> questionMimes;
            private List<ItemListsBean> itemLists;
            /**
             * This field has no setter in this class. It stays null unless code writes the field
             * directly, such as a deserializer that assigns fields by reflection.
             */
            private List<OtherItemListsBean> otherItemLists;

            /**
             * A read-only accessor; it is the only child list in this class without a matching
             * setter.
             */
            public List<OtherItemListsBean> getOtherItemLists() {
                return otherItemLists;
            }

            public String getProject_ids_name() {
                return project_ids_name;
            }

            public void setProject_ids_name(String project_ids_name) {
                this.project_ids_name = project_ids_name;
            }

            public int getInsert_user() {
                return insert_user;
            }

            public void setInsert_user(int insert_user) {
                this.insert_user = insert_user;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public int getInsert_time() {
                return insert_time;
            }

            public void setInsert_time(int insert_time) {
                this.insert_time = insert_time;
            }

            public int getSafety_common_check_id() {
                return safety_common_check_id;
            }

            public void setSafety_common_check_id(int safety_common_check_id) {
                this.safety_common_check_id = safety_common_check_id;
            }

            public String getQuestion_desc() {
                return question_desc;
            }

            public void setQuestion_desc(String question_desc) {
                this.question_desc = question_desc;
            }

            public String getNode_name() {
                return node_name;
            }

            public void setNode_name(String node_name) {
                this.node_name = node_name;
            }

            public String getProject_ids() {
                return project_ids;
            }

            public void setProject_ids(String project_ids) {
                this.project_ids = project_ids;
            }

            public int getNode_id() {
                return node_id;
            }

            public void setNode_id(int node_id) {
                this.node_id = node_id;
            }

            public int getSafety_common_check_question_id() {
                return safety_common_check_question_id;
            }

            public void setSafety_common_check_question_id(int safety_common_check_question_id) {
                this.safety_common_check_question_id = safety_common_check_question_id;
            }

            /**
             * Returns the stored list itself, or null when it was never set.
             */
            public List<ItemListsBean> getItemLists() {
                return itemLists;
            }

            public void setItemLists(List<ItemListsBean> itemLists) {
                this.itemLists = itemLists;
            }

            public List<RectificationListsBean> getRectificationLists() {
                return rectificationLists;
            }

            public void setRectificationLists(List<RectificationListsBean> rectificationLists) {
                this.rectificationLists = rectificationLists;
            }

            public List<QuestionMimesBean> getQuestionMimes() {
                return questionMimes;
            }

            public void setQuestionMimes(List<QuestionMimesBean> questionMimes) {
                this.questionMimes = questionMimes;
            }

            /**
             * One media attachment of a question; name, mime and type are stored as given, with no
             * lookup or validation.
             */
            public static class QuestionMimesBean implements Serializable {

                private int insert_user;
                /**
                 * Typed Object here, while RectificationMimesBean types its field of this name as
                 * int. Code that handles both kinds of media must treat the two ids differently.
                 */
                private Object question_rectification_id;
                /**
                 * An int here, whereas RectificationMimesBean holds its field of this name as
                 * Object, so the two media beans swap which id is loosely typed.
                 */
                private int safety_common_check_question_id;
                private int question_mime_id;
                private String name;
                private int insert_time;
                /**
                 * Raw int; no values are defined for it in this class.
                 */
                private int from_process;
                private String mime;
                /**
                 * Raw int; no mapping to kinds of media exists in this class.
                 */
                private int type;

                public int getInsert_user() {
                    return insert_user;
                }

                public void setInsert_user(int insert_user) {
                    this.insert_user = insert_user;
                }

                public Object getQuestion_rectification_id() {
                    return question_rectification_id;
                }

                /**
                 * Accepts any object or null without a type check.
                 */
                public void setQuestion_rectification_id(Object question_rectification_id) {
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

                public int getSafety_common_check_question_id() {
                    return safety_common_check_question_id;
                }

                public void setSafety_common_check_question_id(int safety_common_check_question_id) {
                    this.safety_common_check_question_id = safety_common_check_question_id;
                }
            }

            /**
             * Item entry of a question. Field for field it matches OtherItemListsBean, but the two
             * are separate classes, so values must be copied across to pass one where the other is
             * expected.
             */
            public static class ItemListsBean implements Serializable{
                private int safety_common_check_question_id;
                private int question_item_id;
                private int status;
                /**
                 * An int unit id, while rectification_unit_name keeps the readable name; nothing
                 * checks that the two agree.
                 */
                private int rectification_unit;
                private String rectification_unit_name;
                private int rectification_user;
                private int node_id;
                private String node_name;
                private int rectification_time;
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

                public int getRectification_user() {
                    return rectification_user;
                }

                public void setRectification_user(int rectification_user) {
                    this.rectification_user = rectification_user;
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

                public int getSafety_common_check_question_id() {
                    return safety_common_check_question_id;
                }

                public void setSafety_common_check_question_id(int safety_common_check_question_id) {
                    this.safety_common_check_question_id = safety_common_check_question_id;
                }
            }

            /**
             * Has getters only, so its values can change only from inside this class or through
             * code that writes the fields directly. Without such a writer, every field reads 0 or
             * null.
             */
            public static class OtherItemListsBean implements Serializable{
                private int safety_common_check_question_id;
                private int question_item_id;
                private int status;
                private int rectification_unit;
                private String rectification_unit_name;
                private int rectification_user;
                private int node_id;
                private String node_name;
                private int rectification_time;

                public int getQuestion_item_id() {
                    return question_item_id;
                }

                public int getRectification_time() {
                    return rectification_time;
                }

                public int getRectification_unit() {
                    return rectification_unit;
                }

                public int getRectification_user() {
                    return rectification_user;
                }

                public int getStatus() {
                    return status;
                }

                public int getNode_id() {
                    return node_id;
                }

                public int getSafety_common_check_question_id() {
                    return safety_common_check_question_id;
                }

                public String getRectification_unit_name() {
                    return rectification_unit_name;
                }

                public String getNode_name() {
                    return node_name;
                }
            }


            /**
             * One rectification entry of a question, with its own media list that may be null.
             */
            public static class RectificationListsBean implements Serializable {

                /**
                 * An int here, which matches RectificationMimesBean's field of the same name but
                 * not the Object-typed one in QuestionMimesBean.
                 */
                private int question_rectification_id;
                private String rectification_result;
                private int rectification_unit;
                private String rectification_unit_name;
                private int safety_common_check_question_id;
                /**
                 * Null until set, and getRectificationMimes hands back this same list instance.
                 */
                private List<RectificationMimesBean> rectificationMimes;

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

                public String getRectification_unit_name() {
                    return rectification_unit_name;
                }

                public void setRectification_unit_name(String rectification_unit_name) {
                    this.rectification_unit_name = rectification_unit_name;
                }

                public int getSafety_common_check_question_id() {
                    return safety_common_check_question_id;
                }

                public void setSafety_common_check_question_id(int safety_common_check_question_id) {
                    this.safety_common_check_question_id = safety_common_check_question_id;
                }

                public List<RectificationMimesBean> getRectificationMimes() {
                    return rectificationMimes;
                }

                public void setRectificationMimes(List<RectificationMimesBean> rectificationMimes) {
                    this.rectificationMimes = rectificationMimes;
                }

                /**
                 * Media attachment of a rectification entry. It has the same field names as
                 * QuestionMimesBean, but its two id fields are typed the other way round.
                 */
                public static class RectificationMimesBean implements Serializable{

                    private int insert_user;
                    private int question_rectification_id;
                    /**
                     * Object-typed, so comparing it with the int id in a QuestionListsBean needs a
                     * null check and a conversion first.
                     */
                    private Object safety_common_check_question_id;
                    private int question_mime_id;
                    private String name;
                    private int insert_time;
                    private int from_process;
                    private String mime;
                    private int type;

                    public int getInsert_user() {
                        return insert_user;
                    }

                    public void setInsert_user(int insert_user) {
                        this.insert_user = insert_user;
                    }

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

                    /**
                     * Returns the raw Object, and callers cast it themselves.
                     */
                    public Object getSafety_common_check_question_id() {
                        return safety_common_check_question_id;
                    }

                    /**
                     * Stores any object, null included, with no check against the int id of the
                     * owning question.
                     */
                    public void setSafety_common_check_question_id(Object safety_common_check_question_id) {
                        this.safety_common_check_question_id = safety_common_check_question_id;
                    }
                }
            }
        }
    }
}
