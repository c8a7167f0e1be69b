/*
 * Pairs one info object with a list of devices, following the info and devices keys of the sample
 * JSON above. Every value, flags such as is_online included, is held as a string.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SmartDeviceBean implements Serializable {


    /**
     * devices : [{"project_id":"1","monitor_type":"1","smart_device_id":"1","device_no":"1","is_online":"1","device_sn":"bbbb"}]
     * info : {"smart_site_id":"1","key":"<key>","api_from":"1"}
     */

    public InfoBean info;
    public List<DeviceBean> devices;

    public class InfoBean implements Serializable {
        /**
         * smart_site_id : 1
         * key : <key>
         * api_from : 1
         */

        public String smart_site_id;
        public String key;
        /**
         * Not part of the sample info object, so it reads null when a response leaves it out.
         */
        public String user_name;
        public String api_from;
    }

    /**
     * Inner and not static, so each DeviceBean needs an enclosing SmartDeviceBean.
     */
    public class DeviceBean implements Serializable {
        /**
         * project_id : 1
         * monitor_type : 1
         * smart_device_id : 1
         * device_no : 1
         * is_online : 1
         * device_sn : bbbb
         */

        public String project_id;
        public String monitor_type;
        public String smart_device_id;
        public String device_no;
        public String is_online;
        public String device_sn;
    }
}
