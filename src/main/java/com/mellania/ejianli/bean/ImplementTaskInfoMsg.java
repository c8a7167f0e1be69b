/*
 * Wraps a single ImplementTaskInfoTask, set either through the constructor or through setTask.
 */
package com.mellania.ejianli.bean;

public class ImplementTaskInfoMsg {

	private ImplementTaskInfoTask task;

	public ImplementTaskInfoMsg() {
		super();
		
	}

	public ImplementTaskInfoMsg(ImplementTaskInfoTask task) {
		super();
		this.task = task;
	}

	public ImplementTaskInfoTask getTask() {
		return task;
	}

	public void setTask(ImplementTaskInfoTask task) {
		this.task = task;
	}

	@Override
	public String toString() {
		// The result shows the class, the hash code and Object's default text, but not the task it
		// holds.
		return "ImplementTaskInfoMsg [getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}
	
	
}
