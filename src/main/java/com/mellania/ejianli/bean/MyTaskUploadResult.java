/*
 * Describes one task in full, all in public fields: ids, flags, timing strings, people, files,
 * templates, linked drawings, inspection results, and a main-task and child-task view. Only id has
 * accessors, and toString prints a chosen subset. Template, TemplateFile, DrawFile and InspectFile
 * are static and can stand alone; the other nested types are inner and need an enclosing result to
 * be built. None declares a serialVersionUID, so the stream ID is derived from the class shape,
 * and adding or removing a field stops earlier serialized copies from reading back.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class MyTaskUploadResult implements Serializable {
	
	/**
	 * TaskUploadFile serves both files and replyFiles; every list field here stays null until
	 * assigned.
	 */
	public List<TaskUploadFile> files;
	public int id;
	/**
	 * An int here but a String in User and MainTask, so matching across them needs a conversion.
	 */
	public int user_task_id;// 任务表主键
	public int user_id;// 主负责人id
	public int type;// 任务类型
	public int assign_type;// 任务分配类型
	public String expected_end_time;
	public String real_finish_time;

	/**
	 * A String here and in ChildTask, but an int in MainTask.
	 */
	public String project_task_id;// 任务代码id
	public int is_start;// 是否启动
	public int is_finish;// 是否完成
	public String name;// 任务代码名
	public String task_name;// 任务名
	public int task_finish;// 完成任务的数量
	public String result;// 任务结果

	public int is_subtask;// 是否是子任务，还有父任务
	public String assign_time;// 任务分配时间
	public String assign_comment;
	public String update_time;// 更新时间
	public String finish_time;// 实际完成时间

	public boolean isSelectTaskDes = false;// 是否显示任务描述
	public int has_notice;// 是否存在预警，预警包含超过预计时间未完成
	public List<User> users;// 责任人
	public List<Template> templates;// 临时模板组合

	public MainTask mainTask;
	public List<ChildTask> childTasks;

	public int need_img;// 是否需要图片
	public int need_audio;// 是否需要音频
	public int need_video;// 是否需要视频
	public int can_enginner_grab;
	public int required_doc_status;//是否要提交表单
	public String code_name;//任务名称标识
	public String acceptance_standards_type;//验收标准的类型 2自定义
	public String acceptance_standards_name;//自定义的验收标准名称
	public String acceptance_standards;//验收标准
	public String assign_user;//任务来源id
	public String assign_user_name;//任务来源name
	public String template_detail_api;

	public int constructor_visible;//是否可见
	public List<DrawFile> maps;//关联图纸文件
	public int is_task;//是否是 1任务 2质量安全
	public int manager_confirmed;
	public String confirmed_time;
	public List<InspectFile> inspectFiles;//质量安全文件
	public List<TaskUploadFile> replyFiles;//整改回复
	public List<JianweiTemplate> bj_mimes;
	public TemplateSignStatus inspectTemplateSignStatus;
	public List<LinkTaskFLoor> linkTasks;
	public int main_code_type;
	public MyShare myShare;
	public String inspection_user;
	public String inspection_comment;
	public String inspection_time;
	public int inspection_status;
	public String inspection_reject_cause;
	public String inspection_reject_time;
	public String inspection_user_name;
	public String inspection_reject_user_name;

	/**
	 * The only field with accessors; they read and write the public id field, so direct access and
	 * these methods see the same value.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// Prints only part of the fields. Lists render through their own toString, so Template and
		// TemplateFile entries come out readable, while User, ChildTask and MainTask show the
		// default class-and-hash form. A null list prints as null.
		return "MyTaskUploadResult [id=" + id + ", user_task_id="
				+ user_task_id + ", user_id=" + user_id + ", type=" + type
				+ ", project_task_id=" + project_task_id + ", is_start="
				+ is_start + ", is_finish=" + is_finish + ", name=" + name
				+ ", task_name=" + task_name + ", task_finish=" + task_finish
				+ ", expected_end_time=" + expected_end_time + ", result="
				+ result + ", is_task=" + is_task + ", is_subtask="
				+ is_subtask + ", assign_time=" + assign_time
				+ ", update_time=" + update_time + ", has_notice=" + has_notice
				+ ", files=" + files + ", templates=" + templates + ", users="
				+ users + ", mainTask=" + mainTask + ", childTasks="
				+ childTasks + "]";
	}

	/**
	 * 子任务
	 */
	public class ChildTask implements Serializable {
		/**
		 * These fields share names with the enclosing result but hold separate values; nothing
		 * keeps the two in step.
		 */
		public int user_id;
		public int user_task_id;// 用户任务id
		public int type;
		public String name;
		public int is_finish;
		public int is_start;
		public int is_task;
		public String expected_end_time;
		public String assign_time;
		public int is_subtask;
		public String update_time;
		public String task_name;
		public String result;
		public String project_task_id;
	}

	/**
	 * 责任人
	 */
	public class User implements Serializable {
		public String user_id;
		public String user_task_id;// 用户任务id
		public int type;// 任务类型 1-紧急 2-重要
		public String name;// 名称
		public int is_finish;// 是否完成
		public String user_pic;// 用户头像
	}

	/**
	 * 主任务
	 */
	public class MainTask implements Serializable {
		public String user_task_id;// 用户任务id
		/**
		 * assign_time, expected_end_time and update_time are ints here, while the enclosing result
		 * holds the same names as Strings, so values can't be copied across without conversion.
		 */
		public int assign_time;
		public int user_id;
		public int type;// 任务类型
		public int is_start;
		public int project_task_id;// 任务id
		public int is_finish;
		public String name;// 任务名称
		public int expected_end_time;// 预计完成时间
		public int update_time;
		public String result;
		public int is_task;
		public int is_subtask;
	}

	/**
	 * 临时模板文件
	 */
	public static class Template implements Serializable {
		public String name;
		public int template_id;// 模板id
		public String file;// 模板地址
		public List<TemplateFile> mimes;// 模板文件
		/**
		 * Starts false; toString leaves it out, as it does template_type_id.
		 */
		public boolean isSelect;
		public String template_type_id;

		@Override
		public String toString() {
			// Embeds mimes through TemplateFile.toString, so the whole template tree prints as one
			// string.
			return "Template [template_id=" + template_id + ", file=" + file
					+ ", name=" + name + ", mimes=" + mimes + "]";
		}

		/**
		 * 模板文件
		 */
		public static class TemplateFile implements Serializable {
			public String mime;
			public int task_mime_id;// 文件id
			public String name;// 文件名称
			public int type;// 文件类型
			public String project_task_id ;
			public String template_id ;
			public String template_type_id;
			public String template_type_name;
			/**
			 * isSelect and isFromCopy both start false; toString shows isSelect but leaves out
			 * isFromCopy, name and the two template type fields.
			 */
			public boolean isSelect = false;
			public boolean isFromCopy = false;

			@Override
			public String toString() {
				return "TemplateFile [task_mime_id=" + task_mime_id
						+ ", template_id=" + template_id + ", mime=" + mime
						+ ", type=" + type + ", project_task_id="
						+ project_task_id + ", isSelect=" + isSelect + "]";
			}

		}
	}

	/**
	 * Static, so it can be built and serialized on its own, without an enclosing result.
	 */
	public static class DrawFile implements Serializable{
		public String template_type_id;/*模板Id*/
		public String mime;/*图纸*/
		public String mime_name;/*图纸名称*/
		public String file_id;/*文件夹*/
		public int mime_type;/*文件类型*/
		public int file_type;/*文件类型1电信图纸2审图报告*/
		public int is_with;/*是否可清单下发选项的 （2）审图报告不可以做选项*/
		/**
		 * page1_height and page1_width are plain ints that read zero when unset, so any ratio
		 * computed from them must guard against dividing by zero.
		 */
		public int page1_height;//首页图高度
		public int page1_width;//首页图宽度
		public String page1_img;//首页图
	}

	public static class InspectFile implements Serializable{
		public String mime;
		public String name;
		public String template_id;
		public String sign_jlf;
		public String sign_sgf;
		public int type;//0-表单 1-图片
		public int unit_type;//1-建设方 3-监理方
		public String insert_time;
		public String ins_tmp_type_id;//质量安全模板id
		public String inspet_sign_status;//质量安全模板状态
		public String template_type_id;
		public String template_type_name;
		public String template_nam;
		public String task_mime_id;
	}

	/**
	 * Two plain counters; nothing here keeps no_sign_count at or below total.
	 */
	public class TemplateSignStatus implements Serializable{
		public int total;
		public int no_sign_count;
	}

	public class JianweiTemplate implements Serializable{
		public String bj_mime_id;
		public String mime_name;
		public String module_fk_id;
		public String special_detail_url;
		public String special_modify_url;
		public String module_code;
		public String bj_template_id;
		public String report_time;
		public String standard_id;
		public String insert_time;
		public String id_value;
		public int report_status;
	}
	
	public class MyShare implements Serializable{
		public int share_status;
		public String task_share_id;
		public int share_type;
	}

}
