/*
 * Holds one page of alarm records. The fields curPage, totalPage and totalRecorder describe the
 * paging, and alarms holds the records, each an AlarmBean whose field names match the keys of the
 * sample above. Numeric values such as code and alarm_id are kept as strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SideProtectionBean implements Serializable {


    /**
     * curPage : 1
     * totalPage : 1
     * alarms : [{"link_port":"4","trigger_time":"2016-11-29 10:53:37.073","sub_sys_no":"0","device_ip":"192.168.1.121","describe":"布防","code":"273","alarm_id":"10478911","defence_no":"1","alarm_kind":"0","report_type":"1"}]
     * totalRecorder : 1
     */

    public String curPage;
    public String totalPage;
    public String totalRecorder;
    public List<AlarmBean> alarms;

    /**
     * As a non-static inner class, each AlarmBean needs an enclosing SideProtectionBean instance.
     */
    public class AlarmBean implements Serializable {


        /**
         * link_port : 4
         * trigger_time : 2016-11-29 10:53:37.073
         * sub_sys_no : 0
         * device_ip : 192.168.1.121
         * describe : 布防
         * code : 273
         * alarm_id : 10478911
         * defence_no : 1
         * alarm_kind : 0
         * report_type : 1
         */

        public String link_port;
        public String trigger_time;
        public String sub_sys_no;
        public String device_ip;
        /**
         * user_name, serial_number and insert_time are absent from the sample record, so they read
         * null when they are not set.
         */
        public String user_name;
        public String describe;
        public String code;
        public String alarm_id;
        public String defence_no;
        public String alarm_kind;
        public String report_type;
        public String serial_number;//序列码
        public String insert_time;//时间戳

    }
}
