/*
 * Models a task-detail reply as a three-level tree. The outer wrapper holds an integer error code
 * and a message, the message holds one task, and the task holds scalar flags, times and names plus
 * lists of nested records: attached files, reply files, users, child tasks, templates, inspection
 * files, drawings and linked tasks. Every field is public, and most also have a getter and setter
 * that read or write that same field with no checks or copying, so field access and accessor
 * access see the same value. Nothing here fills or validates the tree, so any reference field,
 * list or list element may be null when read.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java default serialization writes every non-transient field, so each object reachable from here
 * must be serializable, and each nested record in this file implements Serializable. No
 * serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * removing a field makes earlier serialized copies fail to read.
 */
public class TaskDetailInfo implements Serializable{

    /**
     * Starts at 0 until set, so an unset wrapper cannot be told apart from one whose code was set
     * to 0.
     */
    public int errcode;

    /**
     * Null until set; the task is reached as getMsg().getTask(), so each step of that chain has to
     * be null-checked.
     */
    public MsgEntity msg;

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public int getErrcode() {
        return errcode;
    }

    public MsgEntity getMsg() {
        return msg;
    }

    /**
     * Adds no data of its own beyond the single task it wraps.
     */
    public static class MsgEntity implements Serializable{

        public TaskEntity task;

        public void setTask(TaskEntity task) {
            this.task = task;
        }

        public TaskEntity getTask() {
            return task;
        }

        /**
         * The integer flags such as is_finish, has_subtask, is_subtask, is_recheck and is_task are
         * plain ints with no range or meaning enforced here, and an unset flag reads as 0.
         */
        public static class TaskEntity implements Serializable{
            public int is_finish;
            public int project_task_id;
            public int has_subtask;
            public int is_subtask;
            /**
             * constructor_visible, inspection_time and task_belong have no getter or setter and
             * are reached only through their public fields.
             */
            public int constructor_visible;
            /**
             * Times come in two shapes: inspection_time, real_finish_time, assign_time and
             * confirmed_time are Strings, while expected_end_time is an int, and none of them is
             * parsed or converted in this class.
             */
            public String inspection_time;
            public String result;
            public int required_doc_status;
            public int is_recheck;
            public int task_code_attr_id;
            public String real_finish_time;
            public String task_name;
            public int expected_end_time;
            public int is_task;
            public int task_belong;

            /**
             * Lists are kept by reference: a setter stores the caller's list and a getter returns
             * that same list, so an element added through either side shows up in this task.
             */
            public List<FilesEntity> files;
            public List<ReplyFilesEntity> replyFiles;

            public List<UsersEntity> users;

            /**
             * A single parent record rather than a list; null when the task was never given one.
             */
            public MainTaskEntity mainTask;

            public List<ChildTasksEntity> childTasks;

            /**
             * inspectFiles, bj_mimes, maps and linkTasks have no accessors. Nor do the string
             * fields below from template_detail_api onward, apart from assign_time and
             * confirmed_time. All of these are read and written only through their public fields.
             */
            public List<InspectionFileBean> inspectFiles;

            public List<TemplatesEntity> templates;

            /**
             * Elements are JianweiTemplate, an inner (non-static) class, so each one also holds a
             * reference to the TaskEntity it was created in.
             */
            public List<JianweiTemplate> bj_mimes;

            public List<DrawFile> maps;

            public String template_detail_api;

            public String assign_time;

            public String confirmed_time;

            public String acceptance_standards;

            public String acceptance_standards_name;

            public String inspection_status;

            public String inspection_comment;

            public String inspection_user;

            public String inspection_user_name;

            public String acceptance_standards_type;

            public String assign_comment;

            /**
             * Default serialization of a TaskEntity writes this list as well, so it succeeds only
             * if the list and every element in it are serializable.
             */
            public List<LinkTaskFLoor> linkTasks;

            /**
             * assign_time and confirmed_time are the only fields of the later string group with
             * accessors; both pass the raw string through unchanged.
             */
            public String getAssign_time() {
                return assign_time;
            }

            public void setAssign_time(String assign_time) {
                this.assign_time = assign_time;
            }

            public String getConfirmed_time() {
                return confirmed_time;
            }

            public void setConfirmed_time(String confirmed_time) {
                this.confirmed_time = confirmed_time;
            }

            public void setResult(String result) {
                this.result = result;
            }

            public void setHas_subtask(int has_subtask) {
                this.has_subtask = has_subtask;
            }

            public void setIs_finish(int is_finish) {
                this.is_finish = is_finish;
            }

            public void setMainTask(MainTaskEntity mainTask) {
                this.mainTask = mainTask;
            }

