/*
 * Holds the list of city entries from a city-info response, with a no-argument and a list
 * constructor, a getter, a setter and toString.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 获取城市信息的 msg对象
 *
 */
public class CityInfoMsg {
    
	private List<CityInfoCities> cities;

	public CityInfoMsg() {
		super();
	}

	public CityInfoMsg(List<CityInfoCities> cities) {
		super();
		this.cities = cities;
	}

	public List<CityInfoCities> getCities() {
		return cities;
	}

	public void setCities(List<CityInfoCities> cities) {
		this.cities = cities;
	}

	@Override
	public String toString() {
		return "CityInfoMsg [cities=" + cities + "]";
	}

}
