/*
 * Lays out a content block and a reply block, each with a title, text, a picture strip and an
 * attachment view, plus reject and publish buttons. onCreate binds the views, sets this activity
 * as the click listener for the two buttons, and labels the right title button. That button opens
 * RejectRecordActivity. The button taps are dispatched by view id in onClick.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.FujianView;

public class DetailsAnswerActivity extends BaseActivity {


    private TextView tv_title;
    private TextView tv_content;
    private HorizontalScrollView hsv_pic;
    private LinearLayout ll_pic_list;
    private ImageView iv_add_picture;
    private FujianView fv_web_file;
    private TextView tv_reply_title;
    private TextView tv_reply_content;
    private HorizontalScrollView hsv_reply_pic;
    private LinearLayout ll_reply_pic_list;
    private ImageView iv_reply_add_picture;
    private FujianView fv_reply_web_file;
    private TextView tv_reject;
    private TextView tv_public;

    /**
     * bindViews must run before bindListener, because the listener setup uses tv_reject and
     * tv_public, which are null until found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_details_answer);
        bindViews();
        bindListener();
        initData();
    }


    private void initData() {
        setRight1Text("驳回记录");
    }

    /**
     * Opens the reject record screen without passing any extras.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, RejectRecordActivity.class);
        startActivity(intent);
    }

    /**
     * The base class handles the click first; the switch then dispatches the two button ids.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_reject:
                //驳回

                break;
            case R.id.tv_public:
                //公示



                break;
        }
    }

    private void bindListener() {
        tv_reject.setOnClickListener(this);
        tv_public.setOnClickListener(this);
    }

    private void bindViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
        iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
        fv_web_file = (FujianView) findViewById(R.id.fv_web_file);
        tv_reply_title = (TextView) findViewById(R.id.tv_reply_title);
        tv_reply_content = (TextView) findViewById(R.id.tv_reply_content);
        hsv_reply_pic = (HorizontalScrollView) findViewById(R.id.hsv_reply_pic);
        ll_reply_pic_list = (LinearLayout) findViewById(R.id.ll_reply_pic_list);
        iv_reply_add_picture = (ImageView) findViewById(R.id.iv_reply_add_picture);
        fv_reply_web_file = (FujianView) findViewById(R.id.fv_reply_web_file);
        tv_reject = (TextView) findViewById(R.id.tv_reject);
        tv_public = (TextView) findViewById(R.id.tv_public);
    }
}
