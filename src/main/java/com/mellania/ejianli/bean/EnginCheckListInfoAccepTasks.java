/*
 * Holds one accepted-task entry as private fields behind getters and setters, with a toString for
 * display. Fields start at 0 or null, and no method checks or derives values.
 */
package com.mellania.ejianli.bean;

/*{ 
		  manarer_confirmed: 1, 
		  name: "",
		  project_task_id: "做生意 7280bafa-d7b2-4531-a21d-5d7d5585418a",
		  link_task_id: "0583"
		},
 *
 */
public class EnginCheckListInfoAccepTasks {
	private int manarer_confirmed;
	private String name;
	/**
	 * project_task_id and link_task_id are ints, so they carry no leading zeros and no text.
	 */
	private int project_task_id;
	private int link_task_id;
	private String code_name;
	/**
	 * confirmed_time is a String while real_finish_time is an int, so the two times are held in
	 * different forms.
	 */
	private String confirmed_time;
	private int real_finish_time;
	
	public String getCode_name() {
		return code_name;
	}

	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}

	public String getConfirmed_time() {
		return confirmed_time;
	}

	public void setConfirmed_time(String confirmed_time) {
		this.confirmed_time = confirmed_time;
	}

	public int getManarer_confirmed() {
		return manarer_confirmed;
	}

	public void setManarer_confirmed(int manarer_confirmed) {
		this.manarer_confirmed = manarer_confirmed;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getProject_task_id() {
		return project_task_id;
	}

	public void setProject_task_id(int project_task_id) {
		this.project_task_id = project_task_id;
	}

	public int getLink_task_id() {
		return link_task_id;
	}

	public void setLink_task_id(int link_task_id) {
		this.link_task_id = link_task_id;
	}

	public int getReal_finish_time() {
		return real_finish_time;
	}

	public void setReal_finish_time(int real_finish_time) {
		this.real_finish_time = real_finish_time;
	}

	@Override
	public String toString() {
		// Prints five fields; code_name and confirmed_time are left out of the output.
		return "EnginCheckListInfoAccepTasks [manarer_confirmed=" + manarer_confirmed + ", name=" + name
				+ ", project_task_id=" + project_task_id + ", link_task_id=" + link_task_id + ", real_finish_time="
				+ real_finish_time + "]";
	}

	

	
	
}
