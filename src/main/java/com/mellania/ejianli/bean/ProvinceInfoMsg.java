/*
 * Wraps a list of provinces; the list reference is stored and returned as is, and toString prints
 * each element through ProvinceInfoProvinces.toString.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class ProvinceInfoMsg {

	private List<ProvinceInfoProvinces> provinces;

	public ProvinceInfoMsg() {
		super();
	}

	public ProvinceInfoMsg(List<ProvinceInfoProvinces> provinces) {
		super();
		this.provinces = provinces;
	}

	public List<ProvinceInfoProvinces> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<ProvinceInfoProvinces> provinces) {
		this.provinces = provinces;
	}

	@Override
	public String toString() {
		return "ProvinceInfoMsg [provinces=" + provinces + "]";
	}

}
