/*
 * Holds one task with its status, key-point flag, assignment state, three numbered post slots and
 * a list of replies. Every field except the reply list is a string.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetBqqSeq1Task implements Serializable{
    public Task task;

    public class Task implements Serializable {
        public String bqq_task_id;
        public String name;
        public String bqq_main_task_id;
        public String main_name;
        public String item_seq;
        public String status;   //2：已分配；3：已完成
        public String critical;     //是否关键点 1:是 0：否

        //1:新增 2：修改资料
        public String is_assign;

        /**
         * Because task_assign is a String, a range test such as the <= 2 rule below needs
         * Integer.parseInt first, and a null or non-numeric value makes that call throw. For
         * example, "-4" parses to -4, which passes <= 2.
         */
        public String task_assign;       //<6.未编制，拒绝专监编制或修改资料。可编辑,可取消;5:专监新增或修改，待指派部门甲方审核.可编辑或取消;-4:修改后，专监同意修改。可编辑或取消;-3:拒绝修改，修改专监同意。可编辑或取消;4：提报编制，已无可用编制通道.不可编辑不可取消,可重派;3：提报编制，分配通道.不可编辑不可取消，可重派;2：部分编制，待其他通道编制。不可编辑不可取消，可重派;1：编制完成，等待专监评核。不可编辑不可取消，可重派。0:已重派.
        // <= 2  ----- 重派是显示
        //3,5,-3 --- 是否显示点击进入详情

        public String task_post1;
        public String task_post1_name;
        public String task_post2;
        public String task_post2_name;
        public String task_post3;
        public String task_post3_name;




        /**
         * Each postN value has matching desc, name, time and unit_id fields, so slot N is read
         * from five fields together.
         */
        public String post1;      //0:未提报 1:已提报 2：已编制 3：已评核
        public String post1_desc;
        public String post1_name;
        public String post1_time;
        public String post1_unit_id;
        public String post2;
        public String post2_desc;
        public String post2_name;
        public String post2_time;
        public String post2_unit_id;
        public String post3;
        public String post3_desc;
        public String post3_name;
        public String post3_time;
        public String post3_unit_id;

        //处理结果  2：同意 3：不同意
        public String result;
        public String post3_status;
        public List<Reply> replys;

        /**
         * Inner class, so a Reply exists only through a Task instance.
         */
        public class Reply implements Serializable {
            public String bqq_task_reply_id;
            public String user_id;
            public String name;
            public String content;
            public String post;
            public String time;
            public String opt;
        }
    }
}
