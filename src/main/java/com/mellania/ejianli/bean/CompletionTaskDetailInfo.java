/*
 * Holds the detail of one completion-acceptance task as plain data. An outer object pairs an error
 * code with a Msg payload. Msg carries the task's names, time strings, int status flags and ids,
 * plus lists of leaders, executors, patronns and three identically shaped mime record types. Every
 * accessor here only reads or assigns its field, and the fields are public too, so both routes
 * read and write the same value. Nothing is validated: ints default to 0 and Strings and Lists to
 * null until assigned, and every type implements Serializable so the whole tree can be serialized
 * together.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Nothing ties errcode to msg: msg stays null unless setMsg or a direct field write fills it,
 * whatever errcode holds.
 */
public class CompletionTaskDetailInfo implements Serializable {

	/**
	 * Defaults to 0 when never assigned; no value is given a meaning anywhere in this class.
	 */
	public int errcode;

	public Msg msg;

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setMsg(Msg msg) {
		this.msg = msg;
	}

	public int getErrcode() {
		return errcode;
	}

	public Msg getMsg() {
		return msg;
	}

	/**
	 * Static nested class, so a Msg can be created without an outer instance; most of its own
	 * nested types are inner classes and need a Msg instance to be created.
	 */
	public static class Msg  implements Serializable {
		public String name;
		public String desc;
		/**
		 * Project data is held as single Strings, not lists, so any splitting into separate ids or
		 * names happens outside this class.
		 */
		public String projectIds;
		public String projects;
		/**
		 * Elements are the inner Leaders type, so each element is built from a Msg instance, for
		 * example msg.new Leaders().
		 */
		public List<Leaders> leaders;
		public String excutor_name;
		/**
		 * The same field name appears in Executors and in each mime record type below, so records
		 * can carry the id of the task user they belong to.
		 */
		public int com_acceptance_task_user_id;
		/**
		 * All time fields on Msg are kept as Strings with no parsing or format check; ordering or
		 * comparing them is up to the caller.
		 */
		public String plan_end_time;
		public String assign_name;
		public String finish_time;
		public String assign_time;
		public String repeat_time;
		/**
		 * status, is_end and is_upload are plain ints with no range check; any value, including
		 * the default 0, is stored as given.
		 */
		public int status;
		public int is_end;
		public int is_upload;
		public String user_pic;
		public String user_type;
		public int executor_type;
		public int task_leader_user_id;
		/**
		 * Task id field; the mime record types below carry a field of the same name.
		 */
		public int com_acceptance_task_id;
		public String result;
		public String reject_reason;

		/**
		 * RepeatMimes, PCmimes and MobileMimes have the same fields but are distinct types, so a
		 * record from one list cannot be added to another list without copying its fields.
		 */
		public List<RepeatMimes> repeatMimes;
		public List<PCmimes> PCmimes;

		public List<Executors> executors;
		public List<MobileMimes> mobileMimes;
		public String unit_name;

		/**
		 * Every getter and setter in Msg only returns or assigns its field, so using the public
		 * field directly gives the same result.
		 */
		public void setTask_leader_user_id(int task_leader_user_id) {
			this.task_leader_user_id = task_leader_user_id;
		}

