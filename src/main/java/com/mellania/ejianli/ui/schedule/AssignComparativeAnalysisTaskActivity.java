/*
 * Subclass of the task form that labels the header as a comparative-analysis task and adds the
 * analyze_id extra to the submitted body.
 */
package com.mellania.ejianli.ui.schedule;

import com.lidroid.xutils.http.RequestParams;

/**
 * 进度对比分析：按一份对比分析分配任务（任务名称、说明、预计完成时间、执行人）
 */
public class AssignComparativeAnalysisTaskActivity extends AssignSmTaskFormActivity {

    @Override
    protected String getBelongText() {
        return "对比分析任务";
    }

    @Override
    protected void addBelongParams(RequestParams params) {
        params.addBodyParameter("analyze_id", getIntent().getStringExtra("analyze_id"));
    }
}
