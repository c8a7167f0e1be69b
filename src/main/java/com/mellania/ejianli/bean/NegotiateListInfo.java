/*
 * Holds one page of coordination summaries: an error code and a message with paging counters and a
 * list of entries, each carrying an id, title, summary, start time and type. All state sits in
 * private fields with plain accessors, and the nested classes are static. Counters read zero and
 * strings and the list read null until set.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class NegotiateListInfo {
	private int errcode;
	private MsgEntity msg;
	public void setMsg(MsgEntity msg) {
		this.msg = msg;
	}
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	public MsgEntity getMsg() {
		return msg;
	}
	public int getErrcode() {
		return errcode;
	}
	public static class MsgEntity {
		private int totalRecorder;
		private int curPage;
		/**
		 * Stored as given; nothing here keeps curPage between 1 and totalPage or checks
		 * totalRecorder against the list size.
		 */
		private int totalPage;
		private List<CoordinationsEntity> coordinations;
		public void setTotalRecorder(int totalRecorder) {
			this.totalRecorder = totalRecorder;
		}
		public void setCurPage(int curPage) {
			this.curPage = curPage;
		}
		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
		public void setCoordinations(List<CoordinationsEntity> coordinations) {
			this.coordinations = coordinations;
		}
		public int getTotalRecorder() {
			return totalRecorder;
		}
		public int getCurPage() {
			return curPage;
		}
		public int getTotalPage() {
			return totalPage;
		}
		public List<CoordinationsEntity> getCoordinations() {
			return coordinations;
		}
		public static class CoordinationsEntity {
			private String summary;
			private String coordination_id;
			private String title;
			/**
			 * A String here, unlike the int start_time in NegotiateDeailInfo, so times from the
			 * two need converting before they can be compared.
			 */
			private String start_time;
			private String type;
			public void setSummary(String summary) {
				this.summary = summary;
			}
			public void setCoordination_id(String coordination_id) {
				this.coordination_id = coordination_id;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public void setStart_time(String start_time) {
				this.start_time = start_time;
			}
			public void setType(String type) {
				this.type = type;
			}
			public String getSummary() {
				return summary;
			}
			public String getCoordination_id() {
				return coordination_id;
			}
			public String getTitle() {
				return title;
			}
			public String getStart_time() {
				return start_time;
			}
			public String getType() {
				return type;
			}
		
		}
	}

}
