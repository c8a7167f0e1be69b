package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class DesignChangeDependInfo implements Serializable {
    public List<ChangeInfo> changes;

    /**
     * ChangeInfo implements Serializable so the outer object can be serialized with a non-empty
     * changes list.
     */
    public static class ChangeInfo implements Serializable {
        /**
         * "insert_time": "2016-12-14 23:07:13", "status": "1", "change_id":
         * "2d417c1b-e46f-4e71-a47b-ed87dd19d947", "handle_result": "1",
         * "title": "exception", "finish_time": "2016-12-14 23:07:13",
         * "handle_time": "2016-12-14 23:07:13", "project_name": "投产焦化",
         * "publish_unit_name": "设计单位",
         * "publish_unit_id":"351b2e4f-a278-4cb7-bd74-857e8c9bd2dd"
         */

        public String insert_time;
        /**
         * Status and handle_result are strings ("1" in the sample), not ints.
         */
        public String status;
        public String change_id;
        public String handle_result;
        public String title;
        public String finish_time;
        public String handle_time;
        public String project_name;
        public String publish_unit_name;
        public String publish_unit_id;
    }
}
