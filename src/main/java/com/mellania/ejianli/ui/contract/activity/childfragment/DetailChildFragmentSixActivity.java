/*
 * Loads one payment approval by the approve_id in the launching intent and shows its fields in
 * text views. net() reads the id, enters the loading state and sends the request with a callback
 * built once and reused when the user taps reload. On success showData formats the amount with
 * StringUtil.toMoney and the approval time with TimeTools.parseTime, unless StringUtil.isHideData
 * says the raw value should be shown. The reason, condition, method, payee, opening account and
 * bank account are shown as returned.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.entity.HtApproveDetailsEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 *
 * 付款的详细
 */
public class DetailChildFragmentSixActivity extends BaseActivity {


    private TextView tv_money;
    private TextView tv_pay_time;
    private TextView tv_title_et;
    private TextView tv_reason;
    private TextView tv_condition;
    private TextView tv_pay_type;
    private TextView tv_object;
    private TextView tv_to_object;
    private TextView tv_bank_id;
    /**
     * Set from the intent inside net(), so each reload reads it again; defaults to 0 when absent.
     */
    private int approve_id;
    private MyCallBack<HtApproveDetailsEntity> callBack;

    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.detail_child_fragment_six_activity);
        setBaseTitle("付款详情");
        bindViews();
        net();
    }

    /**
     * Reads the id, shows the loading state, then sends approve_id as a string query parameter,
     * for example 7 becomes "7".
     */
    private void net() {
        Intent intent = getIntent();

        approve_id = intent.getIntExtra("approve_id", 0);
        loadStart();
        // The callback is created only on the first call and kept in the field for later reloads.
        if (callBack == null) {
            callBack = new MyCallBack<HtApproveDetailsEntity>() {
                @Override
                public void onMySucess(HtApproveDetailsEntity entity) {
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
        params.addQueryStringParameter("approve_id", "" + approve_id);
        ContractNet.INSTANCE.getHtApproveDetails(params, callBack, context);
    }

    private void bindViews() {

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_title_et = (TextView) findViewById(R.id.tv_title_et);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_condition = (TextView) findViewById(R.id.tv_condition);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_object = (TextView) findViewById(R.id.tv_object);
        tv_to_object = (TextView) findViewById(R.id.tv_to_object);
        tv_bank_id = (TextView) findViewById(R.id.tv_bank_id);


    }

    private void showData(HtApproveDetailsEntity.MsgBean msg) {
        // Unlike the settlement and warranty screens, the amount here gets no "元" suffix in either
        // branch.
        if (StringUtil.isHideData(msg.pay_money)) {
            tv_money.setText(msg.pay_money);
        } else {
            tv_money.setText(StringUtil.toMoney(msg.pay_money));
        }
        if (StringUtil.isHideData(msg.approve_time)) {
            tv_pay_time.setText(msg.approve_time);
        } else {
            // Non-hidden times are passed through parseTime with the BAR_YMD pattern after
            // conversion to a string.
            tv_pay_time.setText(TimeTools.parseTime(String.valueOf(msg.approve_time), TimeTools.BAR_YMD));
        }

        // These six fields are copied straight from the response without hide checks or
        // formatting.
        tv_reason.setText(msg.reason);
        tv_condition.setText(msg.pay_condition_summary);
        tv_pay_type.setText(msg.pay_method);
        tv_object.setText(msg.pay_acceptor);
        tv_to_object.setText(msg.opening_account);
        tv_bank_id.setText(msg.bank_account);


    }

    /**
     * Reload re-runs net(), which reads the intent again and reissues the same request.
     */
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }
}
