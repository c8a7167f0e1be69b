/*
 * Holds one tender notice as private fields with getter and setter pairs. It keeps the unit and
 * invitation ids, budget, city and project names, keywords, an int end_time, the unit name and an
 * image value. The full constructor sets all nine fields; the no-argument one leaves the Strings
 * null and the ints 0.
 */
package com.mellania.ejianli.bean;

/** 
 * 招标公告 bean对象
 *
 */
public class Competitives {
	private int projectUnitId;
	private int project_invitation_id;
	/**
	 * Budget is a String, so no numeric parsing or formatting happens here.
	 */
	private String budget;
	private String city_name;
	private String project_name;
	private String keywords;
	/**
	 * Stored as a raw int with no conversion.
	 */
	private int end_time;
	private String projectUnitName;
	private String project_image;

	/**
	 * The two leading ints are both ids, so swapping projectUnitId and project_invitation_id
	 * compiles silently; end_time, the third int, sits after keywords.
	 */
	public Competitives(int projectUnitId, int project_invitation_id,
			String budget, String city_name, String project_name,
			String keywords, int end_time, String projectUnitName,
			String project_image) {
		super();
		this.projectUnitId = projectUnitId;
		this.project_invitation_id = project_invitation_id;
		this.budget = budget;
		this.city_name = city_name;
		this.project_name = project_name;
		this.keywords = keywords;
		this.end_time = end_time;
		this.projectUnitName = projectUnitName;
		this.project_image = project_image;
	}
	public Competitives() {
		super();
	}

	public int getProjectUnitId() {
		return projectUnitId;
	}
	public void setProjectUnitId(int projectUnitId) {
		this.projectUnitId = projectUnitId;
	}
	public int getProject_invitation_id() {
		return project_invitation_id;
	}
	public void setProject_invitation_id(int project_invitation_id) {
		this.project_invitation_id = project_invitation_id;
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
	public int getEnd_time() {
		return end_time;
	}
	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}
	public String getProjectUnitName() {
		return projectUnitName;
	}
	public void setProjectUnitName(String projectUnitName) {
		this.projectUnitName = projectUnitName;
	}
	public String getProject_image() {
		return project_image;
	}
	public void setProject_image(String project_image) {
		this.project_image = project_image;
	}
	/**
	 * Unlike the toString of the other beans here, this one leaves out the class name and brackets
	 * and prints only the comma-separated field list.
	 */
	@Override
	public String toString() {
		return "projectUnitId=" + projectUnitId
				+ ", project_invitation_id=" + project_invitation_id
				+ ", budget=" + budget + ", city_name=" + city_name
				+ ", project_name=" + project_name + ", keywords="
				+ keywords + ", end_time=" + end_time
				+ ", projectUnitName=" + projectUnitName
				+ ", project_image=" + project_image;
	}
	
}
