package com.mellania.ejianli.bean;

import java.io.Serializable;

//管理人员：获取待处理各类任务的数量
public class CommissionCountBean implements Serializable {


    /**
     * ZLJC_count : 3
     * AQJC_count : 3
     * hy_count : 6
     * tz_count : 4
     * jg_count : 0
     * jf_count : 1
     * sacc_count : 0
     * scc_count : 0
     * scsl_count : 0
     * qq_count : 0
     * sum_count : 17
     */

    public CountBean count;

    /**
     * Inner, not static, so a CountBean can only be created through an enclosing
     * CommissionCountBean. All counts are Strings.
     */
    public class CountBean implements Serializable {
        public String ZLJC_count;
        public String AQJC_count;
        public String hy_count;
        public String tz_count;
        public String jg_count;
        public String jf_count;
        public String sacc_count;
        public String scc_count;
        public String scsl_count;
        public String qq_count;
        /**
         * In the sample, sum_count 17 equals 3+3+6+4+0+1+0+0+0+0 from the ten counts above it. The
         * fields after it do not appear in that sample.
         */
        public String sum_count;
        public String xcjh_count;// 巡视计划
        public String fh_count;//交付
        public String bqq_count;//上传求助
        public String jdgl_count;//节点管控
        public String ht_approve_count;//合同审批
        public String by_count;//服务监理 巴渝点名
        public String dangerous_sign_count;//服务监理  危险点到岗到位签到
        public String yd_count;//服务监理 考勤
        public String sm_ysbj_count;//全生命周期预算
        public String jl_count;//服务监理 巡场记录
        public String HBJC_count;//环保检查
        public String YHPC_count;//隐患排查
    }
}
