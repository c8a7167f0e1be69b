/*
 * Holds the detail of one inspection record: a single PatrolDetailBean with the record's own
 * fields, a rectification section, and three lists for its questions, checking users and
 * rectifying users. Each question in turn carries its danger reasons and two lists of media
 * entries, one for rectification and one for checking. Every type implements Serializable so the
 * whole tree can go through Java serialization together. Dates, statuses and ids are all kept as
 * Strings, so comparing or sorting them needs parsing by the caller.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class QualityInspectionDetailBean implements Serializable {


    public PatrolDetailBean patrolDetails;

    /**
     * Static nested, so it can be built without an outer QualityInspectionDetailBean instance;
     * fields are public with no accessors.
     */
    public static class PatrolDetailBean implements Serializable {

        public String titile;
        public String describe;
        public String be_patrol_user;
        public String patrol_id;
        public String status;
        public String patrol_type;

        public String project_group_name;
        public String project_group_id;
        public String be_patrol_user_name;
        public String insert_unit_img;
        public String insert_unit_name;
        public String insert_unit_type;
        public String insert_unit;
        public String insert_user;
        public String insert_user_name;
        public String patrol_number;
        public String rectification_titile;
        public String rectification_describe;
        public String rectification_time;
        public String rectification_sign_time;
        public String sign_time;
        public String sign_mime;
        public String sign_user;
        public String sign_user_name;
        public String finish_time;
        public String finish_user;
        public String rectification_sign;
        /**
         * Kept as a String like every other date here, so this class enforces no format.
         */
        public String patrol_date; //巡检日期;
        //整改签名人姓名
        public String rectification_sign_user_name;
        //整改签名人ID
        public String rectification_sign_user;
        public String rectification_insert_unit;
        public String rectification_insert_user;
        public String rectification_insert_user_name;
        public String rectification_insert_unit_name;
        public String rectification_insert_unit_img;
        public String rectification_insert_time;
        //整改意见
        public String rectification_idea;
        public String insert_time;

        public String check_form;
        public String rectification_form;

        public String rectification_number;

        /**
         * These three lists stay null when not set; nothing here creates an empty list, so check
         * for null before iterating.
         */
        public List<QuestionBean> questionLists;
        public List<CheckUser> checkUsers;
        public List<RectificationUser> rectificationUsers;

        public static class QuestionBean implements Serializable {

            public String rectification_user_name;
            public String insert_user_name;
            public String insert_user;
            public String rectification_user;
            public String patrol_id;
            public String insert_time;
            public String question_type_name;
            public String rectification_time;
            public String question_type_id;
            public String location;
            //整改意见
            public String rectification_describe;
            //是否选中
            public boolean isSelected;
            public String patrol_question_id;
            public String question_describe;
            /**
             * 巡检问题类型
             */
            public List<ReasonBean> dangerReason;
            /**
             * The two media types share the same four fields but are distinct classes, so a
             * rectification entry cannot go into checkMimes without conversion.
             */
            public List<RectificationMimeBean> rectificationMimes;
            public List<CheckMimeBean> checkMimes;

            public static class RectificationMimeBean implements Serializable{
                public String name;
                public String type;
                public String mime;
                public String patrol_question_mime_id;
            }

            public static class CheckMimeBean implements Serializable{
                public String name;
                public String type;
                public String mime;
                public String patrol_question_mime_id;
            }


            public static class ReasonBean implements Serializable{

                public String type_name;
                public String safety_danger_type_id;
                /**
                 * Held as a String, not a boolean, so a caller testing it compares text.
                 */
                public String is_choose;

            }

        }


        /**
         * RectificationUser and CheckUser have identical fields but are separate types, so a list
         * of one cannot be assigned to a field of the other.
         */
        public static class RectificationUser implements Serializable{
            public String excutor_id;
            public String excutor_type;
            public String excutor_name;
        }

        public static class CheckUser implements Serializable{
            public String excutor_id;
            public String excutor_type;
            public String excutor_name;
        }

    }
}
