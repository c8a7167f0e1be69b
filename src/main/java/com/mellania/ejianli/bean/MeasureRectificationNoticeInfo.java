/*
 * Paged list of rectification notices for measurement, kept in private fields behind getters and
 * setters. Unlike most beans here, neither it nor its NoticesEntity implements Serializable, so as
 * written they cannot go through Java serialization.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 整改通知单后楼的返回结果
 */
public class MeasureRectificationNoticeInfo {

	/**
	 * totalRecorder : 2 curPage : 1 totalPage : 1 notices :
	 * [{"extra_notice_id":"AB7917FCEEE0500024BCF5EB109B5AE4","title":"IOS测试节点4。6不通过",
	 * "level":"2","actual_measure_task_id":"AB7917FCEC61500024C6BBF5094BF274",
	 * "status":"0","insert_time":"2017-05-08 13:47:09"},
	 * {"extra_notice_id":"AB7917FCEEE0500024BCEA831078433B",
	 * "title":"IOS测试节点4。6不通过","level":"2",
	 * "actual_measure_task_id":"AB7917FCEC61500024BE5197117BCC33",
	 * "status":"0","insert_time":"2017-05-08 11:43:20"}]
	 */

	private int totalRecorder;// 总数
	private int curPage;// 当前页面
	private int totalPage;// 总页面
	/**
	 * extra_notice_id : AB7917FCEEE0500024BCF5EB109B5AE4 title : IOS测试节点4。6不通过
	 * level : 2 actual_measure_task_id : AB7917FCEC61500024C6BBF5094BF274 status : 0
	 * insert_time : 2017-05-08 13:47:09
	 */

	private List<NoticesEntity> notices;

	/**
	 * The setters and getters come in separate groups, and each one simply copies a value in or
	 * out.
	 */
	public void setTotalRecorder(int totalRecorder) {
		this.totalRecorder = totalRecorder;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * Stores the caller's list reference; getNotices returns that same list, so later changes to
	 * it show through, and it returns null if no list was ever set.
	 */
	public void setNotices(List<NoticesEntity> notices) {
		this.notices = notices;
	}

	/**
	 * The paging getters return 0 for any counter that was never set.
	 */
	public int getTotalRecorder() {
		return totalRecorder;
	}

	public int getCurPage() {
		return curPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<NoticesEntity> getNotices() {
		return notices;
	}

	/**
	 * A static nested class, so it can be created without an outer instance.
	 */
	public static class NoticesEntity {
		private String extra_notice_id;
		private String title;
		/**
		 * level and status are Strings, as in the sample, so a level of 2 must be tested with
		 * "2".equals(level), not with ==.
		 */
		private String level;
		private String actual_measure_task_id;
		private String status;
		/**
		 * Kept as text; nothing here parses it.
		 */
		private String insert_time;

		public void setExtra_notice_id(String extra_notice_id) {
			this.extra_notice_id = extra_notice_id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public void setActual_measure_task_id(String actual_measure_task_id) {
			this.actual_measure_task_id = actual_measure_task_id;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setInsert_time(String insert_time) {
			this.insert_time = insert_time;
		}

		public String getExtra_notice_id() {
			return extra_notice_id;
		}

		public String getTitle() {
			return title;
		}

		public String getLevel() {
			return level;
		}

		public String getActual_measure_task_id() {
			return actual_measure_task_id;
		}

		public String getStatus() {
			return status;
		}

		public String getInsert_time() {
			return insert_time;
		}
	}
}
