/*
 * A page of equipment rows plus paging counters; the three int counters read 0 when never set,
 * which cannot be told apart from a real zero.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetEquipments implements Serializable {
	
	public List<Equipment> equipments;
	public int totalPage;
	public int totalRecorder;
	public int curPage;
	
	public class Equipment implements Serializable{
		public String is_alarm;
		public String number;
		public String name;
		public String address;
		public String special_equipment_id;
		public String validity_period;
	}
}
