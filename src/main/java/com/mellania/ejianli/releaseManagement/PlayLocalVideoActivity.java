/*
 * Plays one video, named by the "url" extra, in a VideoView with a MediaController. onCreate reads
 * the extra, binds the view and then starts playback, in that order, because initDatas needs both.
 * An empty or missing url shows a toast and closes the screen.
 */
package com.mellania.ejianli.releaseManagement;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;

/**
 * 播放视频：调用方传 "url"（网络地址或本地路径），打开即播放，带播放控制条。
 */
public class PlayLocalVideoActivity extends BaseActivity {

    private VideoView vv_play_local_video;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_local_video);
        fetchIntent();
        bindViews();
        initDatas();
    }

    private void fetchIntent() {
        url = getIntent().getStringExtra("url");
    }

    private void bindViews() {
        vv_play_local_video = (VideoView) findViewById(R.id.vv_play_local_video);
    }

    private void initDatas() {
        if (StringUtil.isNullOrEmpty(url)) {
            ToastUtils.shortgmsg(context, "视频地址为空");
            finish();
            return;
        }
        vv_play_local_video.setMediaController(new MediaController(this));
        // Values that start with http, file or content go through Uri.parse. Anything else, for
        // example /sdcard/a.mp4, is passed as a plain file path.
        if (url.startsWith("http") || url.startsWith("file") || url.startsWith("content")) {
            vv_play_local_video.setVideoURI(Uri.parse(url));
        } else {
            vv_play_local_video.setVideoPath(url);
        }
        vv_play_local_video.start();
    }
}
