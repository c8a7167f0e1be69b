/*
 * Holds one completion-acceptance response as plain mutable objects: an error code plus a
 * MsgEntity payload that groups lists of acceptance items, tasks, plans, projects and task users
 * with their ids and flags. Nothing here parses, validates or computes anything; each getter hands
 * back the stored field and each setter overwrites it. Every field is also public, so direct field
 * writes skip the setters entirely. All nested classes are non-static inner classes, so each
 * instance needs an enclosing one: a TaskEntity is created from a MsgEntity, which in turn is
 * created from a CompletionAcceptanceInfo.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class CompletionAcceptanceInfo {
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
	 * No code here reads errcode, so a fresh object reports 0 until something sets it.
	 */
	public int errcode;
	/**
	 * msg stays null until set, so check it before reading any payload field.
	 */
	public MsgEntity msg;

	/**
	 * Inner class: build it with outer.new MsgEntity(); each instance keeps a hidden reference to
	 * its CompletionAcceptanceInfo.
	 */
	public class MsgEntity {
		public Manager manager;

		/**
		 * None of the lists in this class is initialised, so each is null until assigned. The
		 * getters return the same list object, not a copy, so adding to a returned list changes
		 * this payload.
		 */
		public List<ComAccsEntity> comAccLists;
		public List<TaskEntity> taskLists;
		public int task_id;
		/**
		 * A value of 0 matches neither listed code; it is what the field reads when it was never
		 * set.
		 */
		public int group; // 是否有下一级 1:没有 2：有
		public int is_develop; // 是否有任务开发 1:无 2：有
		public List<PlanListEntity> planList;
		/**
		 * That 0 is also the int default, so an unset field and a task outside a specialty read
		 * the same.
		 */
		public int plan_task_id;// 专业计划任务id 只在专业下面用到 其它任务该值为0

		public List<TaskUserLists> getTaskUserLists() {
			return taskUserLists;
		}

		public void setTaskUserLists(List<TaskUserLists> taskUserLists) {
			this.taskUserLists = taskUserLists;
		}

		public List<TaskUserLists> taskUserLists;

		public void setManager(Manager manager) {
			this.manager = manager;
		}

		public Manager getManager() {
			return manager;
		}

		public void setPlanList(List<PlanListEntity> planList) {
			this.planList = planList;
		}

		public List<PlanListEntity> getPlanList() {
			return planList;
		}

		public int getPlan_task_id() {
			return plan_task_id;
		}

		public void setPlan_task_id(int plan_task_id) {
			this.plan_task_id = plan_task_id;
		}

		public List<ProjectListsEntity> projectLists;

		public List<ProjectListsEntity> getProjectLists() {
			return projectLists;
		}

		public void setProjectLists(List<ProjectListsEntity> projectLists) {
			this.projectLists = projectLists;
		}

		public List<ComAccsEntity> getComAccLists() {
			return comAccLists;
		}

		public void setComAccLists(List<ComAccsEntity> comAccLists) {
			this.comAccLists = comAccLists;
		}

		public List<TaskEntity> getTaskLists() {
			return taskLists;
		}

		public void setTaskLists(List<TaskEntity> taskLists) {
			this.taskLists = taskLists;
		}

		public int getTask_id() {
			return task_id;
		}

		public void setTask_id(int task_id) {
			this.task_id = task_id;
		}

		/**
		 * Inner class of MsgEntity, so creating one needs a MsgEntity instance.
		 */
		public class ProjectListsEntity {

			public String name;
			public int project_id;
			public boolean isChecked; // 是否是默认选项
			public int type; // 1为单位或者个人，2为子个人

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}

			/**
			 * The field is isChecked but the accessors are getChecked and setChecked, so
			 * bean-style property lookup sees a property named checked, not isChecked.
			 */
			public boolean getChecked() {
				return isChecked;
			}

			public void setChecked(boolean checked) {
				isChecked = checked;
			}

			public int getProject_id() {
				return project_id;
			}

			public void setProject_id(int project_id) {
				this.project_id = project_id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

		}

		public class TaskEntity {
			public int com_acceptance_task_item_id;// com_acceptance_plan_task_item_id
			public int com_acceptance_task_id;// com_acceptance_plan_task_id
			public String name;
			public int is_repeate;// 重复类型字段。1代表按次数重复；2代表按天重复
			public int repeat;// 重复次数（如果有的话）

			/**
			 * is_node is a String even though its codes are digits, so test it with a string
			 * comparison, e.g. "2".equals(task.getIs_node()), not an int comparison.
			 */
			public String getIs_node() {
				return is_node;
			}

			public void setIs_node(String is_node) {
				this.is_node = is_node;
			}

			public String is_node; //1：正常 2：时间节点
			/**
			 * The status codes listed above getStatus apply to TaskEntity only; PlanListEntity and
			 * TaskUserLists each document their own status codes, so the same number means
			 * different states across these classes.
			 */
			public int status;
			public int is_custome;// 1是自定义子节点，0不是。
			public boolean ischeck;

			/**
			 * Named ischeck() with no get or is prefix, so bean-style lookup will not pair it with
			 * setIscheck; callers must use this exact name.
			 */
			public boolean ischeck() {
				return ischeck;
			}

			public void setIscheck(boolean ischeck) {
				this.ischeck = ischeck;
			}

			public int getRepeat() {
				return repeat;
			}

			public void setRepeat(int repeat) {
				this.repeat = repeat;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			// 状态 0未签收，1已签收，4转办，5整改回复，6重新指派，7正常结束，8逾期一次结束，9逾期多次结束',
			public int getStatus() {
				return status;
			}

			public void setStatus(int status) {
				this.status = status;
			}

			public int getIs_custome() {
				return is_custome;
			}

			public void setIs_custome(int is_custome) {
				this.is_custome = is_custome;
			}

			public int getIs_repeate() {
				return is_repeate;
			}

			public void setIs_repeate(int is_repeate) {
				this.is_repeate = is_repeate;
			}

			public int getCom_acceptance_task_id() {
				return com_acceptance_task_id;
			}

			public void setCom_acceptance_task_id(int com_acceptance_task_id) {
				this.com_acceptance_task_id = com_acceptance_task_id;
			}

			/**
			 * Lower-case c after get and set: these two accessors must be called with exactly this
			 * spelling.
			 */
			public int getcom_acceptance_task_item_id() {
				return com_acceptance_task_item_id;
			}

			public void setcom_acceptance_task_item_id(int com_acceptance_task_item_id) {
				this.com_acceptance_task_item_id = com_acceptance_task_item_id;
			}

		}

		public class PlanListEntity {
			public int com_acceptance_id;
			public int create_user; // 1/已创建 0/未创建
			public int status; // 0 新建 ；1进行中 2完成 3作废
			public int assign_task; // 是否指派过任务 1 没有 2 有
			public int confirm_task;//是否指派确认中任务 1 没有 2 有
			/**
			 * task_count is only stored; nothing here derives it from the length of any list.
			 */
			public int task_count; // 发布任务总数
			public int com_acceptance_plan_id;
			/**
			 * projects and projectIds are separate Strings with separate setters, and nothing here
			 * keeps the two consistent with each other.
			 */
			public String projects;
			public String projectIds;
			/**
			 * All four times are raw Strings; nothing here parses or compares them, so callers
			 * handle null and the format themselves.
			 */
			public String actual_start_time;
			public String except_start_time;
			public String except_end_time;
			public String actual_end_time;
			public String name;

			public void setProjectIds(String projectIds) {
				this.projectIds = projectIds;
			}

			public String getProjectIds() {
				return projectIds;
			}

			public void setAssign_task(int assign_task) {
				this.assign_task = assign_task;
			}

			public int getAssign_task() {
				return assign_task;
			}
			
			public void setConfirm_task(int confirm_task) {
				this.confirm_task = confirm_task;
			}

			public int getConfirm_task() {
				return confirm_task;
			}
			
			public void setTask_count(int task_count) {
				this.task_count = task_count;
			}

			public int getTask_count() {
				return task_count;
			}

			public void setStatus(int status) {
				this.status = status;
			}

			public int getStatus() {
				return status;
			}

			public void setActual_end_time(String actual_end_time) {
				this.actual_end_time = actual_end_time;
			}

			public String getActual_end_time() {
				return actual_end_time;
			}

			public void setCom_acceptance_plan_id(int com_acceptance_plan_id) {
				this.com_acceptance_plan_id = com_acceptance_plan_id;
			}

			public int getCom_acceptance_plan_id() {
				return com_acceptance_plan_id;
			}

			public void setProjects(String projects) {
				this.projects = projects;
			}

			public String getProjects() {
				return projects;
			}

			public void setActual_start_time(String actual_start_time) {
				this.actual_start_time = actual_start_time;
			}

			public String getActual_start_time() {
				return actual_start_time;
			}

			public void setExcept_start_time(String except_start_time) {
				this.except_start_time = except_start_time;
			}

			public String getExcept_start_time() {
				return except_start_time;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getName() {
				return name;
			}

			public void setCreate_user(int create_user) {
				this.create_user = create_user;
			}

			public int getCreate_user() {
				return create_user;
			}

			public void setExcept_end_time(String except_end_time) {
				this.except_end_time = except_end_time;
			}

			public String getExcept_end_time() {
				return except_end_time;
			}

			public void setCom_acceptance_id(int com_acceptance_id) {
				this.com_acceptance_id = com_acceptance_id;
			}

			public int getCom_acceptance_id() {
				return com_acceptance_id;
			}

		}

		/**
		 * number has no getter or setter, so it is read and written only through the public field.
		 */
		public class StatusNumberEntity {
			public int status;
			public int number;

			public int getStatus() {
				return status;
			}

			public void setStatus(int status) {
				this.status = status;
			}

		}

		public class TaskUserLists {
			public String user_name;
			public String unit_name;
			/**
			 * plan_end_time is an int here but a String in ComAccsEntity and in the search task
			 * list, so values moving between them need a conversion.
			 */
			public int plan_end_time;
			public int status; // 1进行中 2 退回整改 3退回修改 4验收通过 5转办
			public int com_acceptance_task_user_id;
			/**
			 * is_finish has no accessor and is reached only through the public field.
			 */
			public int is_finish; // 是否过期 1否 2是；超过截止日期+一天,超过就为2

			public void setUser_name(String user_name) {
				this.user_name = user_name;
			}

			public String getUser_name() {
				return user_name;
			}

			public void setUnit_name(String unit_name) {
				this.unit_name = unit_name;
			}

			public String getUnit_name() {
				return unit_name;
			}

			public void setPlan_end_time(int plan_end_time) {
				this.plan_end_time = plan_end_time;
			}

			public int getPlan_end_time() {
				return plan_end_time;
			}

			public void setStatus(int status) {
				this.status = status;
			}

			public int getStatus() {
				return status;
			}

			public void setCom_acceptance_task_user_id(
					int com_acceptance_task_user_id) {
				this.com_acceptance_task_user_id = com_acceptance_task_user_id;
			}

			public int getCom_acceptance_task_user_id() {
				return com_acceptance_task_user_id;
			}

		}
	}

	/**
	 * Inner class of CompletionAcceptanceInfo itself, not of MsgEntity, so it is created from the
	 * outer object even though MsgEntity.comAccLists holds these.
	 */
	public class ComAccsEntity {
		public int com_acceptance_id;
		public int project_group_id;
		public int com_acceptance_item_id;
		public String name;
		public String actual_start_time;
		public String plan_start_time;
		public String plan_end_time;
		public String actual_end_time;
		public String image;

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public int getCom_acceptance_id() {
			return com_acceptance_id;
		}

		public void setCom_acceptance_id(int com_acceptance_id) {
			this.com_acceptance_id = com_acceptance_id;
		}

		public int getProject_group_id() {
			return project_group_id;
		}

		public void setProject_group_id(int project_group_id) {
			this.project_group_id = project_group_id;
		}

		public int getCom_acceptance_item_id() {
			return com_acceptance_item_id;
		}

		public void setCom_acceptance_item_id(int com_acceptance_item_id) {
			this.com_acceptance_item_id = com_acceptance_item_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getActual_start_time() {
			return actual_start_time;
		}

		public void setActual_start_time(String actual_start_time) {
			this.actual_start_time = actual_start_time;
		}

		public String getPlan_start_time() {
			return plan_start_time;
		}

		public void setPlan_start_time(String plan_start_time) {
			this.plan_start_time = plan_start_time;
		}

		public String getPlan_end_time() {
			return plan_end_time;
		}

		public void setPlan_end_time(String plan_end_time) {
			this.plan_end_time = plan_end_time;
		}

		public String getActual_end_time() {
			return actual_end_time;
		}

		public void setActual_end_time(String actual_end_time) {
			this.actual_end_time = actual_end_time;
		}
	}
}
