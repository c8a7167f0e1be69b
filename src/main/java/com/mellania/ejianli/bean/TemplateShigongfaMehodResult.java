/*
 * Holds construction methods, each with its own list of sites; as in the sample, two sites may
 * share one sgbwid.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TemplateShigongfaMehodResult implements Serializable {
	// {
	// "sgffmc": "1、隧道内台阶法施工流程",
	// "sgffid": "9AE0659D1WEA408AA8A3C8EC17405624",
	// "sites": [
	// {
	// "sgbwmc": "出口段",
	// "sgbwid": "6B9FEA039E91475FAA9F92BD4CFCD0FC"
	// },
	// {"sgbwmc": "进口段","sgbwid": "6B9FEA039E91475FAA9F92BD4CFCD0FC"}
	//
	// ]
	// },

	public List<Method> methods;

	public class Method implements Serializable {
		public String sgffmc;
		public String sgffid;
		public List<Site> sites;

		/**
		 * Site is an inner class of the inner class Method, so a Site instance needs an enclosing
		 * Method.
		 */
		public class Site implements Serializable {
			public String sgbwmc;
			public String sgbwid;
		}
	}
}
