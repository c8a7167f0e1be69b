/*
 * Holds the full detail of one notice as a tree of plain data holders. The top object carries an
 * int error code and a MsgEntity, which wraps one NoticeEntity. NoticeEntity's fields and lists
 * describe the notice, its attachment lists, its reply and recheck data, its receiving and copied
 * units, a design file and marks. No method computes anything: each accessor reads or writes one
 * field, and the fields are public too, so code can use either path. Every nested type is a
 * non-static inner class, so each instance needs an instance of its enclosing type, as in msg.new
 * NoticeEntity().
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通知详情
 */

public class NoticeDetailInfo implements Serializable {

    /**
     * Null until setMsg or a direct field write assigns it, so readers must check it before
     * reaching into notice.
     */
    public MsgEntity msg;

    /**
     * As an int it reads 0 when never set, so this class alone cannot tell an explicit 0 from a
     * missing value.
     */
    public int errcode;

    public MsgEntity getMsg() {
        return msg;
    }

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    /**
     * Inner class: it keeps a hidden reference to its NoticeDetailInfo. Because that reference is
     * a field, serializing a MsgEntity on its own also writes the enclosing object.
     */
    public class MsgEntity implements Serializable {

        /**
         * The single notice this response carries; null until assigned.
         */
        public NoticeEntity notice;


        public NoticeEntity getNotice() {
            return notice;
        }

        public void setNotice(NoticeEntity notice) {
            this.notice = notice;
        }

        /**
         * Inner class of MsgEntity, so it can only be created with a MsgEntity instance and keeps
         * that instance reachable. The same holds one level further for every type nested inside
         * it.
         */
        public class NoticeEntity implements Serializable {

            /**
             * replyNoticeMime and replyMimes share the element type ReplyMimesEntity but are
             * separate lists. Nothing in this class copies entries between them, so filling one
             * leaves the other null.
             */
            public List<ReplyMimesEntity> replyNoticeMime; //  回单附件
            /**
             * Elements are MimesEntity, which, unlike the other attachment types here, also
             * carries a name field.
             */
            public List<MimesEntity> mimes; //通知单附件
            public List<ReplyMimesEntity> replyMimes; //  回单附件
            /**
             * OutputMimes has the same three fields as ReplyMimesEntity but is its own type, so a
             * list of one cannot be assigned to a field typed with the other.
             */
            public List<OutputMimes> outputMimes; // 监制
            /**
             * Numeric ids such as notice_id, project_id and project_group_id are int and default
             * to 0. The task and user ids beside them are String and default to null.
             */
            public int notice_id;
            /**
             * com_acceptance_task_id, house_delivery_task_id, old_amtask_id and old_amtask_user_id
             * have no accessors and are reached through the public fields.
             */
            public String com_acceptance_task_id;
            public String house_delivery_task_id;
            public String old_amtask_id;
            public String old_amtask_user_id;
            public int project_id;

            public int project_group_id;

            /**
             * unit_id has no accessor, while unit_name just below has both a getter and a setter.
             */
            public String unit_id;

            public String unit_name;

            /**
             * confirm_time, notice_dt and finish_dt hold times as int. reply_time, recheck_time,
             * rectify_time, expect_finish_time, end_time and insert_time are String. No conversion
             * between the two forms happens in this class.
             */
            public int confirm_time;
            public String project_group_name;
            /**
             * 通知单标题
             */
            public String title;

            /**
             * notice_type is an int code and notice_type_other a separate text field; the two are
             * stored independently with no check linking them.
             */
            public int notice_type;

            public String notice_type_other;

            public int notice_dt;

            /**
             * level, specialty, is_reply and status are plain int codes with no range check. Any
             * int written is kept as given, and an unset one reads 0.
             */
            public int level;

            public int specialty;
            public String content;

            public int is_reply;

            public String reply_content;

            public int status;

            /**
             * One attachment entry made of an int id, the mime string and an int type. It is the
             * element type of both replyNoticeMime and replyMimes.
             */
            public class ReplyMimesEntity implements Serializable {
                public int notice_mime_id;
                public String mime;
                public int type;

                public int getNotice_mime_id() {
                    return notice_mime_id;
                }

