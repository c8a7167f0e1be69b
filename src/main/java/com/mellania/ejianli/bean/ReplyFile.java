package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * All ids and insert_time are Strings here; only type and is_reply are ints.
 */
public class ReplyFile implements Serializable{
		public String extra_notice_mime_id;//校审意见回复文件附件id
		public String extra_notice_id;//校审意见回复文件id
		public String insert_time;//插入时间
		public String unit_id;//单位id
		public String user_id;//用户id
		public String mime;//校审意见回复附件url
		public int type;//1可预览，0不可预览
		public int is_reply;//0表示未回复任务，1表示已回复任务
		public String name;//文件名称

}
