/*
 * Holds a floor name with a list of sections, each reduced to a section name, using public fields
 * only in two Serializable classes.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TaskFloorResult implements Serializable {

	public String floorName;
	public List<Section> sections;

	public static class Section implements Serializable{
		public String sectionName;

	}
}
