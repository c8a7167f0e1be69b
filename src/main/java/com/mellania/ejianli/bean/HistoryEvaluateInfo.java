/*
 * Holds a paged list of appraisal records with an error code, in three nested levels. The outer
 * object carries errcode and a MsgEntity. MsgEntity carries the paging counters and the list, and
 * each AppraisalsEntity is one record. Every field is private and reached through a plain setter
 * and getter pair, with no logic, checks or defaults beyond Java's own, so each value is whatever
 * the caller last set.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class HistoryEvaluateInfo {

    /**
     * msg : {"totalRecorder":4,"curPage":1,"totalPage":1,"appraisals":[...]}
     * errcode : 0
     */

    private MsgEntity msg;
    /**
     * Primitive int, so it reads 0 until setErrcode is called; the sample in the comment above
     * also shows 0.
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
     * Paging block: totalRecorder, curPage and totalPage are stored as given. Nothing here checks
     * that curPage lies within 1..totalPage or that the list size agrees with the totals; in the
     * sample, four records fit on page 1 of 1.
     */
    public static class MsgEntity {
        /**
         * totalRecorder : 4
         * curPage : 1
         * totalPage : 1
         * appraisals : [...]
         */

        private int totalRecorder;
        private int curPage;
        private int totalPage;
        /**
         * Null until setAppraisals runs; the getter returns the same list reference, so changes
         * made through it are seen by every holder of this object.
         */
        private List<AppraisalsEntity> appraisals;

        public void setTotalRecorder(int totalRecorder) {
            this.totalRecorder = totalRecorder;
        }

        public void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setAppraisals(List<AppraisalsEntity> appraisals) {
            this.appraisals = appraisals;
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

        public List<AppraisalsEntity> getAppraisals() {
            return appraisals;
        }

        /**
         * One appraisal record. The fields appraiser_name, project_group_name and
         * appraiser_unit_name are not in the sample above, so they stay null when never set, while
         * the int fields start at 0.
         */
        public static class AppraisalsEntity {
            /**
             * appraise_star : 0
             * appraiser_unit_id : 10015
             * appraise_content :
             * appraiser_title : 总监理工程师
             * appraise_time : 1482904730
             * appraiser_user_id : 624
             */

            private int appraise_star;
            private int appraiser_unit_id;
            private String appraise_content;
            private String appraiser_name;
            private String appraiser_title;
            private String project_group_name;
            private String appraiser_unit_name;
            /**
             * Stored as a 32-bit int like the other numeric fields, so a value above
             * Integer.MAX_VALUE cannot be held here.
             */
            private int appraise_time;
            private int appraiser_user_id;

            public void setAppraise_star(int appraise_star) {
                this.appraise_star = appraise_star;
            }

            public void setAppraiser_unit_id(int appraiser_unit_id) {
                this.appraiser_unit_id = appraiser_unit_id;
            }

            public void setAppraise_content(String appraise_content) {
                this.appraise_content = appraise_content;
            }

            public void setAppraiser_name(String appraiser_name) {
                this.appraiser_name = appraiser_name;
            }

            public void setAppraiser_title(String appraiser_title) {
                this.appraiser_title = appraiser_title;
            }

            public void setProject_group_name(String project_group_name) {
                this.project_group_name = project_group_name;
            }

            public void setAppraiser_unit_name(String appraiser_unit_name) {
                this.appraiser_unit_name = appraiser_unit_name;
            }

            public void setAppraise_time(int appraise_time) {
                this.appraise_time = appraise_time;
            }

            public void setAppraiser_user_id(int appraiser_user_id) {
                this.appraiser_user_id = appraiser_user_id;
            }

            public int getAppraise_star() {
                return appraise_star;
            }

            public int getAppraiser_unit_id() {
                return appraiser_unit_id;
            }

            public String getAppraise_content() {
                return appraise_content;
            }

            public String getAppraiser_name() {
                return appraiser_name;
            }

            public String getAppraiser_title() {
                return appraiser_title;
            }

            public String getProject_group_name() {
                return project_group_name;
            }

            public String getAppraiser_unit_name() {
                return appraiser_unit_name;
            }

            public int getAppraise_time() {
                return appraise_time;
            }

            public int getAppraiser_user_id() {
                return appraiser_user_id;
            }
        }
    }
}
