/*
 * One city with its id, its name and the id of the province it belongs to.
 */
package com.mellania.ejianli.bean;

/**
 * 城市
 */
public class CityInfoCities {

	private int city_id;
	private String city_name;
	private int province_id;

	public int getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public int getProvince_id() {
		return province_id;
	}
}
