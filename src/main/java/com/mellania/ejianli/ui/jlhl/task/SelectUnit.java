/*
 * A Serializable holder for a list of Sign records. Each record carries a signer's id and name,
 * signing time and type, signature image, and a selection flag, along with result and suggestion
 * text, their need flags, and a unit kind.
 */
package com.mellania.ejianli.ui.jlhl.task;

import java.io.Serializable;
import java.util.List;

class SelectUnit implements Serializable {
	
	static class Sign{
		public String title;
		public String name;
		public String user_id;
		public String user_name;
		public String sign_time;
		// 立即签署
		public int sign_type;
		public String signature_img;
		public boolean isSelected;
		
		public String result;
		
		public String suggestion;
		 //质量检查结果
		public String need_result;
		 //是否需要填写意见
		public String need_suggestion;

		public String task_instmp_sign_id;
		 //企业类型的
		public String unit_kind;

	}
	
	public List<Sign> signs;
}
