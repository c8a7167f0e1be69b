package com.mellania.ejianli.bean;

import java.io.Serializable;

public class PaintImageData implements Serializable {
	public String user_id;// 用户id
	public String path;// 地址
	public String comment;// 文字标注
	public int loc_x;// x坐标
	public int loc_y;// y坐标
	/**
	 * Starts at 1, while the other ints start at 0 and istemporary starts false.
	 */
	public int page = 1;// 页数
	public int mark_type;// 标注类型
	public String mime_mark_id;
	public int pdfheight;// pdf的高
	public int pdfwidth;// pdf的宽

	public float length;// 长
	public float wide;// 宽

	public String file_name;// 标注图片的名称

	public boolean istemporary = false;// 是否为临时的

}
