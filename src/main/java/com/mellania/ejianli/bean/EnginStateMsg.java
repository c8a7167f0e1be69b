/*
 * Holds a three-level result: an error code plus a message, whose list of per-type statistics each
 * carry a list of per-specialty counts. All four classes are plain holders with no-arg and
 * all-field constructors and getter/setter pairs. No method checks or changes the values it is
 * given. Calling toString on the outer object walks down the whole tree, since each level's string
 * embeds the next level's toString, so one call prints every specialty entry.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/** 
 * @class describe 工程状态诊断工程信息
 *
 */
public class EnginStateMsg {
	/**
	 * Null after the no-arg constructor until setMsg is called; toString then prints msg=null
	 * rather than failing.
	 */
	private EnginStateDetalMsg msg;
	/**
	 * Stays 0 unless it is passed to the two-argument constructor or set; nothing here reads a
	 * meaning from its value.
	 */
	private int errocde;
	public EnginStateMsg() {
		super();
	}
	public EnginStateMsg(EnginStateDetalMsg msg, int errocde) {
		super();
		this.msg = msg;
		this.errocde = errocde;
	}
	/**
	 * Static nested, so instances can be created without an enclosing EnginStateMsg.
	 */
	public static class EnginStateDetalMsg {
		private List<EnginStateStatis> statistics;

		public EnginStateDetalMsg() {
			super();
		}

		public EnginStateDetalMsg(List<EnginStateStatis> statistics) {
			super();
			this.statistics = statistics;
		}

		public List<EnginStateStatis> getStatistics() {
			return statistics;
		}

		/**
		 * Stores the caller's list itself, not a copy, so later changes to that list show up here
		 * and in toString.
		 */
		public void setStatistics(List<EnginStateStatis> statistics) {
			this.statistics = statistics;
		}

		@Override
		public String toString() {
			return "EnginStateDetalMsg [statistics=" + statistics + "]";
		}

		/**
		 * One statistics group: a numeric type with its display name, plus the specialty rows that
		 * belong to it.
		 */
		public static class EnginStateStatis {
			private int type;
			private String type_name;
			private List<EnginStateSpecil> specialtys;

			public EnginStateStatis() {
				super();
			}

			public EnginStateStatis(int type, String type_name,
					List<EnginStateSpecil> specialtys) {
				super();
				this.type = type;
				this.type_name = type_name;
				this.specialtys = specialtys;
			}

			public String getType_name() {
				return type_name;
			}

			public void setType_name(String type_name) {
				this.type_name = type_name;
			}

			public List<EnginStateSpecil> getSpecialtys() {
				return specialtys;
			}

			public void setSpecialtys(List<EnginStateSpecil> specialtys) {
				this.specialtys = specialtys;
			}

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}

			@Override
			public String toString() {
				return "EnginStateStatis [type=" + type + ", type_name="
						+ type_name + ", specialtys=" + specialtys + "]";
			}

			/**
			 * Leaf row carrying two counts for one specialty, identified by speciaty_code_id with
			 * speciaty_desc as its text.
			 */
			public static class EnginStateSpecil {
				private int confirmed_count;
				private int doc_deficient_count;
				private int speciaty_code_id;
				private String speciaty_desc;

				public EnginStateSpecil() {
					super();
				}

				public EnginStateSpecil(int confirmed_count,
						int doc_deficient_count, int speciaty_code_id,
						String speciaty_desc) {
					super();
					this.confirmed_count = confirmed_count;
					this.doc_deficient_count = doc_deficient_count;
					this.speciaty_code_id = speciaty_code_id;
					this.speciaty_desc = speciaty_desc;
				}

				public int getConfirmed_count() {
					return confirmed_count;
				}

				public void setConfirmed_count(int confirmed_count) {
					this.confirmed_count = confirmed_count;
				}

				public int getDoc_deficient_count() {
					return doc_deficient_count;
				}

				public void setDoc_deficient_count(int doc_deficient_count) {
					this.doc_deficient_count = doc_deficient_count;
				}

				public int getSpeciaty_code_id() {
					return speciaty_code_id;
				}

				public void setSpeciaty_code_id(int speciaty_code_id) {
					this.speciaty_code_id = speciaty_code_id;
				}

				public String getSpeciaty_desc() {
					return speciaty_desc;
				}

				public void setSpeciaty_desc(String speciaty_desc) {
					this.speciaty_desc = speciaty_desc;
				}

				@Override
				public String toString() {
					// Unlike EnginStateDetalMsg and EnginStateStatis, prints no class-name prefix,
					// so a list of these appears as [confirmed_count=..., ...] inside the parent's
					// string.
					return "confirmed_count=" + confirmed_count
							+ ", doc_deficient_count=" + doc_deficient_count
							+ ", speciaty_code_id=" + speciaty_code_id
							+ ", speciaty_desc=" + speciaty_desc + "";
				}

			}
		}
	}

	public EnginStateDetalMsg getMsg() {
		return msg;
	}

	public void setMsg(EnginStateDetalMsg msg) {
		this.msg = msg;
	}

	public int getErrocde() {
		return errocde;
	}

	public void setErrocde(int errocde) {
		this.errocde = errocde;
	}

	@Override
	public String toString() {
		// Prints msg through EnginStateDetalMsg.toString, which in turn prints each statistics
		// entry and each specialty, so the output grows with the whole tree.
		return "msg=" + msg + ", errocde=" + errocde + "";
	}
}
