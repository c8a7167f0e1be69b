/*
 * Loads one settlement record by the settlement_id from the launching intent and fills a fixed set
 * of text views with its amounts, dates and summaries. net() shows the loading state and requests
 * the record through ContractNet, reusing one lazily built callback for every reload. On success
 * showData formats each field. Amounts go through StringUtil.toMoney and get a yuan suffix, and
 * dates go through TimeTools.parseTime with the BAR_YMD pattern, unless StringUtil.isHideData says
 * the raw value should be shown. Attachments become DefineFile items for the FujianView, which is
 * hidden when none come back.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.entity.HtSettlementDetailsEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.FujianView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 结算的详情
 */
public class DetailChildFragmentFourActivity extends BaseActivity {

    private FujianView fv;
    private TextView tv_money;
    private TextView tv_pay_time;
    private TextView tv_pay_time_supplement;
    private TextView tv_title_et;
    private TextView tv_reason;
    private TextView tv_condition;
    private TextView tv_close_time_sure;
    private TextView tv_close_money_sure;
    private TextView tv_close_pay_time;
    private TextView tv_close_pay_money;
    /**
     * Declared with a raw type but always assigned a MyCallBack of HtSettlementDetailsEntity in
     * net().
     */
    private MyCallBack callBack;
    /**
     * Read once in initData; defaults to -1 when the intent carries no settlement_id.
     */
    private int settlement_id;

    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.detail_child_fragment_four_activity);
        setBaseTitle("结算详情");
        bindView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();

        settlement_id = intent.getIntExtra("settlement_id", -1);
        // The request is started before the attachment view is labeled; both happen on the UI
        // thread, and the response callback runs only after this method returns.
        net();
        fv.setText("附件:");
        fv.setCopyButtonVisivble(View.GONE);

    }

    private void bindView() {
        fv = (FujianView) findViewById(R.id.fv);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_pay_time_supplement = (TextView) findViewById(R.id.tv_pay_time_supplement);
        tv_title_et = (TextView) findViewById(R.id.tv_title_et);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_condition = (TextView) findViewById(R.id.tv_condition);
        tv_close_time_sure = (TextView) findViewById(R.id.tv_close_time_sure);
        tv_close_money_sure = (TextView) findViewById(R.id.tv_close_money_sure);
        tv_close_pay_time = (TextView) findViewById(R.id.tv_close_pay_time);
        tv_close_pay_money = (TextView) findViewById(R.id.tv_close_pay_money);
    }

    private void net() {
        loadStart();
        // The callback is built on first use and kept, so onReloadClick reuses the same instance.
        if (callBack == null) {
            callBack = new MyCallBack<HtSettlementDetailsEntity>() {
                @Override
                public void onMySucess(HtSettlementDetailsEntity entity) {
                    loadSuccess();
                    showData(entity.msg);
                }

                @Override
                public void onMyFail(HttpException e, String s) {
                    loadNonet();
                }
            };
        }
        RequestParams params = new RequestParams();
        // The id goes out as a decimal string query parameter, so -1 is sent as "-1" when no id
        // was given.
        params.addQueryStringParameter("settlement_id", "" + settlement_id);
        ContractNet.INSTANCE.getHtSettlementDetails(params, callBack, context);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }

    /**
     * Eight fields fall into three groups: amounts (apply, confirm, pay) get money formatting plus
     * "元", dates (apply, supplement apply, confirm, pay) get date formatting, and the two
     * summaries are set as returned.
     */
    private void showData(HtSettlementDetailsEntity.MsgBean msg) {
        // Each amount checks StringUtil.isHideData first; if it returns true the raw value is
        // shown with "元" appended, otherwise the StringUtil.toMoney result is shown with "元".
        if (StringUtil.isHideData(msg.apply_money)) {
            tv_money.setText(msg.apply_money + "元");
        } else {
            tv_money.setText(StringUtil.toMoney(msg.apply_money) + "元");
        }


        if (StringUtil.isHideData(msg.apply_time)) {
            tv_pay_time.setText(msg.apply_time);
        } else {
            // String.valueOf lets parseTime take the field as a string whatever its declared type;
            // the output uses the BAR_YMD pattern.
            tv_pay_time.setText(TimeTools.parseTime(String.valueOf(msg.apply_time), TimeTools.BAR_YMD));
        }


        if (StringUtil.isHideData(msg.supplement_apply_time)) {
            tv_pay_time_supplement.setText(msg.supplement_apply_time);
        } else {
            tv_pay_time_supplement.setText(TimeTools.parseTime(String.valueOf(msg.supplement_apply_time), TimeTools.BAR_YMD));
        }

        // Both summaries are shown exactly as returned by the server, with no formatting or hide
        // check.
        tv_reason.setText(msg.supplement_summary);
        tv_condition.setText(msg.event_summary);

        if (StringUtil.isHideData(msg.confirm_time)) {
            tv_close_time_sure.setText(msg.confirm_time);
        } else {
            tv_close_time_sure.setText(TimeTools.parseTime(String.valueOf(msg.confirm_time), TimeTools.BAR_YMD));
        }

        if (StringUtil.isHideData(msg.confirm_money)) {
            tv_close_money_sure.setText(msg.confirm_money + "元");
        } else {
            tv_close_money_sure.setText(StringUtil.toMoney(msg.confirm_money) + "元");
        }

        if (StringUtil.isHideData(msg.pay_time)) {
            tv_close_pay_time.setText(msg.pay_time);
        } else {
            tv_close_pay_time.setText(TimeTools.parseTime(String.valueOf(msg.pay_time), TimeTools.BAR_YMD));
        }

        if (StringUtil.isHideData(msg.pay_money)) {
            tv_close_pay_money.setText(msg.pay_money + "元");
        } else {
            tv_close_pay_money.setText(StringUtil.toMoney(msg.pay_money) + "元");
        }

        // Attachments are optional; both a null list and an empty list lead to hiding the
        // attachment view.
        List<HtSettlementDetailsEntity.MsgBean.MimesBean> mimes = msg.mimes;
        if (mimes != null && !mimes.isEmpty()) {
            List<DefineFile> fileList = new ArrayList<>();
            for (int i = 0; i < mimes.size(); i++) {
                DefineFile file = new DefineFile();
                file.mime = (mimes.get(i).mime);
                // The numeric mime_id becomes the string fileId that DefineFile expects.
                file.fileId = String.valueOf(mimes.get(i).mime_id);
                file.type = mimes.get(i).type;
                file.name = mimes.get(i).name;
                fileList.add(file);
            }

            // The whole converted list, in response order, is passed to the attachment view in one
            // call.
            fv.setData(DetailChildFragmentFourActivity.this, fileList, false, false, 0);
        } else {
            fv.setVisibility(View.GONE);
        }


    }
}
