/*
 * Wraps the list of users a task can be assigned to. It has an empty constructor, a constructor
 * that takes the list, and a getter and setter for it.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class SelectDistributionPerInfoMsg 
{
	/**
	 * Stores the caller's list by reference, both from the constructor and from the setter.
	 */
	private List<SelectDisPerTaskUsers> taskCanAssignUsers;

	public SelectDistributionPerInfoMsg() {
		super();
	}

	public SelectDistributionPerInfoMsg(List<SelectDisPerTaskUsers> taskCanAssignUsers) {
		super();
		this.taskCanAssignUsers = taskCanAssignUsers;
	}

	public List<SelectDisPerTaskUsers> getTaskCanAssignUsers() {
		return taskCanAssignUsers;
	}

	public void setTaskCanAssignUsers(List<SelectDisPerTaskUsers> taskCanAssignUsers) {
		this.taskCanAssignUsers = taskCanAssignUsers;
	}

	/**
	 * The text shows the runtime class, the identity hash code and Object's default string. It
	 * does not show the list contents.
	 */
	@Override
	public String toString() {
		return "SelectDistributionPerInfoMsg [getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}

}
