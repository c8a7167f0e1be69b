/*
 * One district with its id, its name and coordinates that are kept as strings, as sent.
 */
package com.mellania.ejianli.bean;

/**
 * 地区（区县）
 */
public class AreaInfoDistricts {

	private int district_id;
	private String district_name;
	private String loc_lon;// 经度
	private String loc_lat;// 纬度

	public int getDistrict_id() {
		return district_id;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getLoc_lon() {
		return loc_lon;
	}

	public String getLoc_lat() {
		return loc_lat;
	}
}
