/*
 * Registers each instance with ActivityCollector for its whole lifetime. The hook for the
 * title-left icon is overridden to end them all.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;

import com.mellania.ejianli.utils.ActivityCollector;

/**
 * 任务详情类页面的基类：页面打开时加入 ActivityCollector、关闭时移出，
 * 标题左侧图标（setTitleLeftIcon）点击时关闭 ActivityCollector 中的全部页面，回到进入任务流程之前的页面。
 */
public class BaseActivityAddController extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    public void onTitleLeftClick() {
        super.onTitleLeftClick();
        // Each page that finishes removes itself again in its own onDestroy.
        ActivityCollector.finishAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
