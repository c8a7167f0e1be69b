/*
 * Holds one study material set split into image entries and other entries; both kinds carry the
 * same id, name, type and mime fields but are separate classes.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetProcessStudyMaterials implements Serializable{

	public Material material;

	public class Material implements Serializable{
		public List<ImageInfo> imgs;
		public List<OtherInfo> others;

		public class OtherInfo implements Serializable{
			public String process_study_material_id;
			public String name;
			public String type;
			public String mime;
		}

		public class ImageInfo implements Serializable{
			public String process_study_material_id;
			public String name;
			public String type;
			public String mime;
		}
	}
}
