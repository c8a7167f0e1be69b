/*
 * Holds one page of questions with paging counts, each question giving its reply, audit and insert
 * times, title, content, auditor, status and a selection flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetQuestions implements Serializable {


    /**
     * totalRecorder : 3
     * totalPage : 1
     * curPage : 1
     * questions : [{"reply_time":"2018-08-06 18:54:27","auditor_time":"2018-08-06 18:44:21","title":"ohhh1","content":"finenennenenennene","insert_time":"2018-08-06 18:30:27","auditor_user":"010401","status":"S","tendering_question_id":"1","is_selected":false},{"reply_time":"2018-08-06 19:01:56","auditor_time":"2018-08-06 18:44:21","title":"ohhh2","content":"finenennenenennene","insert_time":"2018-08-06 18:40:33","auditor_user":"010401","status":"S","tendering_question_id":"2","is_selected":false},{"reply_time":"2018-08-06 18:37:03","auditor_time":"2018-08-06 18:44:21","title":"adasdsaa","content":"adasdasdasdsadsadasdsad","insert_time":"2018-08-06 18:30:30","auditor_user":"010401","status":"C","tendering_question_id":"3","is_selected":true}]
     */

    public int totalRecorder;
    /**
     * The sample has totalRecorder 3, totalPage 1 and curPage 1, so pages count from 1 and one
     * page held all three.
     */
    public int totalPage;
    public int curPage;
    public List<Question> questions;

    public class Question implements Serializable {
        /**
         * reply_time : 2018-08-06 18:54:27
         * auditor_time : 2018-08-06 18:44:21
         * title : ohhh1
         * content : finenennenenennene
         * insert_time : 2018-08-06 18:30:27
         * auditor_user : 010401
         * status : S
         * tendering_question_id : 1
         * is_selected : false
         */

        public String reply_time;
        public String auditor_time;
        public String title;
        public String content;
        public String insert_time;
        public String auditor_user;
        /**
         * status varies per question in the sample: S for two and C for the third.
         */
        public String status;
        public String tendering_question_id;
        /**
         * The only boolean in Question; it reads false until set, and the sample sets it true for
         * just one of three.
         */
        public boolean is_selected;
    }
}
