/*
 * Holds one record with thirteen fields (text, numeric values, an is_open flag and three image
 * fields), kept private behind getters and setters. Nothing validates or converts values. toString
 * prints all thirteen fields in declaration order.
 */
package com.mellania.ejianli.bean;

public class FindO2OInfoCompetitives {

	private String budget;// 项目预算
	private String city_name; // 城市 
	private String project_name; // 名称
	private String keywords; // 关键字 
	private int projectUnitId; // 项目信息发布单位ID 
	private int	status; // 状态
	/**
	 * Held as a plain int; this class does no conversion of it to a date.
	 */
	private int end_time; // 招标截止时间 
	private int project_invitation_id; // 标识 
	private int	 is_open; // 是否可进入 
	private String project_image; // 项目图片
	private String	 projectUnitName; // 项目信息发布单位名称 
	private String	 project_image1; // 项目图片1 
	private String	  project_image2; //项目图片2 
	
	
	/**
	 * Leaves every String null and every int 0.
	 */
	public FindO2OInfoCompetitives() {
		super();
	}
	
	/**
	 * Parameters follow field declaration order. Four Strings come first and five ints sit
	 * together (projectUnitId, status, end_time, project_invitation_id, is_open), so swapped
	 * arguments still compile and must be checked by position.
	 */
	public FindO2OInfoCompetitives(String budget, String city_name,
			String project_name, String keywords, int projectUnitId,
			int status, int end_time, int project_invitation_id, int is_open,
			String project_image, String projectUnitName,
			String project_image1, String project_image2) {
		super();
		this.budget = budget;
		this.city_name = city_name;
		this.project_name = project_name;
		this.keywords = keywords;
		this.projectUnitId = projectUnitId;
		this.status = status;
		this.end_time = end_time;
		this.project_invitation_id = project_invitation_id;
		this.is_open = is_open;
		this.project_image = project_image;
		this.projectUnitName = projectUnitName;
		this.project_image1 = project_image1;
		this.project_image2 = project_image2;
	}


	public String getBudget() {
		return budget;
	}


	public void setBudget(String budget) {
		this.budget = budget;
	}


	public String getCity_name() {
		return city_name;
	}


	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}


	public String getProject_name() {
		return project_name;
	}


	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}


	public String getKeywords() {
		return keywords;
	}


	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}


	public int getProjectUnitId() {
		return projectUnitId;
	}


	public void setProjectUnitId(int projectUnitId) {
		this.projectUnitId = projectUnitId;
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public int getEnd_time() {
		return end_time;
	}


	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}


	public int getProject_invitation_id() {
		return project_invitation_id;
	}


	public void setProject_invitation_id(int project_invitation_id) {
		this.project_invitation_id = project_invitation_id;
	}


	/**
	 * Returns the raw int; nothing here maps it to a boolean, so callers decide which values count
	 * as open.
	 */
	public int getIs_open() {
		return is_open;
	}


	public void setIs_open(int is_open) {
		this.is_open = is_open;
	}


	public String getProject_image() {
		return project_image;
	}


	public void setProject_image(String project_image) {
		this.project_image = project_image;
	}


	public String getProjectUnitName() {
		return projectUnitName;
	}


	public void setProjectUnitName(String projectUnitName) {
		this.projectUnitName = projectUnitName;
	}


	public String getProject_image1() {
		return project_image1;
	}


	public void setProject_image1(String project_image1) {
		this.project_image1 = project_image1;
	}


	public String getProject_image2() {
		return project_image2;
	}


	public void setProject_image2(String project_image2) {
		this.project_image2 = project_image2;
	}


	/**
	 * Null strings print as "null" rather than failing; for example, a fresh instance prints
	 * budget=null and status=0.
	 */
	@Override
	public String toString() {
		return "FindO2OInfoCompetitives [budget=" + budget + ", city_name="
				+ city_name + ", project_name=" + project_name + ", keywords="
				+ keywords + ", projectUnitId=" + projectUnitId + ", status="
				+ status + ", end_time=" + end_time + ", project_invitation_id="
				+ project_invitation_id + ", is_open=" + is_open
				+ ", project_image=" + project_image + ", projectUnitName="
				+ projectUnitName + ", project_image1=" + project_image1
				+ ", project_image2=" + project_image2 + "]";
	}
	
	
}
