/*
 * Serializable holder of a name and a path, both starting null.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 选择照片的实体类
 */
public class DesignUpPhotoBean implements Serializable {

	public String name;
	public String path;

}
