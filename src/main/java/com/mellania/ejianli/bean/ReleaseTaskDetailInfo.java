/*
 * Holds one task record inside a two-level wrapper. The top object carries an int errcode and a
 * MsgEntity, and the MsgEntity carries a single TaskEntity. The TaskEntity carries the scalar task
 * fields plus three lists: UsersEntity, ReplyFilesEntity and FilesEntity records. Every class is a
 * mutable bean whose setters only store and whose getters only return, with no checks or copying,
 * so an unset int reads as 0 and an unset String or List reads as null. Callers reach the data by
 * chaining getMsg(), getTask() and then a list getter, and any link in that chain can be null.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 发布的任务
 * 详情
 */
public class ReleaseTaskDetailInfo {
    /**
     * Null until setMsg is called, so a chained call such as getMsg().getTask() throws
     * NullPointerException unless this is checked first.
     */
    private MsgEntity msg;
    /**
     * Plain int with no range check; if setErrcode is never called it reads as 0, so an unset code
     * cannot be told apart from an explicit 0.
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
     * Wrapper for exactly one TaskEntity. It has no paging counts or task list, unlike
     * ReleaseTaskInfo.MsgEntity, which holds a page of task rows.
     */
    public static class MsgEntity {
        private TaskEntity task;

        public void setTask(TaskEntity task) {
            this.task = task;
        }

        /**
         * Returns null when setTask was never called, which is the case to handle before reading
         * any task field.
         */
        public TaskEntity getTask() {
            return task;
        }

        /**
         * Full record for one task. Times appear in two forms: most *_time fields are Strings kept
         * exactly as given, while create_time is an int. The two kinds cannot be compared or
         * sorted without converting one of them.
         */
        public static class TaskEntity {
            private String task_start_time;
            private int create_user_id;
            /**
             * task_start, task_finish, task_confirm and has_reply are raw ints with no range
             * check. Whatever value the setter receives is kept unchanged, and an unset one reads
             * as 0.
             */
            private int task_start;
            private String create_user_name;
            private String task_result;
            private String create_user_unit_name;
            private String reply_time;
            private String create_user_title;
            private String task_update_time;
            private String task_finish_time;
            private String task_name;
            private String task_desc;
            private String expect_finish_time;
            private int leader_id;
            private String task_confirm_time;
            private int party_type;
            private int has_reply;
            /**
             * reply_user_id is a String while every other id in this class is an int, so matching
             * it against create_user_id or leader_id needs a conversion first.
             */
            private String reply_user_id;
            /**
             * An int tops out at 2,147,483,647, so no larger number fits here; an absent value
             * reads as 0.
             */
            private int create_time;
            private int project_group_id;
            private int extra_task_id;
            private int task_finish;
            private int task_confirm;
            /**
             * The three lists stay null until their setters run. A null list and an empty list are
             * different states, so loops over getUsers(), getReplyFiles() or getFiles() need a
             * null check.
             */
            private List<UsersEntity> users;
            private List<ReplyFilesEntity> replyFiles;
            private List<FilesEntity> files;

            /**
             * Stores the text as given without parsing or checking its format, so any String is
             * accepted, including an empty one or null.
             */
            public void setTask_start_time(String task_start_time) {
                this.task_start_time = task_start_time;
            }

            public void setCreate_user_id(int create_user_id) {
                this.create_user_id = create_user_id;
            }

            public void setTask_start(int task_start) {
                this.task_start = task_start;
            }

            public void setCreate_user_name(String create_user_name) {
                this.create_user_name = create_user_name;
            }

            public void setTask_result(String task_result) {
                this.task_result = task_result;
            }

            public void setCreate_user_unit_name(String create_user_unit_name) {
                this.create_user_unit_name = create_user_unit_name;
            }

            public void setReply_time(String reply_time) {
                this.reply_time = reply_time;
            }

            public void setCreate_user_title(String create_user_title) {
                this.create_user_title = create_user_title;
            }

            public void setTask_update_time(String task_update_time) {
                this.task_update_time = task_update_time;
            }

            public void setTask_finish_time(String task_finish_time) {
                this.task_finish_time = task_finish_time;
            }

