package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Task detail for one executor. The nested types are non-static, so each instance holds a
 * reference to an enclosing BqqExcuteTaskDetails and can only be created through one.
 */
public class BqqExcuteTaskDetails implements Serializable {

	public String bqq_task_user_id;//大任务执行人id
	public String bqq_task_id;
	public String bqq_main_task_id;
	public String item_seq;
	public String task_name;//	任务名
	/**
	 * The explicit 0 has the same effect as the default. An unset int here can't be told apart
	 * from a real 0.
	 */
	public int executor_type = 0; //int	执行人类型（应该可以忽略）
	public int executor_level;//	执行人级别
	public String executor_unit;//	执行人单位
	public String executor_title;//	执行人职务/职称
	public int critical;//	重要程度：0-非常重要、1-重要、2-普通、3-可缓
	public int has_child;//	判断：0-没下级、1-有下级
	public int is_end;//	判断：下达被退回（应该可以忽略）
	public int reasonable;//	不合理（应该可以忽略）
	public String parent_task_user_id;//	只有转发的时候才会传，和上个id一样
	public String executor_id;//	执行人id
	public String executor_name;//	执行人姓名
	public String apply_comment;//	申请原因
	public int apply_finish;//	申请完成情况：0-逾期、1-完成
	public double apply_money;//	申请款项
	public String apply_time;//	申请时间
	public String apply_cost_name;//	款项类别
	public String applicant;//	申请人id
	public String applicant_unit_name;//	申请人单位
	public String except_time;//	任务完成期限
	public String finish_time;//	完成时间
	public String desc;//	任务描述
	public String content;
	public String assign_time;//	派发时间
	public String reject_time;//	拒绝时间
	public int is_finish;//	下达完成情况
	public String main_name;//	所属任务名称
	public String reject_reason;//	拒绝原因
	public String assign_desc;//	派发意见
	
	/**
	 * Inside this class, File means the nested type below, not java.io.File. Use the full name for
	 * the platform class.
	 */
	public List<File> files;
	public List<TaskFile> taskFiles;
	public Assigner assigner;

	public class TaskFile implements Serializable{
		public String user_id;
		public String bqq_task_id;
		public String name;//	文件名称
		public String insert_time;//	上传时间
		public String bqq_task_user_id;
		public String bqq_task_mime_id;//	id
		public String mime;//	路径
		/**
		 * TaskFile marks sharing in two fields, checked1 and checked2, where File uses a single
		 * checked.
		 */
		public int type;//	类型：图片:1、音频:2、视频:3  如果是0表示白板后新写的
		public int kind;//	用途：2、情况说明.3、任务报告.4、总结报告.
		public int checked1;//	是否内网共享1-是0-否
		public int checked2;//	是否外网共享1-是0-否
		public boolean isSelect = false;//	用于单选回复
	}

	public class File implements Serializable{
		public String user_id;
		public String bqq_task_id;
		public String name;//	文件名称
		public String insert_time;//	上传时间
		public String bqq_task_user_id;
		public String bqq_task_mime_id;//	id
		public String mime;//	路径
		public int type;//	类型:1、图片 2语音3视频
		public int kind;//	用途：1、日志附件、2、情况说明.3、任务报告.4、总结报告.
		public int checked;//	是否共享
		public boolean isSelect = false;//	用于单选回复

	}
	public class Assigner implements Serializable{
		public String user_id;//	派发领导id
		public String user_name;//	派发领导姓名
		public String user_unit;//	派发领导单位
		public String user_title;//	派发领导职务/职称
	}


}