		public int getTask_leader_user_id() {
			return task_leader_user_id;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getResult() {
			return result;
		}

		public void setProjectIds(String projectIds) {
			this.projectIds = projectIds;
		}

		public String getProjectIds() {
			return projectIds;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}

		public void setAssign_time(String assign_time) {
			this.assign_time = assign_time;
		}

		public String getAssign_time() {
			return assign_time;
		}

		public void setPlan_end_time(String plan_end_time) {
			this.plan_end_time = plan_end_time;
		}

		public String getPlan_end_time() {
			return plan_end_time;
		}

		public void setExcutor_name(String excutor_name) {
			this.excutor_name = excutor_name;
		}

		public String getExcutor_name() {
			return excutor_name;
		}

		public void setIs_end(int is_end) {
			this.is_end = is_end;
		}

		public int getIs_end() {
			return is_end;
		}

		public void setIs_upload(int is_upload) {
			this.is_upload = is_upload;
		}

		public int getIs_upload() {
			return is_upload;
		}

		/**
		 * Stores the caller's list reference itself, so later changes to that list show through
		 * getExecutors.
		 */
		public void setExecutors(List<Executors> executors) {
			this.executors = executors;
		}

		/**
		 * Returns the stored reference, not a copy; changes made through it alter this Msg's list.
		 */
		public List<Executors> getExecutors() {
			return executors;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setMobileMimes(List<MobileMimes> mobileMimes) {
			this.mobileMimes = mobileMimes;
		}

		public List<MobileMimes> getMobileMimes() {
			return mobileMimes;
		}

		public void setUser_pic(String user_pic) {
			this.user_pic = user_pic;
		}

		public String getUser_pic() {
			return user_pic;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getStatus() {
			return status;
		}

		public void setUser_type(String user_type) {
			this.user_type = user_type;
		}

		public String getUser_type() {
			return user_type;
		}

		public void setCom_acceptance_task_user_id(
				int com_acceptance_task_user_id) {
			this.com_acceptance_task_user_id = com_acceptance_task_user_id;
		}

		public int getCom_acceptance_task_user_id() {
			return com_acceptance_task_user_id;
		}

		public void setFinish_time(String finish_time) {
			this.finish_time = finish_time;
		}

		public String getFinish_time() {
			return finish_time;
		}

		public void setAssign_name(String assign_name) {
			this.assign_name = assign_name;
		}

		public String getAssign_name() {
			return assign_name;
		}

		public void setRepeat_time(String repeat_time) {
			this.repeat_time = repeat_time;
		}

		public String getRepeat_time() {
			return repeat_time;
		}

		/**
		 * Stores the list reference as given; a null argument leaves leaders null.
		 */
		public void setLeaders(List<Leaders> leaders) {
			this.leaders = leaders;
		}

		public List<Leaders> getLeaders() {
			return leaders;
		}

		public void setPCmimes(List<PCmimes> PCmimes) {
			this.PCmimes = PCmimes;
		}

		public List<PCmimes> getPCmimes() {
			return PCmimes;
		}

		public void setReject_reason(String reject_reason) {
			this.reject_reason = reject_reason;
		}

		public String getReject_reason() {
			return reject_reason;
		}

		public void setExecutor_type(int executor_type) {
			this.executor_type = executor_type;
		}

		public int getExecutor_type() {
			return executor_type;
		}

		public void setProjects(String projects) {
			this.projects = projects;
		}

		public String getProjects() {
			return projects;
		}

		/**
		 * Writes assign_id, which is declared further down; field declarations are class-wide in
		 * Java, so position does not matter.
		 */
		public void setAssign_id(int assign_id) {
			this.assign_id = assign_id;
		}

		public int getAssign_id() {
			return assign_id;
		}

		/**
		 * The list holds inner Patronns objects, so each element is built from a Msg instance.
		 */
		public void setPatronns(List<Patronns> patronns) {
			this.patronns = patronns;
		}

		public List<Patronns> getPatronns() {
			return patronns;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setCom_acceptance_task_id(int com_acceptance_task_id) {
			this.com_acceptance_task_id = com_acceptance_task_id;
		}

		public int getCom_acceptance_task_id() {
			return com_acceptance_task_id;
		}

		public void setRepeatMimes(List<RepeatMimes> repeatMimes) {
			this.repeatMimes = repeatMimes;
		}

		public List<RepeatMimes> getRepeatMimes() {
			return repeatMimes;
		}
		/**
		 * Like the other accessors for the late-declared fields, this works on a field declared
		 * below it.
		 */
		public void setExecutor_id(int executor_id) {
			this.executor_id = executor_id;
		}

		public int getExecutor_id() {
			return executor_id;
		}

		public void setUnit_name(String unit_name) {
			this.unit_name = unit_name;
		}

		public String getUnit_name() {
			return unit_name;
		}
		public void setConfirm_time(String confirm_time) {
			this.confirm_time = confirm_time;
		}

		public String getConfirm_time() {
			return confirm_time;
		}
		/**
		 * These five fields are declared after their accessors but behave like the other instance
		 * fields, defaulting to 0 or null.
		 */
		public int executor_id;
		public String confirm_time;//验收时间
		public String start_time;// 开工时间
		public List<Patronns> patronns;
		public int assign_id;

		/**
		 * Inner, not static, class: each instance keeps a reference to its enclosing Msg, which is
		 * also serialized with it because Msg is Serializable.
		 */
		public class RepeatMimes implements Serializable {

			public int type;
			public String name;
			public int com_acceptance_task_id;
			public int com_acceptance_task_user_id;
			public String mime;
			public int user_id;
			public int com_acceptance_task_user_mime_id;

			/**
			 * insert_time is an int here, unlike the String time fields on Msg, so it cannot hold
			 * a formatted date string.
			 */
			public int insert_time;

			public String projects;
			public int kind;
			public int is_copy;
			public int species;

			public int getCom_acceptance_task_user_mime_id() {
				return com_acceptance_task_user_mime_id;
			}

			public void setCom_acceptance_task_user_mime_id(
					int com_acceptance_task_user_mime_id) {
				this.com_acceptance_task_user_mime_id = com_acceptance_task_user_mime_id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public int getCom_acceptance_task_user_id() {
				return com_acceptance_task_user_id;
			}

			public void setCom_acceptance_task_user_id(
					int com_acceptance_task_user_id) {
				this.com_acceptance_task_user_id = com_acceptance_task_user_id;
			}

			public String getMime() {
				return mime;
			}

			public void setMime(String mime) {
				this.mime = mime;
			}

			public int getCom_acceptance_task_id() {
				return com_acceptance_task_id;
			}

			public void setCom_acceptance_task_id(int com_acceptance_task_id) {
				this.com_acceptance_task_id = com_acceptance_task_id;
			}

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}

			public int getUser_id() {
				return user_id;
			}

			public void setUser_id(int user_id) {
				this.user_id = user_id;
			}

			public int getInsert_time() {
				return insert_time;
			}

			public void setInsert_time(int insert_time) {
				this.insert_time = insert_time;
			}

			public String getProjects() {
				return projects;
			}

			public void setProjects(String projects) {
				this.projects = projects;
			}

			public int getKind() {
				return kind;
			}

			public void setKind(int kind) {
				this.kind = kind;
			}

			/**
			 * Returns is_copy; the method shares its name with the field, which Java allows
			 * because methods and fields have separate namespaces, and it has no get prefix.
			 */
			public int is_copy() {
				return is_copy;
			}

			public void setIs_copy(int is_copy) {
				this.is_copy = is_copy;
			}

			public int getSpecies() {
				return species;
			}

			public void setSpecies(int species) {
				this.species = species;
			}

		}

		/**
		 * Inner class with the same fields and accessors as RepeatMimes; it needs a Msg instance
		 * to be created.
		 */
		public class PCmimes implements Serializable{
			public int type;
			public String name;
			public int com_acceptance_task_id;
			public int com_acceptance_task_user_id;
			public String mime;
			public int user_id;
			public int com_acceptance_task_user_mime_id;

			public int insert_time;

			public String projects;
			public int kind;
			public int is_copy;
			public int species;

			public int getCom_acceptance_task_user_mime_id() {
				return com_acceptance_task_user_mime_id;
			}

			public void setCom_acceptance_task_user_mime_id(
					int com_acceptance_task_user_mime_id) {
				this.com_acceptance_task_user_mime_id = com_acceptance_task_user_mime_id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public int getCom_acceptance_task_user_id() {
				return com_acceptance_task_user_id;
			}

			public void setCom_acceptance_task_user_id(
					int com_acceptance_task_user_id) {
				this.com_acceptance_task_user_id = com_acceptance_task_user_id;
			}

			public String getMime() {
				return mime;
			}

			public void setMime(String mime) {
				this.mime = mime;
			}

			public int getCom_acceptance_task_id() {
				return com_acceptance_task_id;
			}

			public void setCom_acceptance_task_id(int com_acceptance_task_id) {
				this.com_acceptance_task_id = com_acceptance_task_id;
			}

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}

			public int getUser_id() {
				return user_id;
			}

			public void setUser_id(int user_id) {
				this.user_id = user_id;
			}

			public int getInsert_time() {
				return insert_time;
			}

			public void setInsert_time(int insert_time) {
				this.insert_time = insert_time;
			}

			public String getProjects() {
				return projects;
			}

			public void setProjects(String projects) {
				this.projects = projects;
			}

			public int getKind() {
				return kind;
			}

			public void setKind(int kind) {
				this.kind = kind;
			}

			/**
			 * Same-named accessor for is_copy as in RepeatMimes, with no get prefix.
			 */
			public int is_copy() {
				return is_copy;
			}

			public void setIs_copy(int is_copy) {
				this.is_copy = is_copy;
			}

			public int getSpecies() {
				return species;
			}

			public void setSpecies(int species) {
				this.species = species;
			}
		}

		/**
		 * Inner class describing one executor; it repeats executor_type, unit_name and user_pic,
		 * which Msg also holds at task level, and the two copies are kept separately.
		 */
		public class Executors implements Serializable {
			public int com_acceptance_task_user_id;
			public int user_id;
			public int unit_id;
			public String user_type_name;
			public int executor_type;
			public String unit_name;
			public String user_pic;
			public String user_name;

			public void setExecutor_type(int executor_type) {
				this.executor_type = executor_type;
			}

			public int getExecutor_type() {
				return executor_type;
			}

			public void setUser_type_name(String user_type_name) {
				this.user_type_name = user_type_name;
			}

			public String getUser_type_name() {
				return user_type_name;
			}

			public void setUser_name(String user_name) {
				this.user_name = user_name;
			}

			public String getUser_name() {
				return user_name;
			}

			public void setCom_acceptance_task_user_id(
					int com_acceptance_task_user_id) {
				this.com_acceptance_task_user_id = com_acceptance_task_user_id;
			}

			public int getCom_acceptance_task_user_id() {
				return com_acceptance_task_user_id;
			}

			public void setUser_id(int user_id) {
				this.user_id = user_id;
			}

			public int getUser_id() {
				return user_id;
			}

			public void setUnit_id(int unit_id) {
				this.unit_id = unit_id;
			}

			public int getUnit_id() {
				return unit_id;
			}

			public void setUnit_name(String unit_name) {
				this.unit_name = unit_name;
			}

			public String getUnit_name() {
				return unit_name;
			}

			public void setUser_pic(String user_pic) {
				this.user_pic = user_pic;
			}

			public String getUser_pic() {
				return user_pic;
			}

		}

		/**
		 * The only static record type inside Msg, so it can be created without a Msg instance,
		 * unlike RepeatMimes and PCmimes, which share its fields.
		 */
		public static class MobileMimes  implements Serializable {
			public int type;
			public String name;
			public int com_acceptance_task_id;
			public int com_acceptance_task_user_id;
			public String mime;
			public int user_id;
			public int com_acceptance_task_user_mime_id;

			public int insert_time;

			public String projects;
			public int kind;
			public int is_copy;
			public int species;

			public int getCom_acceptance_task_user_mime_id() {
				return com_acceptance_task_user_mime_id;
			}

			public void setCom_acceptance_task_user_mime_id(
					int com_acceptance_task_user_mime_id) {
				this.com_acceptance_task_user_mime_id = com_acceptance_task_user_mime_id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public int getCom_acceptance_task_user_id() {
				return com_acceptance_task_user_id;
			}

			public void setCom_acceptance_task_user_id(
					int com_acceptance_task_user_id) {
				this.com_acceptance_task_user_id = com_acceptance_task_user_id;
			}

			public String getMime() {
				return mime;
			}

			public void setMime(String mime) {
				this.mime = mime;
			}

			public int getCom_acceptance_task_id() {
				return com_acceptance_task_id;
			}

			public void setCom_acceptance_task_id(int com_acceptance_task_id) {
				this.com_acceptance_task_id = com_acceptance_task_id;
			}

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}

			public int getUser_id() {
				return user_id;
			}

			public void setUser_id(int user_id) {
				this.user_id = user_id;
			}

			public int getInsert_time() {
				return insert_time;
			}

			public void setInsert_time(int insert_time) {
				this.insert_time = insert_time;
			}

			public String getProjects() {
				return projects;
			}

			public void setProjects(String projects) {
				this.projects = projects;
			}

			public int getKind() {
				return kind;
			}

			public void setKind(int kind) {
				this.kind = kind;
			}

			/**
			 * Field-named accessor for is_copy, matching the other two mime types.
			 */
			public int is_copy() {
				return is_copy;
			}

			public void setIs_copy(int is_copy) {
				this.is_copy = is_copy;
			}

			public int getSpecies() {
				return species;
			}

			public void setSpecies(int species) {
				this.species = species;
			}

		}

		/**
		 * Inner class holding one patronn name and id pair; it needs a Msg instance to be created.
		 */
		public class Patronns implements Serializable {

			public String patronn_name;
			public int patronn_id;

			public void setPatronn_name(String patronn_name) {
				this.patronn_name = patronn_name;
			}

			public String getPatronn_name() {
				return patronn_name;
			}

			public void setPatronn_id(int patronn_id) {
				this.patronn_id = patronn_id;
			}

			public int getPatronn_id() {
				return patronn_id;
			}

		}

		/**
		 * Inner class holding one leader's name and id; it needs a Msg instance to be created.
		 */
		public class Leaders implements Serializable {
			public String leader_name;
			public int leader_id;

			public void setLeader_id(int leader_id) {
				this.leader_id = leader_id;
			}

			public int getLeader_id() {
				return leader_id;
			}

			public void setLeader_name(String leader_name) {
				this.leader_name = leader_name;
			}

			public String getLeader_name() {
				return leader_name;
			}

		}
	}
}
