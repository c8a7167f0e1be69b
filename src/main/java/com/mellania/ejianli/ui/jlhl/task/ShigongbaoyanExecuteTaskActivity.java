/*
 * Task execution screen that differs from ExecuteTaskActivity only in the title that getTaskTitle
 * returns.
 */
package com.mellania.ejianli.ui.jlhl.task;

import com.mellania.ejianli.ui.ExecuteTaskActivity;

/**
 * 施工报验任务的执行：与监理任务执行相同（取任务、填写并提交执行结果），只是标题不同。
 * 调用方另传 isFromShigongbaoyan、isConfirmTask、isZiliaoConfirm、isFromShigongfangYibaoyan。
 */
public class ShigongbaoyanExecuteTaskActivity extends ExecuteTaskActivity {

    @Override
    protected String getTaskTitle() {
        return "施工报验";
    }
}
