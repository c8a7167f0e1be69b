/*
 * Holds only empty subclasses, so a related unit parses with exactly the fields of
 * InterestedPartyInfo's unit entity.
 */
package com.mellania.ejianli.bean;

/**
 * 项目组的参建单位，单位与InterestedPartyInfo中的同一数据
 */
public class RelatedPartyCompanyInfo {

	public static class RelatedPartyCompanyInfoMsg {

		public static class RelatedPartyCompanyInfoRelatedUnits extends InterestedPartyInfo.MsgEntity.UnitsEntity {
		}
	}
}
