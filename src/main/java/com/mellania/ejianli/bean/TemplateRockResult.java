package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TemplateRockResult implements Serializable {
	// "wyid": "3CD8FBCC35B53F53E0405A0AC9355109",
	// "wymc": "IV级石质",
	// "mileage_start": "YK107+620",
	// "rocks": "全部",
	// "wydj": "IV级",
	// "mileage_end": "YK108+200"

	public List<Rock> rocks;

	/**
	 * Inner class tied to its enclosing result. Every field is a String, mileage bounds included,
	 * so any ordering between them is textual.
	 */
	public class Rock implements Serializable {

		public String wyid;
		public String wymc;
		public String mileage_start;
		public String rocks;
		public String wydj;
		public String mileage_end;
	}
}
