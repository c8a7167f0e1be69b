/*
 * Holds one question with its title, content, status, the people and units that asked, replied and
 * audited, and their times. Attachments come as one list for the question and one for the reply,
 * whose element types have the same fields, plus a list of rejections. Each scalar is a String, so
 * ordering by time or checking status works on text. No serialVersionUID is declared, so Java
 * serialization derives one from the class shape, and any field change makes earlier serialized
 * copies unreadable.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetQuestion implements Serializable {


    /**
     * reply_mimes : [{"type":"REPLY","tendering_question_mime_id":"8","mime":"quality_mime/tendering/","insert_time":"2018-08-28 11:33:08","name":"a0d21d9f11d92630a3b85c38ff566b5a.jpg","mime_type":".jpg","tendering_question_id":"3"}]
     * reply_time : 2018-08-28 11:32:43
     * reply_opinion : 讨急急急
     * auditor_time : 2018-08-06 18:44:21
     * content : adasdasdasdsadsadasdsad
     * insert_time : 2018-08-06 18:44:21
     * insert_mime : [{"type":"QUESTION","tendering_question_mime_id":"6","mime":"quality_mime/tendering/","insert_time":"2018-08-28 10:49:42","name":"5042d2f4416ae31897ababa3af4a1bb2.jpg","mime_type":".jpg","tendering_question_id":"3"}]
     * tendering_id : 4
     * status : N
     * title : adasdsaa
     * tendering_question_id : 3
     */
    public String reply_time;
    public String reply_opinion;
    public String auditor_time;
    public String reply_name;
    public String insert_name;
    public String content;
    public String insert_time;
    public String auditor_user;
    public String tendering_id;
    public String reply_unit;
    /**
     * status is a one-letter code in the samples: N here, S or C in GetQuestions.
     */
    public String status;
    public String insert_unit;
    public String title;
    public String tendering_question_id;
    public List<ReplyMime> reply_mimes;
    /**
     * insert_mime has a singular name but is a list, like reply_mimes.
     */
    public List<InsertMime> insert_mime;
    public List<Reject> questionReject;

    /**
     * ReplyMime and InsertMime match field for field, yet a List<ReplyMime> can't be assigned to a
     * List<InsertMime> without copying.
     */
    public class ReplyMime implements Serializable {
        /**
         * type : REPLY
         * tendering_question_mime_id : 8
         * mime : quality_mime/tendering/
         * insert_time : 2018-08-28 11:33:08
         * name : a0d21d9f11d92630a3b85c38ff566b5a.jpg
         * mime_type : .jpg
         * tendering_question_id : 3
         */

        public String type;
        public String tendering_question_mime_id;
        public String mime;
        public String insert_time;
        public String name;
        public String mime_type;
        public String tendering_question_id;
    }

    public class InsertMime implements Serializable {
        /**
         * type : QUESTION
         * tendering_question_mime_id : 6
         * mime : quality_mime/tendering/
         * insert_time : 2018-08-28 10:49:42
         * name : 5042d2f4416ae31897ababa3af4a1bb2.jpg
         * mime_type : .jpg
         * tendering_question_id : 3
         */

        public String type;
        public String tendering_question_mime_id;
        public String mime;
        public String insert_time;
        public String name;
        public String mime_type;
        public String tendering_question_id;
    }

    /**
     * Each rejection carries both reject_user and reject_user_name, neither of which the sample
     * above shows.
     */
    public class Reject implements Serializable{
        /**
         * tendering_question_reject_id : 3
         * reject_time : 2018-09-03 17:51:14
         * reject_opinion : 重新答复
         * tendering_question_id : 11
         */

        public String tendering_question_reject_id;
        public String reject_time;
        public String reject_opinion;
        public String reject_user_name;
        public String tendering_question_id;
        public String reject_user;
    }
}
