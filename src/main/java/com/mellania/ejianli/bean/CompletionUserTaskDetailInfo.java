/*
 * Holds one parsed task-detail response: an int error code plus a Msg payload that carries the
 * task's own fields and several lists of nested records, namely three groups of file records,
 * executors, leaders and patronns. Every field is public and also has a plain getter and setter
 * that read or write that same field, so code may use either path and both see the same value. No
 * method checks, copies or converts anything. Until set, object fields stay null, int fields read
 * 0 and boolean fields read false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level wrapper. Both fields are public, so the accessors below are a convenience rather than
 * the only way in.
 */
public class CompletionUserTaskDetailInfo implements Serializable
{

	/**
	 * Reads 0 until set. This class gives no meaning to any value and does not check it against
	 * msg.
	 */
	public int errcode;
	/**
	 * Null until set, so code must check it before reading any task field through it.
	 */
	public Msg msg;

	public void setErrcode(int errcode)
	{
		this.errcode = errcode;
	}

	public int getErrcode()
	{
		return errcode;
	}

	public void setMsg(Msg msg)
	{
		this.msg = msg;
	}

	public Msg getMsg()
	{
		return msg;
	}

	/**
	 * Static nested class, so it can be created as new CompletionUserTaskDetailInfo.Msg() without
	 * a wrapper instance. Of the six record types nested inside it, only MobileMimes is static;
	 * the other five each need an enclosing Msg.
	 */
	public static class Msg implements Serializable
	{
		/**
		 * The three file lists, mobileMimes, repeatMimes and PCmimes, hold three separate element
		 * types. A list of one type cannot be assigned to another list's field even where their
		 * fields match.
		 */
		public List<MobileMimes> mobileMimes;

		/**
		 * All times in Msg are plain Strings. They are never parsed or compared here, so their
		 * format is whatever was stored.
		 */
		public String assign_time;
		/**
		 * These ids are ints, and an unset id also reads 0, so a 0 here cannot be told apart from
		 * a missing value.
		 */
		public int com_acceptance_task_id;
		public String assign_name;
		public int com_acceptance_task_user_id;
		public String confirm_time;

		public String desc;
		public String excutor_name;
		public String finish_time;
		/**
		 * is_end and is_upload are ints, not booleans. Nothing here limits them to 0 and 1.
		 */
		public int is_end;
		public int is_upload;

		/**
		 * Null until set. A null list and an empty list differ for any caller that loops over it
		 * without a check.
		 */
		public List<Executors> executors;

		public String name;
		public String plan_end_time;
		public String start_time;

		public String repeat_time;
		public int executor_id;
		/**
		 * projectIds and projects are single Strings rather than lists. Any splitting into
		 * separate entries is left to the caller.
		 */
		public String projectIds;
		public String projects;

		public String result;
		public List<RepeatMimes> repeatMimes;
		/**
		 * An int here, while user_type below is a String. Each Executors entry also has its own
		 * executor_type, which is separate from this one.
		 */
		public int executor_type;

		public List<Leaders> leaders;
		public List<PCmimes> PCmimes;
		public List<Patronns> patronns;
		/**
		 * An int with no range check. Any value, including negatives, is stored as given.
		 */
		public int status;
		public int assign_id;

		public String user_type;

		public String user_pic;
		public String unit_name;
		public String reject_reason;
		
		
		/**
		 * These accessors come before the declaration of task_leader_user_id further down. Java
		 * allows a field to be used before its declaration in a method body, so this order has no
		 * effect.
		 */
		public void setTask_leader_user_id(int task_leader_user_id) {
			this.task_leader_user_id = task_leader_user_id;
		}
		
		public int getTask_leader_user_id() {
			return task_leader_user_id;
		}

		/**
		 * An ordinary public int field declared between methods. It reads 0 until set.
		 */
		public int task_leader_user_id;
		public void setResult(String result)
		{
			this.result = result;
		}

		public String getResult()
		{
			return result;
		}

		public void setProjectIds(String projectIds)
		{
			this.projectIds = projectIds;
		}

		public String getProjectIds()
		{
			return projectIds;
		}

		public void setDesc(String desc)
		{
			this.desc = desc;
		}

		public String getDesc()
		{
			return desc;
		}

		public void setAssign_time(String assign_time)
		{
			this.assign_time = assign_time;
		}