            public void setTask_name(String task_name) {
                this.task_name = task_name;
            }

            public void setTask_desc(String task_desc) {
                this.task_desc = task_desc;
            }

            public void setExpect_finish_time(String expect_finish_time) {
                this.expect_finish_time = expect_finish_time;
            }

            public void setLeader_id(int leader_id) {
                this.leader_id = leader_id;
            }

            public void setTask_confirm_time(String task_confirm_time) {
                this.task_confirm_time = task_confirm_time;
            }

            public void setParty_type(int party_type) {
                this.party_type = party_type;
            }

            public void setHas_reply(int has_reply) {
                this.has_reply = has_reply;
            }

            public void setReply_user_id(String reply_user_id) {
                this.reply_user_id = reply_user_id;
            }

            public void setCreate_time(int create_time) {
                this.create_time = create_time;
            }

            public void setProject_group_id(int project_group_id) {
                this.project_group_id = project_group_id;
            }

            public void setExtra_task_id(int extra_task_id) {
                this.extra_task_id = extra_task_id;
            }

            public void setTask_finish(int task_finish) {
                this.task_finish = task_finish;
            }

            public void setTask_confirm(int task_confirm) {
                this.task_confirm = task_confirm;
            }

            /**
             * Keeps the caller's list reference instead of copying it, so later changes to that
             * list show through getUsers(). setReplyFiles and setFiles behave the same way.
             */
            public void setUsers(List<UsersEntity> users) {
                this.users = users;
            }

            public void setReplyFiles(List<ReplyFilesEntity> replyFiles) {
                this.replyFiles = replyFiles;
            }

            public void setFiles(List<FilesEntity> files) {
                this.files = files;
            }

            public String getTask_start_time() {
                return task_start_time;
            }

            public int getCreate_user_id() {
                return create_user_id;
            }

            public int getTask_start() {
                return task_start;
            }

            public String getCreate_user_name() {
                return create_user_name;
            }

            public String getTask_result() {
                return task_result;
            }

            public String getCreate_user_unit_name() {
                return create_user_unit_name;
            }

            public String getReply_time() {
                return reply_time;
            }

            public String getCreate_user_title() {
                return create_user_title;
            }

            public String getTask_update_time() {
                return task_update_time;
            }

            public String getTask_finish_time() {
                return task_finish_time;
            }

            public String getTask_name() {
                return task_name;
            }

            public String getTask_desc() {
                return task_desc;
            }

            public String getExpect_finish_time() {
                return expect_finish_time;
            }

            public int getLeader_id() {
                return leader_id;
            }

            public String getTask_confirm_time() {
                return task_confirm_time;
            }

            public int getParty_type() {
                return party_type;
            }

            public int getHas_reply() {
                return has_reply;
            }

            public String getReply_user_id() {
                return reply_user_id;
            }

            public int getCreate_time() {
                return create_time;
            }

            public int getProject_group_id() {
                return project_group_id;
            }

            public int getExtra_task_id() {
                return extra_task_id;
            }

            public int getTask_finish() {
                return task_finish;
            }

            public int getTask_confirm() {
                return task_confirm;
            }

            /**
             * Returns the stored list itself, so a caller that adds or removes items changes this
             * task's list for every other holder of the same object.
             */
            public List<UsersEntity> getUsers() {
                return users;
            }

            public List<ReplyFilesEntity> getReplyFiles() {
                return replyFiles;
            }

            public List<FilesEntity> getFiles() {
                return files;
            }

            /**
             * One person attached to the task. user_start and user_finish are raw ints like the
             * task-level flags. assign_time is an int, unlike the String times on the task.
             */
            public static class UsersEntity {
                private int executor_type;
                private int user_start;
                private int extra_task_user_id;
                private int assign_time;
                private int user_finish;
                private String name;
                /**
                 * Stored independently of the task's create_user_id and leader_id. Nothing here
                 * ties them together or stops the same user_id from appearing twice in users.
                 */
                private int user_id;

                public void setExecutor_type(int executor_type) {
                    this.executor_type = executor_type;
                }

                public void setUser_start(int user_start) {
                    this.user_start = user_start;
                }

