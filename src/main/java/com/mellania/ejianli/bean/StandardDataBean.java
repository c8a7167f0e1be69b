package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The wrapper itself is not Serializable. Only its static nested beans can be written out on their
 * own.
 */
public class StandardDataBean {

    public List<CatalogueBean> catalogue;

    public static class CatalogueBean implements Serializable{
        /**
         * id : 252049
         * mime : <div class="mb_summary_value" style="color: rgb(38, 38, 38); font-family: 宋体, arial, sans-serif; font-size: 14px; text-align: left; background-color: rgb(255, 255, 255);"> <div class="mb_summary_value" style="display: inline !important;"> 5.1.1热拌沥青混合料适用于各种等级公路沥青路面的面层和基层。 </div> </div><div class="mb_summary_value" style="display: inline !important;"></div>
         * name :
         * parent : 0
         * level : 1
         * grade : 2
         * system : 1
         */

        public String id;
        /**
         * Per the sample, this holds an HTML fragment of standard text rather than a file address.
         */
        public String mime;
        public String name;
        public String parent;
        public String level;
        public String grade;
        public String system;
        /**
         * Only two levels: ChildeBean has no childe list, matching levels 1 and 2 in the samples.
         */
        public List<ChildeBean> childe;

        public static class ChildeBean implements Serializable{
            /**
             * id : 253659
             * name :
             * parent : 252049
             * level : 2
             * grade : 2
             * system : 1
             */

            public String id;
            /**
             * Missing from the child sample, so it stays null when the input omits it.
             */
            public String mime;
            public String name;
            public String parent;
            public String level;
            public String grade;
            public String system;
        }
    }

}