            public void setIs_subtask(int is_subtask) {
                this.is_subtask = is_subtask;
            }

            public void setRequired_doc_status(int required_doc_status) {
                this.required_doc_status = required_doc_status;
            }

            public void setProject_task_id(int project_task_id) {
                this.project_task_id = project_task_id;
            }

            public void setIs_recheck(int is_recheck) {
                this.is_recheck = is_recheck;
            }

            public void setTask_code_attr_id(int task_code_attr_id) {
                this.task_code_attr_id = task_code_attr_id;
            }

            public void setReal_finish_time(String real_finish_time) {
                this.real_finish_time = real_finish_time;
            }

            public void setTask_name(String task_name) {
                this.task_name = task_name;
            }

            public void setExpected_end_time(int expected_end_time) {
                this.expected_end_time = expected_end_time;
            }

            public void setIs_task(int is_task) {
                this.is_task = is_task;
            }

            public void setFiles(List<FilesEntity> files) {
                this.files = files;
            }

            public void setReplyFiles(List<ReplyFilesEntity> replyFiles) {
                this.replyFiles = replyFiles;
            }

            public void setUsers(List<UsersEntity> users) {
                this.users = users;
            }

            public void setChildTasks(List<ChildTasksEntity> childTasks) {
                this.childTasks = childTasks;
            }

            public void setTemplates(List<TemplatesEntity> templates) {
                this.templates = templates;
            }

            public String getResult() {
                return result;
            }

            public int getHas_subtask() {
                return has_subtask;
            }

            public int getIs_finish() {
                return is_finish;
            }

            public MainTaskEntity getMainTask() {
                return mainTask;
            }

            public int getIs_subtask() {
                return is_subtask;
            }

            public int getRequired_doc_status() {
                return required_doc_status;
            }

            public int getProject_task_id() {
                return project_task_id;
            }

            public int getIs_recheck() {
                return is_recheck;
            }

            public int getTask_code_attr_id() {
                return task_code_attr_id;
            }

            public String getReal_finish_time() {
                return real_finish_time;
            }

            public String getTask_name() {
                return task_name;
            }

            public int getExpected_end_time() {
                return expected_end_time;
            }

            public int getIs_task() {
                return is_task;
            }

            /**
             * Returns the live list, not a copy, or null if setFiles was never called.
             */
            public List<FilesEntity> getFiles() {
                return files;
            }

            public List<ReplyFilesEntity> getReplyFiles() {
                return replyFiles;
            }

            public List<UsersEntity> getUsers() {
                return users;
            }

            public List<ChildTasksEntity> getChildTasks() {
                return childTasks;
            }

            public List<TemplatesEntity> getTemplates() {
                return templates;
            }

            /**
             * Implements Serializable, like InspectionFileBean and DrawFile in this
             * file.
             */
            public static class FilesEntity implements Serializable {
                /**
                 * Typed as Object, so it keeps whatever value was assigned, whether number, string
                 * or null, and a reader must check its runtime type; TemplatesEntity and
                 * MimesEntity hold template_id as an int instead.
                 */
                public Object template_id;
                public String mime;
                public int type;
                public int task_mime_id;
                /**
                 * name, template_type_id and template_type_name have no accessors and are reached
                 * only through the public fields.
                 */
                public String name;

                public String template_type_id;
                public String template_type_name;

                public void setTemplate_id(Object template_id) {
                    this.template_id = template_id;
                }

                public void setMime(String mime) {
                    this.mime = mime;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setTask_mime_id(int task_mime_id) {
                    this.task_mime_id = task_mime_id;
                }

                public Object getTemplate_id() {
                    return template_id;
                }

                public String getMime() {
                    return mime;
                }

                public int getType() {
                    return type;
                }

                public int getTask_mime_id() {
                    return task_mime_id;
                }
            }

            /**
             * One user attached to the task; is_start and type are raw ints with no allowed values
             * enforced, and user_pic is kept as an unparsed string.
             */
            public static class UsersEntity implements Serializable {
                public int is_start;
                public String name;
                public int user_task_id;
                public int user_id;
                public int type;
                public String user_pic;

