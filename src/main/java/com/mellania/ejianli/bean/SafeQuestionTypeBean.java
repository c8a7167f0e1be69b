/*
 * Holds the list of safety question types, each made of an identifier and a display name, with
 * public fields that are all Serializable.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SafeQuestionTypeBean implements Serializable {

	public List<TypeBean> questionTypeLists;

	public static class TypeBean implements Serializable {

		public String check_question_type_id;
		public String name;
	}
}
