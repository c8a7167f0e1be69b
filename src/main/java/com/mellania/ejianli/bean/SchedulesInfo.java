/*
 * Holds a paged list of schedule summaries inside a response wrapper: an error code and a message
 * object with paging counters and the schedule list. Unlike ScheduleInfo, all fields are private,
 * so every value passes through a getter or setter, and the nested classes are static, so they can
 * be built on their own. Nothing checks the counters against the size of the list.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class SchedulesInfo {
    /**
     * Error code of the response, held next to msg. Both stay at their defaults, 0 and null, until
     * their setters are called.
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

    /**
     * Paging block. totalRecorder, curPage and totalPage are stored as given, so a caller working
     * out whether more pages exist must compare curPage with totalPage itself. For example,
     * curPage 2 of totalPage 3 leaves one more page.
     */
    public static class MsgEntity {
        private int totalRecorder;
        private int curPage;
        private int totalPage;
        /**
         * Stays null, not empty, when no list is set, so a loop over getSchedules() needs a null
         * check first.
         */
        private List<SchedulesEntity> schedules;

        public void setTotalRecorder(int totalRecorder) {
            this.totalRecorder = totalRecorder;
        }

        public void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setSchedules(List<SchedulesEntity> schedules) {
            this.schedules = schedules;
        }

        public int getTotalRecorder() {
            return totalRecorder;
        }

        public int getCurPage() {
            return curPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<SchedulesEntity> getSchedules() {
            return schedules;
        }

        /**
         * One schedule row in the list. It carries the same kinds of fields as the detail in
         * ScheduleInfo, but with different Java types for some of them.
         */
        public static class SchedulesEntity {
            private int schedule_id;
            /**
             * Held as a string here, whereas the detail view stores real_finish_time as an int.
             */
            private String real_finish_time;
            /**
             * Finish flag held as an int, with a default of 0 when it is never set.
             */
            private int is_finish;
            private String name;
            private int month;
            /**
             * Held as an int alongside month, week and year. Nothing in this class decides which
             * of those fields applies to a row.
             */
            private int month_or_week;
            private int year;
            /**
             * delay and expected_end_time are strings here but ints in ScheduleInfo, so code
             * moving values between the two classes must convert them.
             */
            private String delay;
            private String expected_end_time;
            private String unit_name;
            /**
             * The week field is a string, unlike month and year, which are ints.
             */
            private String week;

            public void setSchedule_id(int schedule_id) {
                this.schedule_id = schedule_id;
            }

            public void setReal_finish_time(String real_finish_time) {
                this.real_finish_time = real_finish_time;
            }

            public void setIs_finish(int is_finish) {
                this.is_finish = is_finish;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setMonth(int month) {
                this.month = month;
            }

            public void setMonth_or_week(int month_or_week) {
                this.month_or_week = month_or_week;
            }

            public void setYear(int year) {
                this.year = year;
            }

            public void setDelay(String delay) {
                this.delay = delay;
            }

            public void setExpected_end_time(String expected_end_time) {
                this.expected_end_time = expected_end_time;
            }

            public void setUnit_name(String unit_name) {
                this.unit_name = unit_name;
            }

            public void setWeek(String week) {
                this.week = week;
            }

            public int getSchedule_id() {
                return schedule_id;
            }

            public String getReal_finish_time() {
                return real_finish_time;
            }

            public int getIs_finish() {
                return is_finish;
            }

            public String getName() {
                return name;
            }

            public int getMonth() {
                return month;
            }

            public int getMonth_or_week() {
                return month_or_week;
            }

            public int getYear() {
                return year;
            }

            public String getDelay() {
                return delay;
            }

            public String getExpected_end_time() {
                return expected_end_time;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public String getWeek() {
                return week;
            }
        }
    }
}
