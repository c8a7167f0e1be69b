package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

// 获取工点列表
public class WorksiteResult implements Serializable {
    public List<Site> sites;

    public class Site implements Serializable {
        public String gdjslc; // 终止里程
        public String gdid; // 工点ID
        public String gdkslc; // 起始里程
        public String gdmc; // 工点名称

        // 本地变量
        public boolean isExpand = false; // true展开 、false 收缩
        /**
         * Serializing a Site with a non-empty rockList requires TemplateRockResult.Rock to be
         * Serializable.
         */
        public List<TemplateRockResult.Rock> rockList; // 岩土层数据
    }

}
