/*
 * Describes one document and the marks on it, each mark holding a position, colour, comment, type,
 * page, an add flag, a scale and two View listener slots.
 */
package com.mellania.ejianli.bean;

import android.view.View;

import java.io.Serializable;
import java.util.List;

public class GetExtraMarks implements Serializable{
	
	
	public ExtraDocument extraDocument;
	public class ExtraDocument implements Serializable{
		public String name;
		public String mime;
		public String code_design_id;
		public String mime_type;
		public List<ExtraMark> extraMarks;
		public class ExtraMark implements Serializable{
			public String extra_mark_id;
			public String code_design_id;
			public float loc_x;
			public float loc_y;
			public String color;
			public String comment;
			public int type;
			public int page;
			public boolean isadd;
			
			public View.OnClickListener onClickListener;

			public View.OnLongClickListener onLongClickListener;
			/**
			 * The only field with an initializer: every new mark starts at 1.0f rather than 0, so
			 * multiplying by it leaves values unchanged until something sets it.
			 */
			public float scale = 1.0f;
		}
	}
}
