/*
 * Holds the full detail of one safety inspection sheet. It is a single wrapper field around the
 * sheet, and the sheet carries its header data, its questions, and two lists of signatures. Each
 * question has three stages, each with its own attachment list: the original finding, the
 * rectification by the responsible party, and the recheck. Every class is Serializable and uses
 * public fields with no logic, so every value, including dates and status codes, is kept as a
 * string exactly as supplied.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SafeInspectionDetailBean implements Serializable {

	/**
	 * The only field of the outer class. It stays null until it is assigned, so readers must check
	 * it before they reach the sheet.
	 */
	public CheckDetailBean checkDetails;

	/**
	 * The sheet itself. Its status, form and flag fields are plain strings, so comparisons against
	 * the documented codes must be string comparisons, such as "2".
	 */
	public static class CheckDetailBean implements Serializable {

		/**
		 * Identifier of the person being checked. The readable name is held separately in
		 * be_checked_user_name.
		 */
		public String be_checked_user;

		/**
		 * 安全检查单ID
		 */
		public String check_id;

		/**
		 * 是否被评估过（0:无 1: 有）
		 */
		public String is_rectification;

		/**
		 * 检查形式（“现场巡检”、“集中巡检”、“全面巡检”、“专项检查”、“随机专项检查”）
		 */
		public String check_form;

		/**
		 * 项目分组ID
		 */
		public String project_group_id;

		/**
		 * 负责人签字照片
		 */
		public String head_sign;

		/**
		 * 检查类型ID
		 */
		public String check_type_id;

		/**
		 * 当前状态（1:已生成 2:已确认 3:已回复）
		 */
		public String status;

		/**
		 * 创建人单位类型ID
		 */
		public String insert_unit_type_id;

		/**
		 * 创建人单位类型照片
		 */
		public String insert_unit_name_img;

		/**
		 * 创建人单位ID
		 */
		public String insert_unit;

		/**
		 * 检查日期
		 */
		public String check_date;

		/**
		 * Time the responsible person signed, stored next to head_sign, which holds the signature
		 * image.
		 */
		public String head_sign_time;

		/**
		 * 创建人姓名
		 */
		public String insert_user_name;

		/**
		 * 创建时间
		 */
		public String insert_time;

		/**
		 * 检查标题
		 */
		public String title;

		/**
		 * 检查描述
		 */
		public String describe;

		/**
		 * 安全负责人单位名称
		 */
		public String head_unit_name;

		/**
		 * 安全负责人姓名
		 */
		public String head_user_name;

		/**
		 * 创建人签名照片
		 */
		public String insert_sign;

		/**
		 * 整改情况
		 */
		public String rectification_idea;
		/**
		 * Identifier of the safety responsible person. The display name is in head_user_name.
		 */
		public String head_user;

		/**
		 * 被检查人姓名
		 */
		public String be_checked_user_name;

		/**
		 * 项目分组名称
		 */
		public String project_group_name;


		/**
		 * 创建人单位
		 */
		public String insert_unit_name;

		/**
		 * 参与单位人员字符串（逗号分隔）
		 */
		public String excutors;

		/**
		 * 问题对象列表
		 */
		public List<QuestionBean> questions;

		/**
		 * There are two signature lists, one for the checked side and one for the checking side.
		 * Their element classes have identical fields but are distinct types, so they cannot be
		 * mixed in one list.
		 */
		public List<BeCheckSignBean> beCheckSignLists;
		public List<CheckSignBean> checkSignLists;

		/**
		 * One problem found during the inspection. The status string moves through the stages
		 * documented on the status field, and the rectification and recheck groups below hold who
		 * acted, when, with what result, and with which signature image.
		 */
		public static class QuestionBean implements Serializable {

			/**
			 * 安全问题ID
			 */
			public String check_question_id;

			/**
			 * 安全问题类型ID
			 */
			public String check_question_type_id;

			/**
			 * 安全问题描述
			 */
			public String question_describe;

			/**
			 * 安全问题地点
			 */
			public String question_location;

			/**
			 * 安全问题类型名称
			 */
			public String check_question_type_name;

			/**
			 * 安全检查单ID
			 */
			public String check_id;


			/**
			 * Display name of the person who added the question, paired with insert_user, which
			 * holds the identifier.
			 */
			public String insert_user_name;

			/**
			 * 添加用户
			 */
			public String insert_user;

			/**
			 * 添加时间
			 */
			public String insert_time;
			/**
			 * 当前状态  1 编辑中 2 未整改 3 已整改  4 未通过 5 已通过
			 */
			public String status;
			/**
			 * Rectification stage: user id, user name, result text, unit name, time and signature
			 * image. These stay null until that stage has data.
			 */
			public String rectification_user;

			public String rectification_user_name;

			public String rectification_result;

			public String rectification_unit_name;

			public String rectification_time;

			public String rectification_sign;

			/**
			 * Recheck stage, with the same six kinds of fields as the rectification group above.
			 */
			public String recheck_user;

			public String recheck_user_name;

			public String recheck_time;

			public String recheck_unit_name;

			public String recheck_sign;

			public String recheck_result;

			/**
			 * 安全检查单问题附件对象列表
			 */
			public List<CheckMimeBean> checkMimes;

			/**
			 * 安全检查单问题附件对象列表
			 */
			public List<RectificationMimeBean> rectificationMimes;

			/**
			 * 安全检查单问题附件对象列表
			 */
			public List<RechecknMimeBean> recheckMimes;

			/**
			 * Attachment of the original finding. It is linked back to its question through
			 * check_question_id.
			 */
			public static class CheckMimeBean implements Serializable {

				/**
				 * 文件类型（“image”、“video”、“audio”、“dwg”）
				 */
				public String file_type;

				/**
				 * 附件名称
				 */
				public String name;

				/**
				 * 附件原始类型
				 */
				public String type;

				/**
				 * 附件链接
				 */
				public String mime;

				/**
				 * 质量问题附件ID
				 */
				public String question_mime_id;

				/**
				 * 质量问题ID
				 */
				public String check_question_id;

				/**
				 * 添加人ID
				 */
				public String insert_user;
				/**
				 * 添加时间
				 */
				public String insert_time;
			}

			/**
			 * Attachment added at the rectification stage. Its fields are the same as
			 * CheckMimeBean, but it is a separate type.
			 */
			public static class RectificationMimeBean implements Serializable {

				/**
				 * 文件类型（“image”、“video”、“audio”、“dwg”）
				 */
				public String file_type;

				/**
				 * 附件名称
				 */
				public String name;

				/**
				 * 附件原始类型
				 */
				public String type;

				/**
				 * 附件链接
				 */
				public String mime;

				/**
				 * 质量问题附件ID
				 */
				public String question_mime_id;

				/**
				 * 质量问题ID
				 */
				public String check_question_id;

				/**
				 * 添加人ID
				 */
				public String insert_user;
				/**
				 * 添加时间
				 */
				public String insert_time;
			}

			/**
			 * Attachment added at the recheck stage, with the same field set as the two classes
			 * above.
			 */
			public static class RechecknMimeBean implements Serializable {

				/**
				 * 文件类型（“image”、“video”、“audio”、“dwg”）
				 */
				public String file_type;

				/**
				 * 附件名称
				 */
				public String name;

				/**
				 * 附件原始类型
				 */
				public String type;

				/**
				 * 附件链接
				 */
				public String mime;

				/**
				 * 质量问题附件ID
				 */
				public String question_mime_id;

				/**
				 * 质量问题ID
				 */
				public String check_question_id;

				/**
				 * 添加人ID
				 */
				public String insert_user;
				/**
				 * 添加时间
				 */
				public String insert_time;
			}
		}


		/**
		 * Signature of a member of the checking side. check_user_id is that member's own key,
		 * while sign_user is the signer's user id.
		 */
		public static class CheckSignBean implements Serializable {

			/**
			 * 安全检查单ID
			 */
			public String check_id;

			/**
			 * 安全检查单成员ID，主键
			 */
			public String check_user_id;
			public String sign_user_name;

			/**
			 * 签字时间
			 */
			public String sign_time;

			/**
			 * 用户类型ID
			 */
			public String user_type;

			/**
			 * 签字单位名称
			 */
			public String sign_unit_name;

			/**
			 * 签字人ID
			 */
			public String sign_user;

			/**
			 * 签字照片
			 */
			public String sign_mime;
		}

		/**
		 * Signature of a member of the checked side. Its fields mirror CheckSignBean exactly.
		 */
		public static class BeCheckSignBean implements Serializable {

			/**
			 * 安全检查单ID
			 */
			public String check_id;

			/**
			 * 安全检查单成员ID，主键
			 */
			public String check_user_id;
			public String sign_user_name;

			/**
			 * 签字时间
			 */
			public String sign_time;

			/**
			 * 用户类型ID
			 */
			public String user_type;

			/**
			 * 签字单位名称
			 */
			public String sign_unit_name;

			/**
			 * 签字人ID
			 */
			public String sign_user;

			/**
			 * 签字照片
			 */
			public String sign_mime;
		}


	}
}