                public void setIs_start(int is_start) {
                    this.is_start = is_start;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setUser_task_id(int user_task_id) {
                    this.user_task_id = user_task_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setUser_pic(String user_pic) {
                    this.user_pic = user_pic;
                }

                public int getIs_start() {
                    return is_start;
                }

                public String getName() {
                    return name;
                }

                public int getUser_task_id() {
                    return user_task_id;
                }

                public int getUser_id() {
                    return user_id;
                }

                public int getType() {
                    return type;
                }

                public String getUser_pic() {
                    return user_pic;
                }
            }

            /**
             * Has every field of ChildTasksEntity plus insert_time, code_tree_id, section_id and
             * project_id, so a child record cannot be turned into one of these without supplying
             * those four.
             */
            public static class MainTaskEntity implements Serializable {
                public int is_finish;
                public int user_task_id;
                public int project_task_id;
                public int insert_time;
                public String code_tree_id;
                /**
                 * Typed as Object, unlike the String section_id in TaskResultDetailsInfoMainTask,
                 * so moving a value between the two needs a type check or conversion.
                 */
                public Object section_id;
                public int type;
                public String name;
                public int project_id;
                public int user_id;
                public int expected_end_time;
                public String user_pic;
                public int task_finish;

                public void setIs_finish(int is_finish) {
                    this.is_finish = is_finish;
                }

                public void setUser_task_id(int user_task_id) {
                    this.user_task_id = user_task_id;
                }

                public void setProject_task_id(int project_task_id) {
                    this.project_task_id = project_task_id;
                }

                public void setInsert_time(int insert_time) {
                    this.insert_time = insert_time;
                }

                public void setCode_tree_id(String code_tree_id) {
                    this.code_tree_id = code_tree_id;
                }

                public void setSection_id(Object section_id) {
                    this.section_id = section_id;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setProject_id(int project_id) {
                    this.project_id = project_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public void setExpected_end_time(int expected_end_time) {
                    this.expected_end_time = expected_end_time;
                }

                public void setUser_pic(String user_pic) {
                    this.user_pic = user_pic;
                }

                public void setTask_finish(int task_finish) {
                    this.task_finish = task_finish;
                }

                public int getIs_finish() {
                    return is_finish;
                }

                public int getUser_task_id() {
                    return user_task_id;
                }

                public int getProject_task_id() {
                    return project_task_id;
                }

                public int getInsert_time() {
                    return insert_time;
                }

                public String getCode_tree_id() {
                    return code_tree_id;
                }

                public Object getSection_id() {
                    return section_id;
                }

                public int getType() {
                    return type;
                }

                public String getName() {
                    return name;
                }

                public int getProject_id() {
                    return project_id;
                }

                public int getUser_id() {
                    return user_id;
                }

                public int getExpected_end_time() {
                    return expected_end_time;
                }

                public String getUser_pic() {
                    return user_pic;
                }

                public int getTask_finish() {
                    return task_finish;
                }
            }

            /**
             * Carries the same nine fields as TaskResultDetailsInfoChildTasks, but public and
             * Serializable; neither class offers a conversion to the other.
             */
            public static class ChildTasksEntity implements Serializable {
                public int is_finish;
                public String name;
                public int user_task_id;
                public int project_task_id;
                public int user_id;
                public int type;
                public int expected_end_time;
                public String user_pic;
                public int task_finish;

                public void setIs_finish(int is_finish) {
                    this.is_finish = is_finish;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setUser_task_id(int user_task_id) {
                    this.user_task_id = user_task_id;
                }

                public void setProject_task_id(int project_task_id) {
                    this.project_task_id = project_task_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setExpected_end_time(int expected_end_time) {
                    this.expected_end_time = expected_end_time;
                }

                public void setUser_pic(String user_pic) {
                    this.user_pic = user_pic;
                }

                public void setTask_finish(int task_finish) {
                    this.task_finish = task_finish;
                }

                public int getIs_finish() {
                    return is_finish;
                }

                public String getName() {
                    return name;
                }

                public int getUser_task_id() {
                    return user_task_id;
                }

                public int getProject_task_id() {
                    return project_task_id;
                }

                public int getUser_id() {
                    return user_id;
                }

                public int getType() {
                    return type;
                }

                public int getExpected_end_time() {
                    return expected_end_time;
                }

                public String getUser_pic() {
                    return user_pic;
                }

                public int getTask_finish() {
                    return task_finish;
                }
            }

            /**
             * task_mime_id is a String here while FilesEntity and MimesEntity hold it as an int,
             * so matching a reply file against a task file needs a conversion; for example the int
             * 5 matches the string "5" only after Integer.parseInt or String.valueOf.
             */
            public static class ReplyFilesEntity implements Serializable {
                public String mime;
                public int type;
                public String name;
                public int task_reply_mime_id;

                /**
                 * template_type_id, template_type_name and task_mime_id have no accessors and are
                 * reached only through the public fields.
                 */
                public String template_type_id;
                public String template_type_name;

                public String task_mime_id;

                public void setMime(String mime) {
                    this.mime = mime;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setTask_reply_mime_id(int task_reply_mime_id) {
                    this.task_reply_mime_id = task_reply_mime_id;
                }

                public String getMime() {
                    return mime;
                }

                public int getType() {
                    return type;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getTask_reply_mime_id() {
                    return task_reply_mime_id;
                }
            }

            /**
             * Each template nests its own list of MimesEntity records, stored and returned by
             * reference like the task's lists; template_type_id and template_type_name have no
             * accessors.
             */
            public static class TemplatesEntity implements Serializable {
                public String file;
                public String name;
                public int template_id;
                public List<MimesEntity> mimes;
                public String template_type_id;
                public String template_type_name;

                public void setFile(String file) {
                    this.file = file;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setTemplate_id(int template_id) {
                    this.template_id = template_id;
                }

                public void setMimes(List<MimesEntity> mimes) {
                    this.mimes = mimes;
                }

                public String getFile() {
                    return file;
                }

                public String getName() {
                    return name;
                }

                public int getTemplate_id() {
                    return template_id;
                }

                public List<MimesEntity> getMimes() {
                    return mimes;
                }

                /**
                 * Repeats project_task_id and template_id, so a mime record carries the ids of its
                 * task and template without needing a link back to its parents; template_type_id
                 * is reachable only as a field.
                 */
                public static class MimesEntity implements Serializable {
                    public String name;
                    public int project_task_id;
                    public int template_id;
                    public String mime;
                    public int type;
                    public int task_mime_id;

                    public String template_type_id;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setProject_task_id(int project_task_id) {
                        this.project_task_id = project_task_id;
                    }

                    public void setTemplate_id(int template_id) {
                        this.template_id = template_id;
                    }

                    public void setMime(String mime) {
                        this.mime = mime;
                    }

                    public void setType(int type) {
                        this.type = type;
                    }

                    public void setTask_mime_id(int task_mime_id) {
                        this.task_mime_id = task_mime_id;
                    }

                    public int getProject_task_id() {
                        return project_task_id;
                    }

                    public int getTemplate_id() {
                        return template_id;
                    }

                    public String getMime() {
                        return mime;
                    }

                    public int getType() {
                        return type;
                    }

                    public int getTask_mime_id() {
                        return task_mime_id;
                    }
                }
            }

            /**
             * Declared without static, so it is an inner class: a new instance needs an enclosing
             * TaskEntity, written as task.new JianweiTemplate(), and serializing one also writes
             * that enclosing task. All fields are public with no accessors, and report_status is
             * the only int.
             */
            public class JianweiTemplate implements java.io.Serializable{
                public String id_value;
                public String module_code;
                public String bj_template_id;
                public String bj_mime_id;
                public String insert_time;
                public int report_status;
                public String special_modify_url;
                public String module_fk_id;
                public String mime_name;
                public String standard_id;
                public String report_time;
            }

            /**
             * Every field, including type, is a String, so numeric-looking values stay as text and
             * are compared or parsed only by whoever reads them.
             */
            public static class InspectionFileBean  implements java.io.Serializable{

                public String task_mime_id;
                public String inspet_sign_status;
                public String mime;
                public String type;
                public String insert_time;
                public String name;
                public String template_type_id;
                public String template_type_name;
                public String template_nam;
                public String sign_sgf;
                public String sign_jlf;
                public String unit_type;

                /**
                 * Builds a one-line dump with each value wrapped in single quotes; a null field
                 * prints as 'null', so task_mime_id "12" with a null mime gives
                 * InspectionFileBean{task_mime_id='12', inspet_sign_status=..., mime='null', ...}.
                 */
                @Override
                public String toString() {
                    return "InspectionFileBean{" +
                            "task_mime_id='" + task_mime_id + '\'' +
                            ", inspet_sign_status='" + inspet_sign_status + '\'' +
                            ", mime='" + mime + '\'' +
                            ", type='" + type + '\'' +
                            ", insert_time='" + insert_time + '\'' +
                            ", name='" + name + '\'' +
                            ", template_type_id='" + template_type_id + '\'' +
                            ", template_nam='" + template_nam + '\'' +
                            ", sign_sgf='" + sign_sgf + '\'' +
                            ", sign_jlf='" + sign_jlf + '\'' +
                            ", unit_type='" + unit_type + '\'' +
                            '}';
                }
            }

            /**
             * Holds one drawing with its first-page image string and that page's width and height
             * as ints; there are no accessors, and an unset width or height reads as 0.
             */
            public static class DrawFile implements Serializable{

                public int mime_type;
                public String mime;
                public int file_type;
                public String page1_img;
                public int is_with;
                public int page1_width;
                public String mime_name;
                public int page1_height;
                public String file_id;
            }
        }
    }
}
