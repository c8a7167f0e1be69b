/*
 * Holds a two-level list of design items. Each DangerousDesignBean carries a son list of
 * DesignSonBean entries, and both levels have the same three String fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新增危险源选择设计
 */
public class DangerousDesignListBean implements Serializable{

    public List<DangerousDesignBean> designs;
    public class DangerousDesignBean implements Serializable {

        public String dangerous_design_item_id;
        public String name;
        public String parent_design_item_id;
        public List<DesignSonBean> son;
        /**
         * Nested as inner classes two levels deep, so a DesignSonBean needs a DangerousDesignBean,
         * which in turn needs a DangerousDesignListBean.
         */
        public class DesignSonBean implements Serializable{
            public String dangerous_design_item_id;
            public String name;
            public String parent_design_item_id;

        }
    }
}
