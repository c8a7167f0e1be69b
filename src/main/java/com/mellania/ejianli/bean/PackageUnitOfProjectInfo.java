/*
 * Models a response holding an int code and a message that splits units into one total package and
 * a list of sub packages, each a name with a unit id string.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class PackageUnitOfProjectInfo {
	private int errcode;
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
		private TotalPackageEntity totalPackage;
		/**
		 * Null until set, so a caller looping over it must handle both a missing list and an empty
		 * one.
		 */
		private List<SubPackagesEntity> subPackages;

		public void setTotalPackage(TotalPackageEntity totalPackage) {
			this.totalPackage = totalPackage;
		}

		public void setSubPackages(List<SubPackagesEntity> subPackages) {
			this.subPackages = subPackages;
		}

		public TotalPackageEntity getTotalPackage() {
			return totalPackage;
		}

		public List<SubPackagesEntity> getSubPackages() {
			return subPackages;
		}

		public static class TotalPackageEntity {
			private String name, unit_id;

			public void setName(String name) {
				this.name = name;
			}

			public void setUnit_id(String unit_id) {
				this.unit_id = unit_id;
			}

			public String getName() {
				return name;
			}

			public String getUnit_id() {
				return unit_id;
			}
		}

		/**
		 * Has the same two String fields as TotalPackageEntity but is a separate type, so a value
		 * of one can't be assigned to the other.
		 */
		public static class SubPackagesEntity {
			private String name, unit_id;

			public void setName(String name) {
				this.name = name;
			}

			public void setUnit_id(String unit_id) {
				this.unit_id = unit_id;
			}

			public String getName() {
				return name;
			}

			public String getUnit_id() {
				return unit_id;
			}
		}
	}
}
