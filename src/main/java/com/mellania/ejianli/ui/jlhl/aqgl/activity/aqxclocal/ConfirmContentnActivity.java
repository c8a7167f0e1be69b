/*
 * Shows a screen for confirming rectification content, made of check and patrol info areas, two
 * text inputs, two attachment pickers and a confirm button. onCreate loads the layout and sets the
 * title, then bindViews looks up every view and setListener sets up both attachment pickers. In
 * the shown code the inputs and button are only looked up, with no handlers attached and no data
 * loaded or sent.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.AddFileView;
import com.mellania.ejianli.view.MyListView;

import java.util.ArrayList;

/**
 *类名:确定整改内容activity
 */
public class ConfirmContentnActivity extends BaseActivity {
    private AddFileView mAfv;
    private AddFileView mAfv_confirm_content;
    private Button mBt_ok_confirm_content;
    private EditText mEt_confirm_content;
    private EditText mEt_content_problem_confirm_content;
    private LinearLayout mLl_lv_and_title_confirm_content;
    private TextView mTv_title_check_confirm_content;
    private MyListView mLv_content_check_confirm_content;
    private LinearLayout mLl_patrol_ietm_confirm_content;
    private TextView mTv_item_patrol;
    private LinearLayout mLl_patrol_location_confirm_content;
    private TextView mTv_patyrol_location_confirm_content;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The layout must be loaded here, before bindViews, because findViewById only finds views
        // once the content view is set.
        setViewTitleAndLoad(R.layout.confirm_content_aty);
        setBaseTitle("确定整改内容");
        bindViews();
        // Must run after bindViews, since it calls methods on mAfv and mAfv_confirm_content, which
        // stay null until bindViews assigns them.
        setListener();
    }

    /**
     * Gives both attachment pickers the same picture, video and audio flags, makes them visible
     * and starts each with its own new empty list, so the two hold separate attachments.
     */
    private void setListener() {
        mAfv.setPicType(true, false, false, true);
        mAfv.setShipinType(true, true, true, true);
        mAfv.setYinpinType(true, true, true, true);
        mAfv.setVisibility(View.VISIBLE);
        mAfv.setDataType(this, new ArrayList(), true, true, true);

        mAfv_confirm_content.setPicType(true, false, false, true);
        mAfv_confirm_content.setShipinType(true, true, true, true);
        mAfv_confirm_content.setYinpinType(true, true, true, true);
        mAfv_confirm_content.setVisibility(View.VISIBLE);
        mAfv_confirm_content.setDataType(this, new ArrayList(), true, true, true);

    }

    /**
     * Each lookup casts to a fixed widget type, so the layout's view with that id must be of that
     * type or the cast throws ClassCastException.
     */
    private void bindViews() {
        mLl_lv_and_title_confirm_content = (LinearLayout) findViewById(R.id.ll_lv_and_title_confirm_content);
        mTv_title_check_confirm_content = (TextView) findViewById(R.id.tv_title_check_confirm_content);
        mLv_content_check_confirm_content = (MyListView) findViewById(R.id.lv_content_check_confirm_content);
        mLl_patrol_ietm_confirm_content = (LinearLayout) findViewById(R.id.ll_patrol_ietm_confirm_content);
        mTv_item_patrol = (TextView) findViewById(R.id.tv_item_patrol);
        mLl_patrol_location_confirm_content = (LinearLayout) findViewById(R.id.ll_patrol_location_confirm_content);
        mTv_patyrol_location_confirm_content = (TextView) findViewById(R.id.tv_patyrol_location_confirm_content);
        mEt_content_problem_confirm_content = (EditText) findViewById(R.id.et_content_problem_confirm_content);
        mAfv = (AddFileView) findViewById(R.id.afv);
        mEt_confirm_content = (EditText) findViewById(R.id.et_confirm_content);
        mAfv_confirm_content = (AddFileView) findViewById(R.id.afv_confirm_content);
        mBt_ok_confirm_content = (Button) findViewById(R.id.bt_ok_confirm_content);

    }


}
