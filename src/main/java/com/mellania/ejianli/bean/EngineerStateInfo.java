/*
 * Holds a result made of an error code and a message carrying a list of risk records, each record
 * being six int fields. The classes are plain holders with constructors, getter/setter pairs and
 * toString, and nothing here checks or derives values. Calling toString on the top object prints
 * the nested list through each record's own toString.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/** 
 * @class describe 工程状态诊断信息
 *
 */
public class EngineerStateInfo {
	private int errcode;
	private EngineerStateMsg msg;
	/**
	 * Takes errcode before msg, the reverse of the argument order in EnginStateMsg's constructor.
	 */
	public EngineerStateInfo(int errcode, EngineerStateMsg msg) {
		super();
		this.errcode = errcode;
		this.msg = msg;
	}
	public EngineerStateInfo() {
		super();
	}
	public static class EngineerStateMsg {
		private List<EngineerStateRisks> risks;
		public EngineerStateMsg() {
			super();
		}
		public EngineerStateMsg(List<EngineerStateRisks> risks) {
			super();
			this.risks = risks;
		}
		public List<EngineerStateRisks> getRisks() {
			return risks;
		}
		public void setRisks(List<EngineerStateRisks> risks) {
			this.risks = risks;
		}
		@Override
		public String toString() {
			// Prints only the list, with no class-name prefix; a null list prints risks=null.
			return "risks="+risks+"";
		}
		/**
		 * Every field is an int, so an unset value reads as 0 and cannot be told apart from a real
		 * 0.
		 */
		public static class EngineerStateRisks {
			private int risk_assessment_id;
			private int time;
			private int level;
			private int project_id;
			private int code_attr_id;
			private int delay;
			public EngineerStateRisks() {
				super();
			}
			/**
			 * Six int parameters in a row: swapping two still compiles, so keep the argument order
			 * exactly as the field order.
			 */
			public EngineerStateRisks(int risk_assessment_id, int time,
					int level, int project_id, int code_attr_id, int delay) {
				super();
				this.risk_assessment_id = risk_assessment_id;
				this.time = time;
				this.level = level;
				this.project_id = project_id;
				this.code_attr_id = code_attr_id;
				this.delay = delay;
			}
			public int getRisk_assessment_id() {
				return risk_assessment_id;
			}
			public void setRisk_assessment_id(int risk_assessment_id) {
				this.risk_assessment_id = risk_assessment_id;
			}
			public int getTime() {
				return time;
			}
			public void setTime(int time) {
				this.time = time;
			}
			public int getLevel() {
				return level;
			}
			public void setLevel(int level) {
				this.level = level;
			}
			public int getProject_id() {
				return project_id;
			}
			public void setProject_id(int project_id) {
				this.project_id = project_id;
			}
			public int getCode_attr_id() {
				return code_attr_id;
			}
			public void setCode_attr_id(int code_attr_id) {
				this.code_attr_id = code_attr_id;
			}
			public int getDelay() {
				return delay;
			}
			public void setDelay(int delay) {
				this.delay = delay;
			}
			@Override
			public String toString() {
				return "risk_assessment_id=" + risk_assessment_id + ", time="
						+ time + ", level=" + level + ", project_id="
						+ project_id + ", code_attr_id=" + code_attr_id
						+ ", delay=" + delay + "";
			}
			
		}
	}
	public int getErrcode() {
		return errcode;
	}
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	public EngineerStateMsg getMsg() {
		return msg;
	}
	public void setMsg(EngineerStateMsg msg) {
		this.msg = msg;
	}
	@Override
	public String toString() {
		return "errcode="+errcode+", msg="+msg+"";
	}
	
}
