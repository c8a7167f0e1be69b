/*
 * Building projects for measurement, each with ids, type, status and a local isCheck flag that
 * starts false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 测量楼栋工程的项目数据
 */
public class MeasureProjectResult implements Serializable {
	public List<Unit> projects;

	public class Unit implements Serializable {

		public String name;

		public String project_id;

		public int type;

		public int status;

		public boolean isCheck;

	}

}
