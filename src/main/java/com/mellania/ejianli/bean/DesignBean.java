package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * This outer class is not Serializable, although its nested beans are.
 */
public class DesignBean {
	/**
	 * 角色：
1:总工办负责人
2:工程部负责人
3:设计专职
4:施工单位总工  unit_id  == 0 
5:施工单位项目负责人
6:工程部专职
7:监理工程师

 *  "manager": { "user_id": "00b4ff53-52c0-4acd-be2e-df8a2432011a", "name":
	 * ..., "unit_name": "监理单位3", "user_position": "4" },
	 */

	public DesignManagerBean manager;

	public static class DesignManagerBean implements Serializable {
		public String user_id;
		public String name;
		public String unit_name;
		/**
		 * Holds one of the role codes listed above, as a string, e.g. "4".
		 */
		public String user_position;
	}

	/**
	 * "units": [ { "unit_id": "6e77e17f-2fe0-460b-84e3-87408840580a", "name":
	 * "设计单位", "users": [ { "user_type": "大统老板呢", "name": ..., "unit_id":
	 * "6e77e17f-2fe0-460b-84e3-87408840580a", "user_pic":
	 * "2016-11/reSys_head.png", "user_id":
	 * "different_table:0-d60e6345-39ad-4cd6-b85e-3a1a9dc15c3c" }, { "user_type":
	 * "项目负责人", "name": ..., "unit_id":
	 * "6e77e17f-2fe0-460b-84e3-87408840580a", "user_pic":
	 * "2016-11/259400_136815941150_2132532044_n_05543.jpg", "user_id":
	 * "different_table:0-30700caf-1e32-4973-9a7a-d88ab278c751" } ] } ]
	 * 
	 */

	public List<UnitsBean> units;

	public static class UnitsBean implements java.io.Serializable {
		public String unit_id;
		public String name;
		public List<DesignUserBean> users;

		public static class DesignUserBean implements java.io.Serializable {
			/**
			 * A Boolean object that is null until set. Unboxing it to boolean while null throws
			 * NullPointerException.
			 */
			public Boolean isSelect;
			public String user_type;
			public String name;
			public String unit_id;
			public String user_pic;
			/**
			 * In the sample the id carries a "different_table:0-" prefix before the UUID, so it is
			 * not a bare UUID.
			 */
			public String user_id;
		}
	}

}
