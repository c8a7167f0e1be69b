/*
 * Wraps a single TaskResultDetailsInfoTask, which is set through the constructor or setTask and
 * returned as is by getTask.
 */
package com.mellania.ejianli.bean;

public class TaskResultDetailsInfoMsg {
	private TaskResultDetailsInfoTask task;

	public TaskResultDetailsInfoMsg() {
		super();
	}

	public TaskResultDetailsInfoMsg(TaskResultDetailsInfoTask task) {
		super();
		this.task = task;
	}

	public TaskResultDetailsInfoTask getTask() {
		return task;
	}

	public void setTask(TaskResultDetailsInfoTask task) {
		this.task = task;
	}

	/**
	 * Built from Object's own toString and hashCode, so the text names only the class and identity
	 * hash, not any field of the wrapped task.
	 */
	@Override
	public String toString() {
		return "TaskResultDetailsInfoMsg [getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}

}
