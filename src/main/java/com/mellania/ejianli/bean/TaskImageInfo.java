/*
 * Holds one selectable image: a URL, a checked flag and an id string, set together through the
 * three-argument constructor or one at a time through the setters.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class TaskImageInfo implements Serializable {
	private String image_url;
	private boolean isChecked;
	private String house_delivery_task_mime_id;

	public TaskImageInfo() {
	}

	public TaskImageInfo(String image_url, boolean isChecked,String house_delivery_task_mime_id) {
		this.image_url = image_url;
		this.isChecked = isChecked;
		this.house_delivery_task_mime_id = house_delivery_task_mime_id;
	}

	public String getHouse_delivery_task_mime_id() {
		return house_delivery_task_mime_id;
	}

	public void setHouse_delivery_task_mime_id(String house_delivery_task_mime_id) {
		this.house_delivery_task_mime_id = house_delivery_task_mime_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	/**
	 * The flag follows the boolean isX/setX accessor pattern, so it reads as isChecked() and
	 * writes as setChecked(), even though the field itself is also named isChecked.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
