/*
 * Same as ExecuteTaskActivity except for the title that getTaskTitle supplies.
 */
package com.mellania.ejianli.ui.jlhl.task;

import com.mellania.ejianli.ui.ExecuteTaskActivity;

/**
 * 施工方任务的执行：与监理任务执行相同（取任务、填写并提交执行结果），只是标题不同。
 */
public class ShigongfangExecuteTaskActivity extends ExecuteTaskActivity {

    @Override
    protected String getTaskTitle() {
        return "施工方任务执行";
    }
}
