/*
 * Describes who may view something: an all_view string plus a list of named viewers, each with
 * user id and picture strings.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class PermissionsInfo {
	/**
	 * Kept as a String, not a boolean, so callers compare its text.
	 */
	private String all_view;
	private List<ViewersEntity> viewers;

	public void setAll_view(String all_view) {
		this.all_view = all_view;
	}

	public void setViewers(List<ViewersEntity> viewers) {
		this.viewers = viewers;
	}

	public String getAll_view() {
		return all_view;
	}

	public List<ViewersEntity> getViewers() {
		return viewers;
	}

	/**
	 * A static nested record in which each getter returns what its setter stored.
	 */
	public static class ViewersEntity {
		private String name;
		private String user_id;
		private String user_pic;

		public void setName(String name) {
			this.name = name;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public void setUser_pic(String user_pic) {
			this.user_pic = user_pic;
		}

		public String getName() {
			return name;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getUser_pic() {
			return user_pic;
		}
	}
}
