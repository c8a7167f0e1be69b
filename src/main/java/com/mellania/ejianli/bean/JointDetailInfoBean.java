/*
 * Holds one joint-acceptance check and its attached media in nested static classes. Every level is
 * Serializable, so the whole detail can go through Java serialization, as long as the list behind
 * mimes is itself serializable.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 联合验收检查详情bean
 */
public class JointDetailInfoBean implements Serializable {

	public JointChecking checking;

	public static class JointChecking implements Serializable {

		public String jh_id;
		public String jh_name;
		public String project_group_name;
		public String speciaty_desc;
		// 完成时间
		public String finish_time;
		public String create_user_id;
		public String create_user_name;
		public String jh_notes;

		public List<MineBean> mimes;

		public static class MineBean implements Serializable {

			public String jh_mime_id;
			public String mime;
			public String mime_name;
			public String insert_time;
			public String jh_id;
			// 1代表图片 2代表音频 3代表视频
			public String type;

		}

	}

}
