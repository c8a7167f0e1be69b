/*
 * Wraps one PersonalTaskInfoTask, which is set by the constructor or the setter.
 */
package com.mellania.ejianli.bean;

public class PersonalTaskInfoMsg {
	private PersonalTaskInfoTask task;

	public PersonalTaskInfoMsg() {
		super();
	}

	public PersonalTaskInfoMsg(PersonalTaskInfoTask task) {
		super();
		this.task = task;
	}

	public PersonalTaskInfoTask getTask() {
		return task;
	}

	public void setTask(PersonalTaskInfoTask task) {
		this.task = task;
	}

	/**
	 * Prints the class name, the hash code and Object's default text rather than the task's
	 * contents.
	 */
	@Override
	public String toString() {
		return "PersonalTaskInfoMsg [getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}

}