                public void setExtra_task_user_id(int extra_task_user_id) {
                    this.extra_task_user_id = extra_task_user_id;
                }

                public void setAssign_time(int assign_time) {
                    this.assign_time = assign_time;
                }

                public void setUser_finish(int user_finish) {
                    this.user_finish = user_finish;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public int getExecutor_type() {
                    return executor_type;
                }

                public int getUser_start() {
                    return user_start;
                }

                public int getExtra_task_user_id() {
                    return extra_task_user_id;
                }

                public int getAssign_time() {
                    return assign_time;
                }

                public int getUser_finish() {
                    return user_finish;
                }

                public String getName() {
                    return name;
                }

                public int getUser_id() {
                    return user_id;
                }
            }

            /**
             * Has the same nine fields and accessors as FilesEntity but is a separate type. A
             * ReplyFilesEntity cannot be put in the files list without copying each field into a
             * new FilesEntity.
             */
            public static class ReplyFilesEntity {
                private String name;
                private int extra_task_mime_id;
                private int insert_time;
                /**
                 * Kept apart from the parent TaskEntity's own extra_task_id; nothing here checks
                 * that the two values match.
                 */
                private int extra_task_id;
                private int user_id;
                private String mime;
                private int type;
                private int checked;
                private int is_reply;

                public void setName(String name) {
                    this.name = name;
                }

                public void setExtra_task_mime_id(int extra_task_mime_id) {
                    this.extra_task_mime_id = extra_task_mime_id;
                }

                public void setInsert_time(int insert_time) {
                    this.insert_time = insert_time;
                }

                public void setExtra_task_id(int extra_task_id) {
                    this.extra_task_id = extra_task_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public void setMime(String mime) {
                    this.mime = mime;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setChecked(int checked) {
                    this.checked = checked;
                }

                public void setIs_reply(int is_reply) {
                    this.is_reply = is_reply;
                }

                public String getName() {
                    return name;
                }

                public int getExtra_task_mime_id() {
                    return extra_task_mime_id;
                }

                public int getInsert_time() {
                    return insert_time;
                }

                public int getExtra_task_id() {
                    return extra_task_id;
                }

                public int getUser_id() {
                    return user_id;
                }

                public String getMime() {
                    return mime;
                }

                public int getType() {
                    return type;
                }

                public int getChecked() {
                    return checked;
                }

                public int getIs_reply() {
                    return is_reply;
                }
            }

            /**
             * Attachment record held in TaskEntity.files. It is field-for-field identical to
             * ReplyFilesEntity, but a field added to one is not added to the other, so the two
             * layouts must be kept aligned by hand.
             */
            public static class FilesEntity {
                private String name;
                private int extra_task_mime_id;
                private int insert_time;
                private int extra_task_id;
                private int user_id;
                private String mime;
                private int type;
                private int checked;
                /**
                 * Both file types carry is_reply. Which list a record sits in and the value of its
                 * own is_reply are two separate pieces of data, and nothing here keeps them in
                 * agreement.
                 */
                private int is_reply;

                public void setName(String name) {
                    this.name = name;
                }

                public void setExtra_task_mime_id(int extra_task_mime_id) {
                    this.extra_task_mime_id = extra_task_mime_id;
                }

                public void setInsert_time(int insert_time) {
                    this.insert_time = insert_time;
                }

                public void setExtra_task_id(int extra_task_id) {
                    this.extra_task_id = extra_task_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public void setMime(String mime) {
                    this.mime = mime;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setChecked(int checked) {
                    this.checked = checked;
                }

                public void setIs_reply(int is_reply) {
                    this.is_reply = is_reply;
                }

                public String getName() {
                    return name;
                }

                public int getExtra_task_mime_id() {
                    return extra_task_mime_id;
                }

                public int getInsert_time() {
                    return insert_time;
                }

                public int getExtra_task_id() {
                    return extra_task_id;
                }

                public int getUser_id() {
                    return user_id;
                }

                public String getMime() {
                    return mime;
                }

                public int getType() {
                    return type;
                }

                public int getChecked() {
                    return checked;
                }

                public int getIs_reply() {
                    return is_reply;
                }
            }
        }
    }
}
