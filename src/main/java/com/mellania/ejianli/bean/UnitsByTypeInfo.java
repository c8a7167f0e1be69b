/*
 * Parsed page of units of one type. FindConnectionFragment5 compares its page index with totalPage
 * to stop loading more.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 按类型查询单位 {"errcode":200,"msg":{"units":[...],"totalPage":n}}
 */
public class UnitsByTypeInfo {

	private MsgEntity msg;

	public MsgEntity getMsg() {
		return msg;
	}

	public static class MsgEntity {
		private List<UnitsByTypeInfoUnits> units;
		private int totalPage;

		public List<UnitsByTypeInfoUnits> getUnits() {
			return units;
		}

		public int getTotalPage() {
			return totalPage;
		}
	}
}
