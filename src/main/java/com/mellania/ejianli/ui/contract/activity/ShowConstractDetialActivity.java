/*
 * Shows one contract's details, fetched by the base_info_id intent extra. net calls
 * ContractNet.getHtBaseInfoDetails, and showData appends the loaded values to the twelve label
 * prefixes and fills the list. Dates and amounts are formatted unless StringUtil.isHideData
 * accepts the raw value. showData also fills a ShareBean and turns each of the five attachment
 * lists into DefineFile items for its FujianView, hiding that view when the list is empty. A
 * failed load shows the no-network state, and reloading calls net again.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ShowTvAdapter;
import com.mellania.ejianli.ui.contract.entity.HtBaseInfoDetailsEntity;
import com.mellania.ejianli.ui.contract.entity.ShareBean;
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

public class ShowConstractDetialActivity extends BaseActivity {

    private MyListView mlv_title;
    private FujianView fv_text;
    private FujianView fv_shenpei;
    private FujianView fv_zhaobiao;
    private FujianView fv_dayi;
    private FujianView fv_yusuan;
    private String base_info_id;
    /**
     * Row prefixes in display order. showData appends to these entries in place, so after a load
     * each entry holds its prefix plus the value.
     */
    private String[] tv_title = {"合同名称：","合同编号：","合同类别：","签订日期：", "合同总价：", "合同形式：", "保修期：",
            "暂估金额：", "甲方公司：", "乙方公司：", "合同范围：", "付款条件："};
    /**
     * Built from the loaded details: name, number, type, id and the signing time exactly as
     * displayed.
     */
    private ShareBean shareBean;
    private TextView tv_budget;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.detail_one_fragment);
        setBaseTitle("合同详情");
        // bindView must run before net, because it reads base_info_id.
        bindView();
        net();
    }

    private void bindView() {
        base_info_id = getIntent().getStringExtra("base_info_id");
        mlv_title = (MyListView) findViewById(R.id.mlv_title);
        fv_text = (FujianView) findViewById(R.id.fv_text);
        fv_shenpei = (FujianView) findViewById(R.id.fv_shenpei);
        fv_zhaobiao = (FujianView) findViewById(R.id.fv_zhaobiao);
        fv_dayi = (FujianView) findViewById(R.id.fv_dayi);
        fv_yusuan= (FujianView) findViewById(R.id.fv_yusuan);
    }

    private void net() {
        loadStart();
        RequestParams params = new RequestParams();
        // With no extra, "" + null sends the string "null".
        params.addQueryStringParameter("base_info_id", "" + base_info_id);
        ContractNet.INSTANCE.getHtBaseInfoDetails(params, new MyCallBack<HtBaseInfoDetailsEntity>() {
            @Override
            public void onMySucess(HtBaseInfoDetailsEntity entity) {
                loadSuccess();
                showData(entity);
            }

            @Override
            public void onMyFail(HttpException e, String s) {
                // Shows the no-network state; onReloadClick retries the request.
                loadNonet();
            }
        }, context);
    }


    private void showData(HtBaseInfoDetailsEntity entity) {
        HtBaseInfoDetailsEntity.MsgBean msg = entity.msg;

        // Created on first use and reused on later loads, where its fields are overwritten.
        if (shareBean == null) {
            shareBean = new ShareBean();
        }
        shareBean.name = msg.contract_name;
        shareBean.number = msg.contract_number;
        shareBean.type = msg.contract_type_name;
        // The numeric id is stored as a string.
        shareBean.id = msg.base_info_id + "";
        tv_title[0] += entity.msg.contract_name;
        tv_title[1] += entity.msg.contract_number;
        tv_title[2] += entity.msg.contract_type_name;
        // If StringUtil.isHideData accepts the value it is shown raw; otherwise
        // TimeTools.parseTime formats it with BAR_YMD. shareBean.time takes the same branch, so
        // the shared card matches this row.
        if (StringUtil.isHideData(msg.confirm_time)) {
            tv_title[3] += msg.confirm_time;
            shareBean.time = msg.confirm_time;
        } else {
            tv_title[3] += TimeTools.parseTime(String.valueOf(msg.confirm_time), TimeTools.BAR_YMD);
            shareBean.time = TimeTools.parseTime(String.valueOf(msg.confirm_time), TimeTools.BAR_YMD);
        }
        // Same choice for money: raw, or formatted by StringUtil.toMoney. "元" is appended in both
        // branches.
        if(StringUtil.isHideData(entity.msg.contract_total_price)){
            tv_title[4] += entity.msg.contract_total_price+"元";
        }else{
            tv_title[4] += StringUtil.toMoney(entity.msg.contract_total_price) + "元";
        }
        tv_title[5] += entity.msg.contract_style_name;
        // Same date choice as the signing time, but this value is not copied into shareBean.
        if (StringUtil.isHideData(msg.warranty_period)) {
            tv_title[6] += msg.warranty_period;
        } else {
            tv_title[6] += TimeTools.parseTime(String.valueOf(msg.warranty_period), TimeTools.BAR_YMD);
        }
        if(StringUtil.isHideData(entity.msg.temporary_money)){
            tv_title[7] += entity.msg.temporary_money + "元";
        }else{
            tv_title[7] += StringUtil.toMoney(entity.msg.temporary_money) + "元";
        }

        tv_title[8] += entity.msg.party_a;
        tv_title[9] += entity.msg.party_b;
        tv_title[10] += entity.msg.contract_range;
        tv_title[11] += entity.msg.pay_condition;

        // Arrays.asList gives a fixed-size list backed by tv_title itself.
        mlv_title.setAdapter(new ShowTvAdapter(context, Arrays.asList(tv_title)));

        fv_text.setText("合同文本:");
        // The copy button is hidden on all five attachment views.
        fv_text.setCopyButtonVisivble(View.GONE);

        fv_shenpei.setText("合同审批文件:");
        fv_shenpei.setCopyButtonVisivble(View.GONE);
        fv_zhaobiao.setText("招标文件:");
        fv_zhaobiao.setCopyButtonVisivble(View.GONE);
        fv_dayi.setText("答疑文件:");
        fv_dayi.setCopyButtonVisivble(View.GONE);
        fv_yusuan.setText("合同预算:");
        fv_yusuan.setCopyButtonVisivble(View.GONE);



        // Each attachment list must be non-null, since isEmpty is called on it directly. An empty
        // list hides its view; otherwise each item's mime, id, type and name are copied into a
        // DefineFile.
        if (!msg.textMimes.isEmpty()) {
            List<DefineFile> defineFiles = new ArrayList<DefineFile>();
            for (int i = 0; i < msg.textMimes.size(); i++) {
                DefineFile defineFile = new DefineFile();
                defineFile.mime = msg.textMimes.get(i).mime;
                // mime_id is numeric and is stored as a string fileId.
                defineFile.fileId = String.valueOf(msg.textMimes.get(i).mime_id);
                defineFile.type = msg.textMimes.get(i).type;
                defineFile.name = msg.textMimes.get(i).name;
                defineFiles.add(defineFile);
            }

            // All five views get the same flags and the same final 0.
            fv_text.setData(this, defineFiles, false, false, 0);

        } else {
            fv_text.setVisibility(View.GONE);
        }
        // Approval files go to fv_shenpei.
        if (!msg.approveMimes.isEmpty()) {
            List<DefineFile> defineFiles1 = new ArrayList<DefineFile>();
            for (int i = 0; i < msg.approveMimes.size(); i++) {
                DefineFile defineFile1 = new DefineFile();
                defineFile1.mime = msg.approveMimes.get(i).mime;
                defineFile1.fileId = String.valueOf(msg.approveMimes.get(i).mime_id);
                defineFile1.type = msg.approveMimes.get(i).type;
                defineFile1.name = msg.approveMimes.get(i).name;
                defineFiles1.add(defineFile1);
            }
            fv_shenpei.setData(this, defineFiles1, false, false, 0);

        } else {
            fv_shenpei.setVisibility(View.GONE);
        }

        // Tender files go to fv_zhaobiao.
        if (!msg.tenderMimes.isEmpty()) {
            List<DefineFile> defineFiles2 = new ArrayList<DefineFile>();
            for (int i = 0; i < msg.tenderMimes.size(); i++) {
                DefineFile defineFile2 = new DefineFile();
                defineFile2.mime = msg.tenderMimes.get(i).mime;
                defineFile2.fileId = String.valueOf(msg.tenderMimes.get(i).mime_id);
                defineFile2.type = msg.tenderMimes.get(i).type;
                defineFile2.name = msg.tenderMimes.get(i).name;
                defineFiles2.add(defineFile2);
            }
            fv_zhaobiao.setData(this, defineFiles2, false, false, 0);

        } else {
            fv_zhaobiao.setVisibility(View.GONE);
        }

        // aqMimes fill the Q&A files view, fv_dayi.
        if (!msg.aqMimes.isEmpty()) {
            List<DefineFile> defineFiles3 = new ArrayList<DefineFile>();
            for (int i = 0; i < msg.aqMimes.size(); i++) {
                DefineFile defineFile3 = new DefineFile();
                defineFile3.mime = msg.aqMimes.get(i).mime;
                defineFile3.fileId = String.valueOf(msg.aqMimes.get(i).mime_id);
                defineFile3.type = msg.aqMimes.get(i).type;
                defineFile3.name = msg.aqMimes.get(i).name;
                defineFiles3.add(defineFile3);
            }
            fv_dayi.setData(this, defineFiles3, false, false, 0);

        } else {
            fv_dayi.setVisibility(View.GONE);
        }

        // Budget files go to fv_yusuan.
        if (!msg.budgetMimes.isEmpty()) {
            List<DefineFile> defineFiles4 = new ArrayList<DefineFile>();
            for (int i = 0; i < msg.budgetMimes.size(); i++) {
                DefineFile defineFile4 = new DefineFile();
                defineFile4.mime = msg.budgetMimes.get(i).mime;
                defineFile4.fileId = String.valueOf(msg.budgetMimes.get(i).mime_id);
                defineFile4.type = msg.budgetMimes.get(i).type;
                defineFile4.name = msg.budgetMimes.get(i).name;
                defineFiles4.add(defineFile4);
            }
            fv_yusuan.setData(this, defineFiles4, false, false, 0);

        } else {
            fv_yusuan.setVisibility(View.GONE);
        }

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Repeats the whole request, including the loading state.
        net();
    }
}