                public void setNotice_mime_id(int notice_mime_id) {
                    this.notice_mime_id = notice_mime_id;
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

            /**
             * Same three fields and accessors as ReplyMimesEntity; it is the element type of
             * outputMimes.
             */
            public class OutputMimes implements Serializable {

                public int notice_mime_id;
                public String mime;
                public int type;

                public int getNotice_mime_id() {
                    return notice_mime_id;
                }

                public void setNotice_mime_id(int notice_mime_id) {
                    this.notice_mime_id = notice_mime_id;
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


            /**
             * From here to user_task_id, only reply_time, rectify_time, ccUnits, reciveUnit,
             * reject_reason, num, finish_dt, location, sign1, sign2 and project_task_id have
             * accessors. The rest are reached only through the public fields.
             */
            public String output_user;
            public String output_content;
            /**
             * output_user_level and reply_user_level are int, while output_user_type is String.
             */
            public int output_user_level;
            public String output_user_type;
            public String recheck_amtask_id;
            // 复查执行人
            public String recheck_user;
            // 复查日期
            public String recheck_time;
            // 实际整改完成日期
            public String rectify_time;
            // 复查内容
            public String recheck_content;
            // 回复人
            public String reply_user;
            public int reply_user_level;
            public String reply_time;
            public String reply_leader;
            public String reply_work;
            public String speciaty_desc;
            /**
             * ccUnits is a list of CcUnits, while reciveUnit is a single ReciveUnit. Each carries
             * its own nested User type, and the two User types hold different fields.
             */
            public List<CcUnits> ccUnits;
            /**
             * design and marks have no accessors and stay null until assigned. design holds one
             * Design; marks holds Mark entries.
             */
            public Design design;
            public ReciveUnit reciveUnit;
            public List<Mark> marks;
            // 计划完成日期
            public String expect_finish_time;

            public String end_time;
            //驳回原因
            public String reject_reason;
            /**
             * An int that reads 0 when unset; nothing here ties it to reject_reason.
             */
            public int reject_count;


            /**
             * 数量
             */
            public String num;
            /**
             * 最后完结日期
             */
            public int finish_dt;
            /**
             * 签名
             */
            public String sign_output;

            /**
             * 问题描述【问题部位】
             */
            public String location;

            /**
             * 回复单位签名
             */
            public String sign_reply;

            /**
             * 回复人签名
             */
            public String sign_reply_leader;

            /**
             * 复查人签名
             */
            public String sign_recheck;

            /**
             * 签名1
             */
            public String sign1;

            /**
             * 签名2
             */
            public String sign2;

            public String project_task_id;
            public int extra_notice_id;
            public String insert_time;
            public int is_private;
            /**
             * This type belongs to the notice itself and is separate from the type fields inside
             * the attachment classes.
             */
            public int type;
            public String user_id;
            public String user_task_id;


            public String getProject_task_id() {
                return project_task_id;
            }

            public void setProject_task_id(String project_task_id) {
                this.project_task_id = project_task_id;
            }

            public String getReject_reason() {
                return reject_reason;
            }

            public void setReject_reason(String reject_reason) {
                this.reject_reason = reject_reason;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public int getFinish_dt() {
                return finish_dt;
            }

            public void setFinish_dt(int finish_dt) {
                this.finish_dt = finish_dt;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getSign1() {
                return sign1;
            }

            public void setSign1(String sign1) {
                this.sign1 = sign1;
            }

            public String getSign2() {
                return sign2;
            }

            public void setSign2(String sign2) {
                this.sign2 = sign2;
            }

            /**
             * List accessors return and store the list reference itself, so a caller that changes
             * a returned list also changes this notice.
             */
            public List<ReplyMimesEntity> getReplyNoticeMime() {
                return replyNoticeMime;
            }

            public void setReplyNoticeMime(List<ReplyMimesEntity> replyNoticeMime) {
                this.replyNoticeMime = replyNoticeMime;
            }

            public List<ReplyMimesEntity> getReplyMimes() {
                return replyMimes;
            }

            public void setReplyMimes(List<ReplyMimesEntity> replyMimes) {
                this.replyMimes = replyMimes;
            }

            public int getSpecialty() {
                return specialty;
            }

            public void setSpecialty(int specialty) {
                this.specialty = specialty;
            }

            public List<MimesEntity> getMimes() {
                return mimes;
            }

            public void setMimes(List<MimesEntity> mimes) {
                this.mimes = mimes;
            }

            public ReciveUnit getReciveUnit() {
                return reciveUnit;
            }

            public void setReciveUnit(ReciveUnit reciveUnit) {
                this.reciveUnit = reciveUnit;
            }

            /**
             * Reads project_name, which is declared below. A method body may use a field declared
             * later in the class, so this order has no effect.
             */
            public String getProject_name() {
                return project_name;
            }

            public void setProject_name(String project_name) {
                this.project_name = project_name;
            }


            /**
             * 工点名称
             */
            public String project_name;

            public List<CcUnits> getCcUnits() {
                return ccUnits;
            }

            public void setCcUnits(List<CcUnits> ccUnits) {
                this.ccUnits = ccUnits;
            }

            public int getProject_or_group() {
                return project_or_group;
            }

            public void setProject_or_group(int project_or_group) {
                this.project_or_group = project_or_group;
            }

            /**
             * Declared after its accessors, which is legal. As an int it reads 0 when unset.
             */
            public int project_or_group;

            public String getReply_time() {
                return reply_time;
            }

            public void setReply_time(String reply_time) {
                this.reply_time = reply_time;
            }

            public String getRectify_time() {
                return rectify_time;
            }

            public void setRectify_time(String rectify_time) {
                this.rectify_time = rectify_time;
            }

            public String getProject_group_name() {
                return project_group_name;
            }

            public void setProject_group_name(String project_group_name) {
                this.project_group_name = project_group_name;
            }

            public int getProject_group_id() {
                return project_group_id;
            }

            public void setProject_group_id(int project_group_id) {
                this.project_group_id = project_group_id;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public void setUnit_name(String unit_name) {
                this.unit_name = unit_name;
            }

            public int getConfirm_time() {
                return confirm_time;
            }

            public void setConfirm_time(int confirm_time) {
                this.confirm_time = confirm_time;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getNotice_type() {
                return notice_type;
            }

            public void setNotice_type(int notice_type) {
                this.notice_type = notice_type;
            }

            public int getNotice_id() {
                return notice_id;
            }

            public void setNotice_id(int notice_id) {
                this.notice_id = notice_id;
            }

            public String getNotice_type_other() {
                return notice_type_other;
            }

            public void setNotice_type_other(String notice_type_other) {
                this.notice_type_other = notice_type_other;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getNotice_dt() {
                return notice_dt;
            }

            public void setNotice_dt(int notice_dt) {
                this.notice_dt = notice_dt;
            }

            public String getReply_content() {
                return reply_content;
            }

            public void setReply_content(String reply_content) {
                this.reply_content = reply_content;
            }

            public int getProject_id() {
                return project_id;
            }

            public void setProject_id(int project_id) {
                this.project_id = project_id;
            }

            public int getIs_reply() {
                return is_reply;
            }

            public void setIs_reply(int is_reply) {
                this.is_reply = is_reply;
            }


            /**
             * Adds name to the three attachment fields. name has no accessor and is reached only
             * through the public field.
             */
            public class MimesEntity implements Serializable {

                public int notice_mime_id;
                public String mime;
                public int type;
                public String name;

                public int getNotice_mime_id() {
                    return notice_mime_id;
                }

                public void setNotice_mime_id(int notice_mime_id) {
                    this.notice_mime_id = notice_mime_id;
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

            /**
             * One mark entry. page and color are int, loc_x and loc_y are float, and the ids and
             * type strings are String. There are no accessors, so every value goes through the
             * public fields.
             */
            public class Mark implements Serializable {


                public int page;
                public float loc_x;
                public float loc_y;
                public String comment;
                public String user_id;
                public String mark_type;
                public String inser_time;

                public int color;
                public String code_design_id;
                public String file_id;
                public String file_type;
                public String mime_mark_id;
                public String module_id;
                public String module_type;


            }


            /**
             * Design has no accessors. page1_width and page1_height are float and read 0 when
             * unset; is_with is a String, not a boolean.
             */
            public class Design implements Serializable {


                public String mime;
                public String file_id;
                public String mime_type;
                public String mime_name;
                public String file_type;
                public String is_with;
                public String page1_img;
                public float page1_width;
                public float page1_height;


            }

            /**
             * ReciveUnit and CcUnits each declare a nested class named User. Outside their
             * enclosing class, code must qualify them as ReciveUnit.User or CcUnits.User to tell
             * them apart.
             */
            public class ReciveUnit implements Serializable {

                public String unit_id;

                public String name;

                public List<User> users;

                /**
                 * is_responsible and is_assigned are int, not boolean, so any value is kept as
                 * given and an unset one reads 0.
                 */
                public class User implements Serializable {
                    public String user_id;

                    public String name;

                    public int is_responsible;

                    public int is_assigned;
                }
            }

            /**
             * Where ReciveUnit is a single unit, CcUnits is used as the element type of the
             * ccUnits list.
             */
            public class CcUnits implements Serializable {

                public String unit_id;
                public String name;

                public List<User> users;

                /**
                 * This User carries unit_name, which ReciveUnit.User lacks, and lacks that type's
                 * is_responsible and is_assigned.
                 */
                public class User implements Serializable {
                    public String user_id;
                    public String name;
                    public String unit_name;
                }
            }


        }
    }
}
