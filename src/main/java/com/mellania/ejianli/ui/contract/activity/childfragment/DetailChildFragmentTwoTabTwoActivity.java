/*
 * Shows the details of one supplementary agreement or memo, looked up by the id passed in the
 * starting intent. onCreate reads the id, binds the views and then starts the request, in that
 * order, because net() needs the id and initData() needs the attachment view. On success the
 * callback fills two label lines, the summary text and the attachment list. On failure it shows
 * the no-network state, whose reload sends the same request again with the same callback.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ShowTvAdapter;
import com.mellania.ejianli.ui.contract.entity.HtDynamicMemoDetailsEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 补充协议/备忘录详情
 */

public class DetailChildFragmentTwoTabTwoActivity extends BaseActivity {

    /**
     * Shows the two label lines from tv_title, each with its value appended by showData.
     */
    private MyListView mlv;
    private FujianView fv;
    private TextView tv_content;
    private MyCallBack callBack;
    /**
     * Taken from the intent extra "dynamic_memo_id". It stays null if the caller did not put that
     * extra.
     */
    private String dynamic_memo_id;
    private List<String> tv_datas = new ArrayList<>();
    /**
     * showData appends each value straight onto these array entries, then hands the array to the
     * adapter as a fixed-size list through Arrays.asList.
     */
    private String[] tv_title = {"名称：", "补充协议/备忘录时间："};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.detail_child_fragment_two_tab_two);
        setBaseTitle("补充协议/备忘录详情");
        bindIntent();
        bindView();
        initData();
    }

    private void bindIntent() {
        Intent intent = getIntent();
        dynamic_memo_id = intent.getStringExtra("dynamic_memo_id");
    }

    private void initData() {
        net();
        fv.setText("附件:");
        fv.setCopyButtonVisivble(View.GONE);
    }

    private void bindView() {
        mlv = (MyListView) findViewById(R.id.mlv);
        fv = (FujianView) findViewById(R.id.fv);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    private void net() {
        loadStart();
        // The callback is built on the first request only and reused by every reload from
        // onReloadClick.
        if (callBack == null) {
            callBack = new MyCallBack<HtDynamicMemoDetailsEntity>() {
                @Override
                public void onMySucess(HtDynamicMemoDetailsEntity result) {
                    loadSuccess();
                    showData(result);
                }

                @Override
                public void onMyFail(HttpException e, String s) {
                    // Switches to the no-network state, which leads the user to onReloadClick.
                    loadNonet();
                }
            };
        }
        RequestParams params = new RequestParams();
        // Concatenating with "" sends the text "null" if the extra was missing.
        params.addQueryStringParameter("dynamic_memo_id", dynamic_memo_id + "");
        ContractNet.INSTANCE.getHtDynamicMemoDetails(params, callBack, context);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Repeats the request with the stored dynamic_memo_id and the callback already built.
        net();
    }

    private void showData(HtDynamicMemoDetailsEntity result) {
        HtDynamicMemoDetailsEntity.MsgBean msg = result.msg;
        tv_title[0] += msg.memo_name;
        // If StringUtil.isHideData accepts memo_time, the raw value is appended. Otherwise it is
        // formatted with TimeTools.BAR_YMD.
        if (StringUtil.isHideData(msg.memo_time)) {
            tv_title[1] += msg.memo_time;
        } else {
            // String.valueOf lets memo_time be any type before parsing.
            tv_title[1] += TimeTools.parseTime(String.valueOf(msg.memo_time), TimeTools.BAR_YMD);
        }
        tv_content.setText(msg.summary);
        mlv.setAdapter(new ShowTvAdapter(context, Arrays.asList(tv_title)));
        // msg.mimes must not be null. An empty list hides the attachment view entirely.
        if (!msg.mimes.isEmpty()) {
            List<DefineFile> fileList = new ArrayList<>();
            for (int i = 0; i < msg.mimes.size(); i++) {
                DefineFile dFile = new DefineFile();
                dFile.mime = msg.mimes.get(i).mime;
                // mime_id is converted to text because DefineFile.fileId holds a String.
                dFile.fileId = String.valueOf(msg.mimes.get(i).mime_id);
                dFile.type = msg.mimes.get(i).type;
                dFile.name = msg.mimes.get(i).name;
                fileList.add(dFile);
            }
            fv.setData(this, fileList, false, false, 0);
        } else {
            fv.setVisibility(View.GONE);
        }
    }
}
