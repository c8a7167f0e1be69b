/*
 * Wraps a response holding an integer errcode and a msg whose documents list carries
 * DocumentsEntity items with is_root, name, template_type_id, model and originated. All state sits
 * in private fields reached only through getters and setters, so errcode reads 0 and every
 * reference reads null until a setter or parser fills it.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class DataHistoryInfo {

	private int errcode;//":0,
	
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

	/**
	 * Static nested, so it needs no DataHistoryInfo instance; getDocuments hands back the stored
	 * list itself, so edits to that list change this object.
	 */
	public static class MsgEntity {

		private List<DocumentsEntity> documents;

		public void setDocuments(List<DocumentsEntity> documents) {
			this.documents = documents;
		}

		public List<DocumentsEntity> getDocuments() {
			return documents;
		}

		public static class DocumentsEntity {

			private int is_root;//": 0,
			private String name;//": "三通一平相关文件",
			private String template_type_id;//": "1909129d-a746-4113-87fa-512bd8fb0d8a"
 
			private String model;
			
			private String originated;
			
			public String getModel() {
				return model;
			}
			
			public void setModel(String model) {
				this.model = model;
			}
			
			public String getOriginated() {
				return originated;
			}
			
			public void setOriginated(String originated) {
				this.originated = originated;
			}

			public void setIs_root(int is_root) {
				this.is_root = is_root;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setTemplate_type_id(String template_type_id) {
				this.template_type_id = template_type_id;
			}

			public int getIs_root() {
				return is_root;
			}

			public String getName() {
				return name;
			}

			public String getTemplate_type_id() {
				return template_type_id;
			}
		}
	}
}
