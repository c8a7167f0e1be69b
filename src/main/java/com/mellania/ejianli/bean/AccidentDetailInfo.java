/*
 * Holds one accident record as a tree of plain holders. The outer object has an integer error code
 * and a message, the message wraps a single accident, and the accident carries scalar fields plus
 * lists of attachments, reply attachments and users, and one template. Every class only stores and
 * returns values: nothing validates, copies or derives anything. All nested classes are static, so
 * each can be created on its own without an enclosing instance. Unset int fields read as 0 and
 * unset object fields as null, so a reader cannot tell an absent number from a real zero.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class AccidentDetailInfo {

	/**
	 * errcode is kept apart from msg and nothing here links them, so a caller must check the code
	 * itself before trusting msg, which may be null.
	 */
	private int errcode;
	/**
	 * msg is the only path to the accident; getMsg().getAccident() gives null when either level
	 * was never set.
	 */
	private MsgEntity msg;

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

	public static class MsgEntity {
		private AccidentEntity accident;

		public void setAccident(AccidentEntity accident) {
			this.accident = accident;
		}

		public AccidentEntity getAccident() {
			return accident;
		}

		/**
		 * Detail view of one accident. Getters hand back the stored references, so the list from
		 * getFiles is the same object the setter received, and changes made to it show through.
		 */
		public static class AccidentEntity {
			private String name;
			private String title;
			/**
			 * Stored as a plain int with no range check, so any value, negative included, is kept.
			 */
			private int level;
			/**
			 * The time fields are kept as Strings, not parsed dates; no format is enforced, and an
			 * empty or null value passes through unchanged.
			 */
			private String real_finish_time;
			private String expected_end_time;
			private int accident_treatment_id;
			private String base_template;
			/**
			 * for_risk, leader_must_manager, task_finish and has_template are ints rather than
			 * booleans, so any int is accepted and callers decide which values count as set.
			 */
			private int for_risk;
			private int leader_must_manager;
			private int task_code_attr_id;
			/**
			 * The field is spelled speciaty and its accessors follow that spelling, so a rename
			 * must change the field, getter and setter together.
			 */
			private int speciaty;
			private String result;
			private int task_finish;
			private int accident_treatment_item_id;
			private int has_template;
			//添加了附件
			private List<FilesEntity> files;
			//添加回复的附件
			private List<ReplyFilesEntity> replyFiles;

			/**
			 * A single template object, not a list like the attachments; it is null when none was
			 * set.
			 */
			private TemplatesEntity templates;
			/**
			 * Null until setUsers is called, not an empty list.
			 */
			private List<UsersEntity> users;


			public String getExpected_end_time() {
				return expected_end_time;
			}

			public void setExpected_end_time(String expected_end_time) {
				this.expected_end_time = expected_end_time;
			}

			public void setBase_template(String base_template) {
				this.base_template = base_template;
			}

			public void setResult(String result) {
				this.result = result;
			}

			public void setFor_risk(int for_risk) {
				this.for_risk = for_risk;
			}

			public void setTemplates(TemplatesEntity templates) {
				this.templates = templates;
			}

			public void setTask_code_attr_id(int task_code_attr_id) {
				this.task_code_attr_id = task_code_attr_id;
			}

			public void setAccident_treatment_item_id(int accident_treatment_item_id) {
				this.accident_treatment_item_id = accident_treatment_item_id;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setReal_finish_time(String real_finish_time) {
				this.real_finish_time = real_finish_time;
			}

			public void setLevel(int level) {
				this.level = level;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setAccident_treatment_id(int accident_treatment_id) {
				this.accident_treatment_id = accident_treatment_id;
			}

			public void setHas_template(int has_template) {
				this.has_template = has_template;
			}

			public void setLeader_must_manager(int leader_must_manager) {
				this.leader_must_manager = leader_must_manager;
			}

			public void setSpeciaty(int speciaty) {
				this.speciaty = speciaty;
			}

			public void setTask_finish(int task_finish) {
				this.task_finish = task_finish;
			}


			public void setFiles(List<FilesEntity> files) {
				this.files = files;
			}

			public void setUsers(List<UsersEntity> users) {
				this.users = users;
			}

			public void setReplyFiles(List<ReplyFilesEntity> replyFiles) {
				this.replyFiles = replyFiles;
			}

			public String getBase_template() {
				return base_template;
			}

			public String getResult() {
				return result;
			}

			public int getFor_risk() {
				return for_risk;
			}

			public TemplatesEntity getTemplates() {
				return templates;
			}

			public int getTask_code_attr_id() {
				return task_code_attr_id;
			}

			public int getAccident_treatment_item_id() {
				return accident_treatment_item_id;
			}

			public String getTitle() {
				return title;
			}

			public String getReal_finish_time() {
				return real_finish_time;
			}

			public int getLevel() {
				return level;
			}

			public String getName() {
				return name;
			}

			public int getAccident_treatment_id() {
				return accident_treatment_id;
			}

			public int getHas_template() {
				return has_template;
			}

			public int getLeader_must_manager() {
				return leader_must_manager;
			}

			public int getSpeciaty() {
				return speciaty;
			}

			public int getTask_finish() {
				return task_finish;
			}


			/**
			 * Returns null, not an empty list, when no files were set, so loops over it need a
			 * null check; the same holds for getUsers and getReplyFiles.
			 */
			public List<FilesEntity> getFiles() {
				return files;
			}

			public List<UsersEntity> getUsers() {
				return users;
			}

			public List<ReplyFilesEntity> getReplyFiles() {
				return replyFiles;
			}

			/**
			 * Has the same four fields as FilesEntity but is a distinct type, so a reply
			 * attachment cannot go into the files list, or the reverse, without copying field by
			 * field.
			 */
			public static class ReplyFilesEntity {

				private String name;
				private String mime;
				private int type;
				private int accident_treatment_mime_id;

				public void setName(String name) {
					this.name = name;
				}

				public void setMime(String mime) {
					this.mime = mime;
				}

				public void setType(int type) {
					this.type = type;
				}

				public void setAccident_treatment_mime_id(int accident_treatment_mime_id) {
					this.accident_treatment_mime_id = accident_treatment_mime_id;
				}

				public String getName() {
					return name;
				}

				public String getMime() {
					return mime;
				}

				public int getType() {
					return type;
				}

				public int getAccident_treatment_mime_id() {
					return accident_treatment_mime_id;
				}
			}

			/**
			 * One user tied to the accident. Its is_finish is an int per user, separate from the
			 * accident's own task_finish, and nothing here keeps the two in step.
			 */
			public static class UsersEntity {

				private int is_finish;
				private String name;
				private int user_id;
				private int accident_treatment_user_id;
				private int type;
				private String user_pic;


				public void setIs_finish(int is_finish) {
					this.is_finish = is_finish;
				}

				public void setName(String name) {
					this.name = name;
				}

				public void setUser_id(int user_id) {
					this.user_id = user_id;
				}

				public void setAccident_treatment_user_id(int accident_treatment_user_id) {
					this.accident_treatment_user_id = accident_treatment_user_id;
				}

				public void setType(int type) {
					this.type = type;
				}

				public void setUser_pic(String user_pic) {
					this.user_pic = user_pic;
				}


				public int getIs_finish() {
					return is_finish;
				}

				public String getName() {
					return name;
				}

				public int getUser_id() {
					return user_id;
				}

				public int getAccident_treatment_user_id() {
					return accident_treatment_user_id;
				}

				public int getType() {
					return type;
				}

				public String getUser_pic() {
					return user_pic;
				}
			}

			public static class FilesEntity {

				private String name;
				private String mime;
				private int type;
				private int accident_treatment_mime_id;

				public void setName(String name) {
					this.name = name;
				}

				public void setMime(String mime) {
					this.mime = mime;
				}

				public void setType(int type) {
					this.type = type;
				}

				public void setAccident_treatment_mime_id(int accident_treatment_mime_id) {
					this.accident_treatment_mime_id = accident_treatment_mime_id;
				}

				public String getName() {
					return name;
				}

				public String getMime() {
					return mime;
				}

				public int getType() {
					return type;
				}

				public int getAccident_treatment_mime_id() {
					return accident_treatment_mime_id;
				}
			}

			/**
			 * Shaped like the attachment holders but without a type field, so a template carries
			 * only a name, a mime and an id.
			 */
			public static class TemplatesEntity {

				private String name;
				private String mime;
				private int accident_treatment_mime_id;

				public void setName(String name) {
					this.name = name;
				}

				public void setMime(String mime) {
					this.mime = mime;
				}

				public void setAccident_treatment_mime_id(int accident_treatment_mime_id) {
					this.accident_treatment_mime_id = accident_treatment_mime_id;
				}

				public String getName() {
					return name;
				}

				public String getMime() {
					return mime;
				}

				public int getAccident_treatment_mime_id() {
					return accident_treatment_mime_id;
				}
			}
		}
	}
}
