/*
 * Models a unit detail reply: errcode plus msg, where msg wraps one unit record. Each level keeps
 * its fields private behind plain setters and getters that store and return values without checks,
 * so nothing here enforces the three auditing states or the 0/1 root flag. The nested classes are
 * static and have only the implicit no-argument constructor, so a record is filled field by field.
 * Any field that is never set reads as null, 0 or 0.0.
 */
package com.mellania.ejianli.bean;

public class UnitDetail {
	/**
	 * msg : {"unit":{...}}
	 * errcode : 0
	 */

	private MsgEntity msg;
	/**
	 * The sample reply gives 0 alongside a filled msg; nothing here links the two.
	 */
	private int errcode;

	public void setMsg(MsgEntity msg) {
		this.msg = msg;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	/**
	 * Returns null when setMsg was never called, so a caller reading getMsg().getUnit() must check
	 * both levels.
	 */
	public MsgEntity getMsg() {
		return msg;
	}

	public int getErrcode() {
		return errcode;
	}

	/**
	 * Only a holder for the unit; it adds no fields of its own.
	 */
	public static class MsgEntity {

		private UnitEntity unit;

		public void setUnit(UnitEntity unit) {
			this.unit = unit;
		}

		public UnitEntity getUnit() {
			return unit;
		}

		/**
		 * Mixes kinds of ids: unit_id, pp_unit_id, p_unit_id and parent_unit_id are ints while
		 * user_id is a String, so they cannot be compared directly.
		 */
		public static class UnitEntity {

			private String scale;// 经营范围
			private String p_name;
			private String desc;// 简介
			private String organization_code;// 组织机构代码
			/**
			 * The image and document fields, such as img and the front and back sides, are plain
			 * Strings; this class does not load or check them.
			 */
			private String img;// 单位logo
			private String identity_document1;// 法人身份证正面
			private int unit_id;
			private String identity_document2;//法人身份证背面
			private int pp_unit_id;
			private String license2;//营业执照反面
			private int type;
			/**
			 * Set independently of auditing_status; the setter does not clear it when the status
			 * moves away from 2.
			 */
			private String rejecte_reason;//驳回原因(auditing_status=2是填充字段)
			private String license1;//营业执照正面
			private int p_unit_id;
			private String qualification_certificate1;//资质证书正面
			private String qualification_certificate2;//资质证书反面
			private String unit_telphone;// 单位电话
			private int pp_type;
			private String pp_name;
			private String name;// 单位名称
			private String user_id;
			private String responsible_person;//负责人
			private int appraise_count;
			private String user_telphone;// 负责人电话
			private String website;//网址
			/**
			 * Stored as given, so a value outside 0, 1 and 2 is accepted.
			 */
			private int auditing_status;//审核状态(0:待审核;1:审核通过;2:审核驳回),
			private String safety_production_license2;//安全生产许可证反面
			private String safety_production_license1;//安全生产许可证正面
			/**
			 * An int, so it holds a number rather than a formatted date string.
			 */
			private int create_time;//创建时间
			/**
			 * The only floating-point field; it sits beside appraise_count, but no average is
			 * computed here.
			 */
			private double appraise_score;
			private int parent_unit_id;
			private int p_type;
			/**
			 * The getter returns the raw int, so callers test it against 1 rather than treating it
			 * as a boolean.
			 */
			private int is_root;// 是否为根节点(0:否1:是)

			public void setIs_root(int is_root) {
				this.is_root = is_root;
			}

			public void setScale(String scale) {
				this.scale = scale;
			}

			public void setP_name(String p_name) {
				this.p_name = p_name;
			}

			public void setDesc(String desc) {
				this.desc = desc;
			}

			public void setOrganization_code(String organization_code) {
				this.organization_code = organization_code;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public void setIdentity_document1(String identity_document1) {
				this.identity_document1 = identity_document1;
			}

			public void setUnit_id(int unit_id) {
				this.unit_id = unit_id;
			}

			public void setIdentity_document2(String identity_document2) {
				this.identity_document2 = identity_document2;
			}

			public void setPp_unit_id(int pp_unit_id) {
				this.pp_unit_id = pp_unit_id;
			}

			public void setLicense2(String license2) {
				this.license2 = license2;
			}

			public void setType(int type) {
				this.type = type;
			}

			public void setRejecte_reason(String rejecte_reason) {
				this.rejecte_reason = rejecte_reason;
			}

			public void setLicense1(String license1) {
				this.license1 = license1;
			}

			public void setP_unit_id(int p_unit_id) {
				this.p_unit_id = p_unit_id;
			}

			public void setQualification_certificate1(
					String qualification_certificate1) {
				this.qualification_certificate1 = qualification_certificate1;
			}

			public void setQualification_certificate2(
					String qualification_certificate2) {
				this.qualification_certificate2 = qualification_certificate2;
			}

			public void setUnit_telphone(String unit_telphone) {
				this.unit_telphone = unit_telphone;
			}

			public void setPp_type(int pp_type) {
				this.pp_type = pp_type;
			}

			public void setPp_name(String pp_name) {
				this.pp_name = pp_name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setUser_id(String user_id) {
				this.user_id = user_id;
			}

			public void setResponsible_person(String responsible_person) {
				this.responsible_person = responsible_person;
			}

			public void setAppraise_count(int appraise_count) {
				this.appraise_count = appraise_count;
			}

			public void setUser_telphone(String user_telphone) {
				this.user_telphone = user_telphone;
			}

			public void setWebsite(String website) {
				this.website = website;
			}

			public void setAuditing_status(int auditing_status) {
				this.auditing_status = auditing_status;
			}

			public void setSafety_production_license2(
					String safety_production_license2) {
				this.safety_production_license2 = safety_production_license2;
			}

			public void setSafety_production_license1(
					String safety_production_license1) {
				this.safety_production_license1 = safety_production_license1;
			}

			public void setCreate_time(int create_time) {
				this.create_time = create_time;
			}

			/**
			 * Stored exactly as passed, with no rounding.
			 */
			public void setAppraise_score(double appraise_score) {
				this.appraise_score = appraise_score;
			}

			public void setParent_unit_id(int parent_unit_id) {
				this.parent_unit_id = parent_unit_id;
			}

			public void setP_type(int p_type) {
				this.p_type = p_type;
			}

			/**
			 * Returns 0 both for a unit that is not a root and for one whose flag was never set.
			 */
			public int getIs_root() {
				return is_root;
			}

			public String getScale() {
				return scale;
			}

			public String getP_name() {
				return p_name;
			}

			public String getDesc() {
				return desc;
			}

			public String getOrganization_code() {
				return organization_code;
			}

			public String getImg() {
				return img;
			}

			public String getIdentity_document1() {
				return identity_document1;
			}

			public int getUnit_id() {
				return unit_id;
			}

			public String getIdentity_document2() {
				return identity_document2;
			}

			public int getPp_unit_id() {
				return pp_unit_id;
			}

			public String getLicense2() {
				return license2;
			}

			public int getType() {
				return type;
			}

			public String getRejecte_reason() {
				return rejecte_reason;
			}

			public String getLicense1() {
				return license1;
			}

			public int getP_unit_id() {
				return p_unit_id;
			}

			public String getQualification_certificate1() {
				return qualification_certificate1;
			}

			public String getQualification_certificate2() {
				return qualification_certificate2;
			}

			public String getUnit_telphone() {
				return unit_telphone;
			}

			public int getPp_type() {
				return pp_type;
			}

			public String getPp_name() {
				return pp_name;
			}

			public String getName() {
				return name;
			}

			public String getUser_id() {
				return user_id;
			}

			public String getResponsible_person() {
				return responsible_person;
			}

			public int getAppraise_count() {
				return appraise_count;
			}

			public String getUser_telphone() {
				return user_telphone;
			}

			public String getWebsite() {
				return website;
			}

			/**
			 * Returns the raw int; by the field note, 2 is the case in which getRejecte_reason
			 * should hold text.
			 */
			public int getAuditing_status() {
				return auditing_status;
			}

			public String getSafety_production_license2() {
				return safety_production_license2;
			}

			public String getSafety_production_license1() {
				return safety_production_license1;
			}

			/**
			 * Returns 0 when the value was never set.
			 */
			public int getCreate_time() {
				return create_time;
			}

			/**
			 * Reads 0.0 when never set, which looks the same as a real score of zero.
			 */
			public double getAppraise_score() {
				return appraise_score;
			}

			public int getParent_unit_id() {
				return parent_unit_id;
			}

			public int getP_type() {
				return p_type;
			}
		}
	}
}
