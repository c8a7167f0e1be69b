/*
 * Maps a task list response. It holds an errcode and a msg object that splits tasks into
 * assignedTasks and notAssignedTasks. Each assigned task adds expected_end_time and a users list
 * of UsersEntity records, while each unassigned task adds can_enginner_grab instead; the other
 * fields are shared by name and type. Every class keeps private fields behind plain getters and
 * setters, and getters hand back the stored references. A list taken from
 * getMsg().getAssignedTasks() is therefore the one held inside the bean. Fields left unset read 0
 * for ints and null for objects.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class TaskAllList {


    /**
     * msg : {"assignedTasks":[{"has_subtask":0,"isrepeated":0,"name":"ceshiqeu","manager_added":0,"speciaty_code_id":20141,"users":[{"is_start":0,"name":"qwe","user_id":4,"type":0,"user_task_id":5}],"project_task_id":5,"expected_end_time":0,"task_code_attr_id":13}],"notAssignedTasks":[{"has_subtask":0,"isrepeated":0,"name":"ceshiqeu","manager_added":0,"speciaty_code_id":20141,"project_task_id":5,"task_code_attr_id":13,"can_enginner_grab":0}]}
     * errcode : 0
     */

    private MsgEntity msg;
    /**
     * The sample carries 0, and nothing in this class gives meaning to any other value.
     */
    private int errcode;

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    /**
     * Returns null when no msg was set, so check it before reaching the task lists.
     */
    public MsgEntity getMsg() {
        return msg;
    }

    /**
     * Reads 0 when never set, which is the same as the sample's value.
     */
    public int getErrcode() {
        return errcode;
    }

    /**
     * Groups the two task lists. Either list reads null if it was never set.
     */
    public static class MsgEntity {
        /**
         * has_subtask : 0
         * isrepeated : 0
         * name : ceshiqeu
         * manager_added : 0
         * speciaty_code_id : 20141
         * users : [{"is_start":0,"name":"qwe","user_id":4,"type":0,"user_task_id":5}]
         * project_task_id : 5
         * expected_end_time : 0
         * task_code_attr_id : 13
         */

        private List<AssignedTasksEntity> assignedTasks;
        /**
         * has_subtask : 0
         * isrepeated : 0
         * name : ceshiqeu
         * manager_added : 0
         * speciaty_code_id : 20141
         * project_task_id : 5
         * task_code_attr_id : 13
         * can_enginner_grab : 0
         */

        private List<NotAssignedTasksEntity> notAssignedTasks;

        /**
         * Stores the given list without copying it, so later changes to the caller's list show up
         * here.
         */
        public void setAssignedTasks(List<AssignedTasksEntity> assignedTasks) {
            this.assignedTasks = assignedTasks;
        }

        public void setNotAssignedTasks(List<NotAssignedTasksEntity> notAssignedTasks) {
            this.notAssignedTasks = notAssignedTasks;
        }

        /**
         * Returns the held list itself, so adding or removing items through it changes this
         * MsgEntity.
         */
        public List<AssignedTasksEntity> getAssignedTasks() {
            return assignedTasks;
        }

        /**
         * May return null when the response had no notAssignedTasks key.
         */
        public List<NotAssignedTasksEntity> getNotAssignedTasks() {
            return notAssignedTasks;
        }

        /**
         * A task whose assignees are listed in users. Besides the shared fields, it carries
         * expected_end_time.
         */
        public static class AssignedTasksEntity {
            /**
             * has_subtask, isrepeated and manager_added are int flags, and the sample gives 0 for
             * each.
             */
            private int has_subtask;
            private int isrepeated;
            private String name;
            private int manager_added;
            /**
             * Field names follow the sample's keys letter for letter, speciaty_code_id included.
             */
            private int speciaty_code_id;
            private int project_task_id;
            /**
             * Held as an int. The sample gives 0.
             */
            private int expected_end_time;
            private int task_code_attr_id;
            /**
             * is_start : 0
             * name : qwe
             * user_id : 4
             * type : 0
             * user_task_id : 5
             */

            private List<UsersEntity> users;

            public void setHas_subtask(int has_subtask) {
                this.has_subtask = has_subtask;
            }

            public void setIsrepeated(int isrepeated) {
                this.isrepeated = isrepeated;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setManager_added(int manager_added) {
                this.manager_added = manager_added;
            }

            public void setSpeciaty_code_id(int speciaty_code_id) {
                this.speciaty_code_id = speciaty_code_id;
            }

            public void setProject_task_id(int project_task_id) {
                this.project_task_id = project_task_id;
            }

            public void setExpected_end_time(int expected_end_time) {
                this.expected_end_time = expected_end_time;
            }

            public void setTask_code_attr_id(int task_code_attr_id) {
                this.task_code_attr_id = task_code_attr_id;
            }

            /**
             * Stores the list reference, so a later change to the caller's list is seen here.
             */
            public void setUsers(List<UsersEntity> users) {
                this.users = users;
            }

            public int getHas_subtask() {
                return has_subtask;
            }

            public int getIsrepeated() {
                return isrepeated;
            }

            /**
             * Reads null when no name was set.
             */
            public String getName() {
                return name;
            }

            public int getManager_added() {
                return manager_added;
            }

            public int getSpeciaty_code_id() {
                return speciaty_code_id;
            }

            public int getProject_task_id() {
                return project_task_id;
            }

            public int getExpected_end_time() {
                return expected_end_time;
            }

            public int getTask_code_attr_id() {
                return task_code_attr_id;
            }

            /**
             * May return null for a task whose response lacks users.
             */
            public List<UsersEntity> getUsers() {
                return users;
            }

            /**
             * One assignee of an assigned task. user_pic does not appear in the sample and reads
             * null when not set.
             */
            public static class UsersEntity {
                private int is_start;
                private String name;
                private int user_task_id;
                private int user_id;
                private int type;
                private String user_pic;

                /**
                 * is_start is an int flag, and the sample gives 0.
                 */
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

                /**
                 * type is an int. The sample gives 0, and this class gives no meaning to its
                 * values.
                 */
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

                /**
                 * Reads null unless the response supplied user_pic.
                 */
                public String getUser_pic() {
                    return user_pic;
                }
            }
        }

        /**
         * A task with no users list and no expected_end_time. It adds can_enginner_grab, which the
         * sample sets to 0.
         */
        public static class NotAssignedTasksEntity {
            private int has_subtask;
            private int isrepeated;
            private String name;
            private int manager_added;
            private int speciaty_code_id;
            private int project_task_id;
            private int task_code_attr_id;
            /**
             * Spelled exactly as the sample key can_enginner_grab.
             */
            private int can_enginner_grab;

            public void setHas_subtask(int has_subtask) {
                this.has_subtask = has_subtask;
            }

            public void setIsrepeated(int isrepeated) {
                this.isrepeated = isrepeated;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setManager_added(int manager_added) {
                this.manager_added = manager_added;
            }

            public void setSpeciaty_code_id(int speciaty_code_id) {
                this.speciaty_code_id = speciaty_code_id;
            }

            public void setProject_task_id(int project_task_id) {
                this.project_task_id = project_task_id;
            }

            public void setTask_code_attr_id(int task_code_attr_id) {
                this.task_code_attr_id = task_code_attr_id;
            }

            public void setCan_enginner_grab(int can_enginner_grab) {
                this.can_enginner_grab = can_enginner_grab;
            }

            public int getHas_subtask() {
                return has_subtask;
            }

            public int getIsrepeated() {
                return isrepeated;
            }

            public String getName() {
                return name;
            }

            public int getManager_added() {
                return manager_added;
            }

            public int getSpeciaty_code_id() {
                return speciaty_code_id;
            }

            /**
             * Both task kinds carry project_task_id, and in the sample both hold 5.
             */
            public int getProject_task_id() {
                return project_task_id;
            }

            public int getTask_code_attr_id() {
                return task_code_attr_id;
            }

            public int getCan_enginner_grab() {
                return can_enginner_grab;
            }
        }
    }
}
