/*
 * Models a template list response: tmps holds TemplateBean entries, each with name,
 * dangerous_template_id and file as public Strings that start null and are filled by whatever code
 * parses the response. In the sample below, two entries share a name while their
 * dangerous_template_id values differ, so the id, not the name, is what tells entries apart.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

import org.bouncycastle.asn1.sec.SECObjectIdentifiers;

/**
 * Both this class and TemplateBean implement Serializable, but tmps is typed only as List, so Java
 * serialization of an instance succeeds only when the stored list implementation is itself
 * serializable.
 */
public class DangerousTemplateBean implements Serializable{
	/**
	 * {
 "tmps": [
 {
 "name": "特殊气象条件影响",
 "dangerous_template_id": "208abc73-c6af-457b-9bd9-95a70c20be27",
 "file": "cmd@targetType=dangerous_template&templateId=208abc73-c6af-457b-9bd9-95a70c20be27@特殊气象条件影响"
 },
 {
 "name": "宿舍用电情况",
 "dangerous_template_id": "44a18b64-9b5c-44b1-8ed7-c95487ed4d9f",
 "file": "cmd@targetType=dangerous_template&templateId=44a18b64-9b5c-44b1-8ed7-c95487ed4d9f@宿舍用电情况"
 },
 {
 "name": "台风",
 "dangerous_template_id": "51906249-4be0-45c1-ac0a-ee838fb02ed1",
 "file": "cmd@targetType=dangerous_template&templateId=51906249-4be0-45c1-ac0a-ee838fb02ed1@台风"
 },
 {
 "name": "宿舍用电情况",
"dangerous_template_id": "cbb61ebd-663e-4147-860b-83b20dd7eb04",
"file": "cmd@targetType=dangerous_template&templateId=cbb61ebd-663e-4147-860b-83b20dd7eb04@宿舍用电情况"
 }
 ]
 }
	 */
	public static class TemplateBean implements Serializable, SECObjectIdentifiers {
		/**
		 * name : 宿舍用电情况
		 * dangerous_template_id : 44a18b64-9b5c-44b1-8ed7-c95487ed4d9f
		 * file : cmd@targetType=dangerous_template&templateId=44a18b64-9b5c-44b1-8ed7-c95487ed4d9f@宿舍用电情况
		 */

		public String name;
		public String dangerous_template_id;
		/**
		 * In the sample, each file value repeats that entry's id and name, separated by @.
		 */
		public String file;
	}

	/**
	 * tmps : [{"name":"特殊气象条件影响","dangerous_template_id":"208abc73-c6af-457b-9bd9-95a70c20be27","file":"cmd@targetType=dangerous_template&templateId=208abc73-c6af-457b-9bd9-95a70c20be27@特殊气象条件影响"},{"name":"宿舍用电情况","dangerous_template_id":"44a18b64-9b5c-44b1-8ed7-c95487ed4d9f","file":"cmd@targetType=dangerous_template&templateId=44a18b64-9b5c-44b1-8ed7-c95487ed4d9f@宿舍用电情况"},{"name":"台风","dangerous_template_id":"51906249-4be0-45c1-ac0a-ee838fb02ed1","file":"cmd@targetType=dangerous_template&templateId=51906249-4be0-45c1-ac0a-ee838fb02ed1@台风"},{"name":"宿舍用电情况","dangerous_template_id":"cbb61ebd-663e-4147-860b-83b20dd7eb04","file":"cmd@targetType=dangerous_template&templateId=cbb61ebd-663e-4147-860b-83b20dd7eb04@宿舍用电情况"}]
	 */

	public List<TemplateBean> tmps;
}