		public String getAssign_time()
		{
			return assign_time;
		}

		public void setPlan_end_time(String plan_end_time)
		{
			this.plan_end_time = plan_end_time;
		}

		public String getPlan_end_time()
		{
			return plan_end_time;
		}

		public void setExcutor_name(String excutor_name)
		{
			this.excutor_name = excutor_name;
		}

		public String getExcutor_name()
		{
			return excutor_name;
		}

		public void setIs_end(int is_end)
		{
			this.is_end = is_end;
		}

		public int getIs_end()
		{
			return is_end;
		}

		public void setIs_upload(int is_upload)
		{
			this.is_upload = is_upload;
		}

		public int getIs_upload()
		{
			return is_upload;
		}

		/**
		 * Stores the list reference as given and does not copy it. Later changes to the passed
		 * list therefore show up through getExecutors().
		 */
		public void setExecutors(List<Executors> executors)
		{
			this.executors = executors;
		}

		public List<Executors> getExecutors()
		{
			return executors;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		public void setMobileMimes(List<MobileMimes> mobileMimes)
		{
			this.mobileMimes = mobileMimes;
		}

		/**
		 * Returns the field itself, not a copy. Adding to or removing from the returned list
		 * changes this Msg.
		 */
		public List<MobileMimes> getMobileMimes()
		{
			return mobileMimes;
		}

		public void setUser_pic(String user_pic)
		{
			this.user_pic = user_pic;
		}

		public String getUser_pic()
		{
			return user_pic;
		}

		public void setStatus(int status)
		{
			this.status = status;
		}

		public int getStatus()
		{
			return status;
		}

		public void setUser_type(String user_type)
		{
			this.user_type = user_type;
		}

		public String getUser_type()
		{
			return user_type;
		}

		public void setCom_acceptance_task_user_id(int com_acceptance_task_user_id)
		{
			this.com_acceptance_task_user_id = com_acceptance_task_user_id;
		}

		public int getCom_acceptance_task_user_id()
		{
			return com_acceptance_task_user_id;
		}

		public void setFinish_time(String finish_time)
		{
			this.finish_time = finish_time;
		}

		public String getFinish_time()
		{
			return finish_time;
		}

		public void setAssign_name(String assign_name)
		{
			this.assign_name = assign_name;
		}

		public String getAssign_name()
		{
			return assign_name;
		}

		public void setRepeat_time(String repeat_time)
		{
			this.repeat_time = repeat_time;
		}

		public String getRepeat_time()
		{
			return repeat_time;
		}

		public void setLeaders(List<Leaders> leaders)
		{
			this.leaders = leaders;
		}

		public List<Leaders> getLeaders()
		{
			return leaders;
		}

		/**
		 * The parameter shares its name with the field, so this.PCmimes is needed to write the
		 * field rather than the parameter.
		 */
		public void setPCmimes(List<PCmimes> PCmimes)
		{
			this.PCmimes = PCmimes;
		}

		public List<PCmimes> getPCmimes()
		{
			return PCmimes;
		}

		public void setReject_reason(String reject_reason)
		{
			this.reject_reason = reject_reason;
		}

		public String getReject_reason()
		{
			return reject_reason;
		}

		public void setExecutor_type(int executor_type)
		{
			this.executor_type = executor_type;
		}

		public int getExecutor_type()
		{
			return executor_type;
		}

		public void setProjects(String projects)
		{
			this.projects = projects;
		}

		public String getProjects()
		{
			return projects;
		}

		public void setAssign_id(int assign_id)
		{
			this.assign_id = assign_id;
		}

		public int getAssign_id()
		{
			return assign_id;
		}

		public void setPatronns(List<Patronns> patronns)
		{
			this.patronns = patronns;
		}

		public List<Patronns> getPatronns()
		{
			return patronns;
		}

		public void setStart_time(String start_time)
		{
			this.start_time = start_time;
		}

		public String getStart_time()
		{
			return start_time;
		}

		public void setCom_acceptance_task_id(int com_acceptance_task_id)
		{
			this.com_acceptance_task_id = com_acceptance_task_id;
		}

		public int getCom_acceptance_task_id()
		{
			return com_acceptance_task_id;
		}

		public void setRepeatMimes(List<RepeatMimes> repeatMimes)
		{
			this.repeatMimes = repeatMimes;
		}

		public List<RepeatMimes> getRepeatMimes()
		{
			return repeatMimes;
		}

		public void setExecutor_id(int executor_id)
		{
			this.executor_id = executor_id;
		}

		public int getExecutor_id()
		{
			return executor_id;
		}

		public void setUnit_name(String unit_name)
		{
			this.unit_name = unit_name;
		}

		public String getUnit_name()
		{
			return unit_name;
		}

		public void setConfirm_time(String confirm_time)
		{
			this.confirm_time = confirm_time;
		}

		public String getConfirm_time()
		{
			return confirm_time;
		}

		/**
		 * Non-static inner class, so outside Msg an instance is made as msg.new RepeatMimes(), and
		 * each instance keeps a reference to that Msg. It has the same core fields as MobileMimes
		 * and PCmimes but has no checked or isSelect fields.
		 */
		public class RepeatMimes implements Serializable
		{

			public String name;
			public String mime;
			public int user_id;
			public int type;
			public int com_acceptance_task_user_id;
			public int com_acceptance_task_id;
			/**
			 * The three related ids are separate ints. Nothing here checks that
			 * com_acceptance_task_id matches the one on the enclosing Msg.
			 */
			public int com_acceptance_task_user_mime_id;
			public String projects;

			public int getCom_acceptance_task_user_mime_id()
			{
				return com_acceptance_task_user_mime_id;
			}

			public void setCom_acceptance_task_user_mime_id(int com_acceptance_task_user_mime_id)
			{
				this.com_acceptance_task_user_mime_id = com_acceptance_task_user_mime_id;
			}

			public String getName()
			{
				return name;
			}

			public void setName(String name)
			{
				this.name = name;
			}

			public int getCom_acceptance_task_user_id()
			{
				return com_acceptance_task_user_id;
			}

			public void setCom_acceptance_task_user_id(int com_acceptance_task_user_id)
			{
				this.com_acceptance_task_user_id = com_acceptance_task_user_id;
			}

			public String getMime()
			{
				return mime;
			}

			public void setMime(String mime)
			{
				this.mime = mime;
			}

			public int getCom_acceptance_task_id()
			{
				return com_acceptance_task_id;
			}

			public void setCom_acceptance_task_id(int com_acceptance_task_id)
			{
				this.com_acceptance_task_id = com_acceptance_task_id;
			}

			public int getType()
			{
				return type;
			}

			public void setType(int type)
			{
				this.type = type;
			}

			public int getUser_id()
			{
				return user_id;
			}

			public void setUser_id(int user_id)
			{
				this.user_id = user_id;
			}

			/**
			 * insert_time is an int in all three file record types, unlike the String time fields
			 * of Msg.
			 */
			public int getInsert_time()
			{
				return insert_time;
			}

			public void setInsert_time(int insert_time)
			{
				this.insert_time = insert_time;
			}

			public String getProjects()
			{
				return projects;
			}

			public void setProjects(String projects)
			{
				this.projects = projects;
			}

			public int getKind()
			{
				return kind;
			}

			public void setKind(int kind)
			{
				this.kind = kind;
			}

			/**
			 * Returns the is_copy field. Unlike MobileMimes and PCmimes, this class has no
			 * getIs_copy() method.
			 */
			public int is_copy()
			{
				return is_copy;
			}

			public void setIs_copy(int is_copy)
			{
				this.is_copy = is_copy;
			}

			public int getSpecies()
			{
				return species;
			}

			public void setSpecies(int species)
			{
				this.species = species;
			}

			/**
			 * These four fields are declared after the methods that read and write them. Placement
			 * does not change behaviour, and each reads 0 until set.
			 */
			public int insert_time;
			public int kind;
			public int is_copy;
			public int species;
		}

		/**
		 * The only static record type in Msg, so it can be created as new
		 * CompletionUserTaskDetailInfo.Msg.MobileMimes() without any Msg.
		 */
		public static class MobileMimes implements Serializable
		{

			public String name;
			public String mime;
			public int user_id;
			public int type;
			public int com_acceptance_task_user_id;
			public int com_acceptance_task_id;
			public int com_acceptance_task_user_mime_id;
			public String projects;
			/**
			 * checked is a String and isSelect is a separate boolean. Neither setter updates the
			 * other field.
			 */
			public String checked;
			/**
			 * Starts false. isSelect() and setSelect(boolean) read and write it; under JavaBeans
			 * naming these two form a property called select, not isSelect.
			 */
			public boolean isSelect;

			public boolean isSelect()
			{
				return isSelect;
			}

			public void setSelect(boolean select)
			{
				isSelect = select;
			}

			public int getCom_acceptance_task_user_mime_id()
			{
				return com_acceptance_task_user_mime_id;
			}

			public void setCom_acceptance_task_user_mime_id(int com_acceptance_task_user_mime_id)
			{
				this.com_acceptance_task_user_mime_id = com_acceptance_task_user_mime_id;
			}

			public String getName()
			{
				return name;
			}

			public void setName(String name)
			{
				this.name = name;
			}

			public int getCom_acceptance_task_user_id()
			{
				return com_acceptance_task_user_id;
			}

			public void setCom_acceptance_task_user_id(int com_acceptance_task_user_id)
			{
				this.com_acceptance_task_user_id = com_acceptance_task_user_id;
			}

			public String getMime()
			{
				return mime;
			}

			public void setMime(String mime)
			{
				this.mime = mime;
			}

			public int getCom_acceptance_task_id()
			{
				return com_acceptance_task_id;
			}

			public void setCom_acceptance_task_id(int com_acceptance_task_id)
			{
				this.com_acceptance_task_id = com_acceptance_task_id;
			}

			public int getType()
			{
				return type;
			}

			public void setType(int type)
			{
				this.type = type;
			}

			public int getUser_id()
			{
				return user_id;
			}

			public void setUser_id(int user_id)
			{
				this.user_id = user_id;
			}

			public int getInsert_time()
			{
				return insert_time;
			}

			public void setInsert_time(int insert_time)
			{
				this.insert_time = insert_time;
			}

			public String getProjects()
			{
				return projects;
			}

			public void setProjects(String projects)
			{
				this.projects = projects;
			}

			public int getKind()
			{
				return kind;
			}

			public void setKind(int kind)
			{
				this.kind = kind;
			}

			/**
			 * Both is_copy() and getIs_copy() further down return this same field, so either
			 * accessor gives the same result.
			 */
			public int is_copy()
			{
				return is_copy;
			}

			public void setIs_copy(int is_copy)
			{
				this.is_copy = is_copy;
			}

			public int getSpecies()
			{
				return species;
			}

			public void setSpecies(int species)
			{
				this.species = species;
			}

			public String getChecked()
			{
				return checked;
			}

			public void setChecked(String checked)
			{
				this.checked = checked;
			}

			public int getIs_copy()
			{
				return is_copy;
			}

			public int insert_time;
			public int kind;
			public int is_copy;
			public int species;
		}

		/**
		 * Inner class with the same fields as MobileMimes, including checked and isSelect, but
		 * each instance needs an enclosing Msg.
		 */
		public class PCmimes implements Serializable
		{

			public String name;
			public String mime;
			public int user_id;
			public int type;
			public int com_acceptance_task_user_id;
			public int com_acceptance_task_id;
			public int com_acceptance_task_user_mime_id;
			public String projects;

			public String getChecked() {
				return checked;
			}

			public void setChecked(String checked) {
				this.checked = checked;
			}

			public String checked;
			/**
			 * Returns the same field as is_copy() further down.
			 */
			public int getIs_copy() {
				return is_copy;
			}

			/**
			 * Starts false. It is set only through setSelect or direct field access, and nothing
			 * here ties it to checked.
			 */
			public boolean isSelect;

			public boolean isSelect()
			{
				return isSelect;
			}

			public void setSelect(boolean select)
			{
				isSelect = select;
			}

			public int getCom_acceptance_task_user_mime_id()
			{
				return com_acceptance_task_user_mime_id;
			}

			public void setCom_acceptance_task_user_mime_id(int com_acceptance_task_user_mime_id)
			{
				this.com_acceptance_task_user_mime_id = com_acceptance_task_user_mime_id;
			}

			public String getName()
			{
				return name;
			}

			public void setName(String name)
			{
				this.name = name;
			}

			public int getCom_acceptance_task_user_id()
			{
				return com_acceptance_task_user_id;
			}

			public void setCom_acceptance_task_user_id(int com_acceptance_task_user_id)
			{
				this.com_acceptance_task_user_id = com_acceptance_task_user_id;
			}

			public String getMime()
			{
				return mime;
			}

			public void setMime(String mime)
			{
				this.mime = mime;
			}

			public int getCom_acceptance_task_id()
			{
				return com_acceptance_task_id;
			}

			public void setCom_acceptance_task_id(int com_acceptance_task_id)
			{
				this.com_acceptance_task_id = com_acceptance_task_id;
			}

			public int getType()
			{
				return type;
			}

			public void setType(int type)
			{
				this.type = type;
			}

			public int getUser_id()
			{
				return user_id;
			}

			public void setUser_id(int user_id)
			{
				this.user_id = user_id;
			}

			public int getInsert_time()
			{
				return insert_time;
			}

			public void setInsert_time(int insert_time)
			{
				this.insert_time = insert_time;
			}

			public String getProjects()
			{
				return projects;
			}

			public void setProjects(String projects)
			{
				this.projects = projects;
			}

			public int getKind()
			{
				return kind;
			}

			public void setKind(int kind)
			{
				this.kind = kind;
			}

			public int is_copy()
			{
				return is_copy;
			}

			public void setIs_copy(int is_copy)
			{
				this.is_copy = is_copy;
			}

			public int getSpecies()
			{
				return species;
			}

			public void setSpecies(int species)
			{
				this.species = species;
			}

			public int insert_time;
			public int kind;
			public int is_copy;
			public int species;
		}

		/**
		 * Pairs an int patronn_id, which reads 0 until set, with a String patronn_name. No check
		 * ties the two together.
		 */
		public class Patronns implements Serializable
		{
			public String patronn_name;
			public int patronn_id;

			public void setPatronn_name(String patronn_name)
			{
				this.patronn_name = patronn_name;
			}

			public String getPatronn_name()
			{
				return patronn_name;
			}

			public void setPatronn_id(int patronn_id)
			{
				this.patronn_id = patronn_id;
			}

			public int getPatronn_id()
			{
				return patronn_id;
			}

		}

		/**
		 * Same shape as Patronns: an int leader_id and a String leader_name, each read and written
		 * directly or through its accessors.
		 */
		public class Leaders implements Serializable
		{

			public int leader_id;

			public String leader_name;

			public void setLeader_id(int leader_id)
			{
				this.leader_id = leader_id;
			}

			public int getLeader_id()
			{
				return leader_id;
			}

			public void setLeader_name(String leader_name)
			{
				this.leader_name = leader_name;
			}

			public String getLeader_name()
			{
				return leader_name;
			}

		}

		/**
		 * One executor entry. Its unit_name and user_pic are its own fields, separate from the Msg
		 * fields of the same names.
		 */
		public class Executors implements Serializable
		{

			public String user_type_name;
			public String user_name;
			public int com_acceptance_task_user_id;
			public int user_id;
			public String unit_name;
			public int unit_id;
			/**
			 * Per-entry value. Setting it does not change Msg.executor_type, nor the other way
			 * round.
			 */
			public int executor_type;

			public void setExecutor_type(int executor_type)
			{
				this.executor_type = executor_type;
			}

			public int getExecutor_type()
			{
				return executor_type;
			}

			public void setUser_type_name(String user_type_name)
			{
				this.user_type_name = user_type_name;
			}

			public String getUser_type_name()
			{
				return user_type_name;
			}

			public void setUser_name(String user_name)
			{
				this.user_name = user_name;
			}

			public String getUser_name()
			{
				return user_name;
			}

			public void setCom_acceptance_task_user_id(int com_acceptance_task_user_id)
			{
				this.com_acceptance_task_user_id = com_acceptance_task_user_id;
			}

			public int getCom_acceptance_task_user_id()
			{
				return com_acceptance_task_user_id;
			}

			public void setUser_id(int user_id)
			{
				this.user_id = user_id;
			}

			public int getUser_id()
			{
				return user_id;
			}

			public void setUnit_id(int unit_id)
			{
				this.unit_id = unit_id;
			}

			public int getUnit_id()
			{
				return unit_id;
			}

			public void setUnit_name(String unit_name)
			{
				this.unit_name = unit_name;
			}

			public String getUnit_name()
			{
				return unit_name;
			}

			/**
			 * Declared between methods, which does not affect behaviour. It is null until set.
			 */
			public String user_pic;

			public void setUser_pic(String user_pic)
			{
				this.user_pic = user_pic;
			}

			public String getUser_pic()
			{
				return user_pic;
			}

		}

	}

}
