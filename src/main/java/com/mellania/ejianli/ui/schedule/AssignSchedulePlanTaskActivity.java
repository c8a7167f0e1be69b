/*
 * Subclass of the task form that labels the header with the plan's file_name extra and submits the
 * type extra alongside file_id.
 */
package com.mellania.ejianli.ui.schedule;

import com.lidroid.xutils.http.RequestParams;

/**
 * 进度计划：给整个计划分配任务（任务名称、说明、预计完成时间、执行人）
 */
public class AssignSchedulePlanTaskActivity extends AssignSmTaskFormActivity {

    @Override
    protected String getBelongText() {
        return "计划：" + getIntent().getStringExtra("file_name");
    }

    @Override
    protected void addBelongParams(RequestParams params) {
        params.addBodyParameter("type", getIntent().getStringExtra("type"));
    }
}
