/*
 * Holds pathData, a list of entries that each carry one time string.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class PathDataByMonth implements Serializable {

	public List<TimeInfo> pathData;

	public class TimeInfo implements Serializable {
		public String time;
	}
}
