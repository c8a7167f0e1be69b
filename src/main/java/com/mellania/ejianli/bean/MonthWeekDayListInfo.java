package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class MonthWeekDayListInfo implements Serializable {
	public List<ReportList> reports;

	public class ReportList implements Serializable {

		public String insert_time;// 添加时间
		public String update_time;// 更新时间
		public String report_id;// id
		public String month;// 第几月
		public String year;// 第几年
		public String user_id;// 记录人
		public String content;// 内容
		/**
		 * A primitive boolean, so it starts false.
		 */
		public boolean isChecked;// 是否选中
		public String report_projectowner_id;// 甲方汇报id
		public String day;// 具体日
		public String type;// 1按周 2按月
		public String project_group_id;// 颜色组
		public String is_verified;// 是否已完成 0未完成 1完成
		public String week;// 第几周
		/**
		 * Spelled mines here, while MonthReportDetialInfo uses mimes. Use this class's spelling
		 * when reading attachments.
		 */
		public List<File> mines;
		

		/**
		 * Inside ReportList the simple name File means this class, not java.io.File.
		 */
		public class File implements Serializable {
			public String report_mime_id;// 记录汇报id
			public String report_projectowner_mime_id;// 甲方汇报id
			public String type;// 类型 1图片 2视屏 3录音
			public String mime;// 附件地址

		}

	}
}
