package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds three String counters next to a list of delivery units, each unit a public-field holder of
 * Strings. Both classes are Serializable, so the whole object can be written out as one graph.
 */
public class HouseDeliveryUnitsInfo implements Serializable {
	public String not_start;
	public String ending;
	public String going;
	public List<HouseDeliveryUnitsEntity> HouseDeliveryUnits;

	public static class HouseDeliveryUnitsEntity implements Serializable {
		public String manager_name;
		public String house_delivery_unit_id;
		public String status;
		public String unit_name;
		public String img;
		public String project_id;
		public String project_manager;
		public String insert_dt;
		public String updated_by;
	}
}
