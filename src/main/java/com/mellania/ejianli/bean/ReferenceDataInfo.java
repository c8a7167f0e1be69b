/*
 * Parsed msg of a reference listing: one flat list of entries with id, name and url. No field here
 * tells a folder from a file.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 参考资料（目录或文件）msg：{"references":[...]}
 */
public class ReferenceDataInfo {

	private List<ReferencesBean> references;

	public List<ReferencesBean> getReferences() {
		return references;
	}

	public static class ReferencesBean {
		private String reference_id;
		private String name;
		private String url;// 文件地址

		public String getReference_id() {
			return reference_id;
		}

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}
	}
}
