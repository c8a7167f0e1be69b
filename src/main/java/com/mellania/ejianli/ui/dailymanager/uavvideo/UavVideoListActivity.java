/*
 * Shows the video list screen already in its empty state: onCreate sets the layout, title and
 * prompt, and makes no request.
 */
package com.mellania.ejianli.ui.dailymanager.uavvideo;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 无人机视频列表。项目中没有提供无人机视频的接口，列表为空时显示“暂无视频！”。
 */
public class UavVideoListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.screen_list_view);
        setBaseTitle("无人机视频");
        setNoDataPrompt("暂无视频！");
        loadNoData();
    }
}
