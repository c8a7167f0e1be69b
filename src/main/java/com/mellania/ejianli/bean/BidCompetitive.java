/*
 * Read-only bid detail with getters for every field. It covers the project, three unit levels as
 * id and name pairs, schedule times, location, staffing demand, quoted prices, and image and plan
 * addresses.
 */
package com.mellania.ejianli.bean;

/**
 * 竞标详情（InfoMsg.competitive），时间为秒
 */
public class BidCompetitive {

	private int project_invitation_id;
	private int is_open;
	private int status;
	/**
	 * Budget kept as a string in units of ten thousand; total_price uses the same unit but as a
	 * double.
	 */
	private String budget;// 预算（万）
	private String project_name;
	private int groupUnitId;
	private String groupUnitName;
	private int cityUnitId;
	private String cityUnitName;
	private int projectUnitId;
	private String projectUnitName;
	/**
	 * Project start and end are int seconds; multiply by 1000L for Java millisecond time.
	 */
	private int project_start_dt;
	private int project_end_dt;
	/**
	 * Bidding start time in seconds; end_time below is the deadline in the same unit.
	 */
	private int start_time;
	private int end_time;// 招标截止
	private String area;
	private String street;
	/**
	 * Nested staffing requirements; that type is Serializable, so it can be passed on by Intent.
	 */
	private BidCompetitiveDemand demand;
	private double total_price;// 万元
	private double unit_price;// 元/m²
	/**
	 * Three image addresses are held in separate fields, not in a list.
	 */
	private String project_image;
	private String project_image1;
	private String project_image2;
	private String project_plan;

	public int getProject_invitation_id() {
		return project_invitation_id;
	}

	public int getIs_open() {
		return is_open;
	}

	public int getStatus() {
		return status;
	}

	public String getBudget() {
		return budget;
	}

	public String getProject_name() {
		return project_name;
	}

	public int getGroupUnitId() {
		return groupUnitId;
	}

	public String getGroupUnitName() {
		return groupUnitName;
	}

	public int getCityUnitId() {
		return cityUnitId;
	}

	public String getCityUnitName() {
		return cityUnitName;
	}

	public int getProjectUnitId() {
		return projectUnitId;
	}

	public String getProjectUnitName() {
		return projectUnitName;
	}

	public int getProject_start_dt() {
		return project_start_dt;
	}

	public int getProject_end_dt() {
		return project_end_dt;
	}

	public int getStart_time() {
		return start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public String getArea() {
		return area;
	}

	public String getStreet() {
		return street;
	}

	public BidCompetitiveDemand getDemand() {
		return demand;
	}

	public double getTotal_price() {
		return total_price;
	}

	public double getUnit_price() {
		return unit_price;
	}

	public String getProject_image() {
		return project_image;
	}

	public String getProject_image1() {
		return project_image1;
	}

	public String getProject_image2() {
		return project_image2;
	}

	public String getProject_plan() {
		return project_plan;
	}
}
