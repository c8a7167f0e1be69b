/*
 * Shows the fields of a payment request whose approval is complete, and lets the user confirm the
 * payment with local files attached. onCreate binds views and sets the listener before initData,
 * which reads approve_id, starts the detail fetch and gives afv an empty file list. Tapping
 * tv_agree opens a confirm dialog; confirming calls netAgree(4), which uploads afv's local files
 * with approve_id and status through ContractNet.postFile. The screen closes with RESULT_OK only
 * when the reply msg is "成功". Every activity result is passed on to afv.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ShowTvAdapter;
import com.mellania.ejianli.ui.contract.entity.HtApproveDetailsEntity;
import com.mellania.ejianli.ui.contract.entity.PostEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.contract.net.PostFileSuccess;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.AddFileView;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 付款申请详情 已审批
 */

public class PaymentRequestOKDetailsActivity extends BaseActivity {
    private MyListView lv_show_tv;
    private MyCallBack<HtApproveDetailsEntity> callBack;
    private List<String> tv_datas = new ArrayList<>();
    private int approve_id;
    private PostFileSuccess postFileSuccess;
    private Dialog dialog;
    private AddFileView afv;
    private TextView tv_agree;
    /**
     * Same labels as the pending screen; showData appends each value to the label at its index.
     */
    private String[] tv_title = {"合同名称：", "付款事由：", "付款条件简述：", "付款金额：", "付款方式：", "支付日期：",
            "支付对象：", "开户行：", "银行账户："};

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.payment_request_ok_details_activity);
        setBaseTitle("审批通过待付款");
        bindView();
        setListener();
        initData();
    }

    private void initData() {
        // Read here, before net() sends it; bindView has already run, so afv exists for the calls
        // below.
        approve_id = getIntent().getIntExtra("approve_id", 0);
        net();
        afv.setPicType(true, false, false, false);
        afv.setTextPicDismiss();
        // afv starts with an empty list; netAgree later collects whatever local files it holds.
        afv.setDataType(this, new ArrayList<DefineFile>(),
                true, false, false);
    }

    private void setListener() {
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showDialog(context,"确认已付款？","取消","确认", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only shows a toast; nothing is sent.
                        ToastUtils.shortgmsg(context,"取消");
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming posts status 4 for this approve_id.
                        netAgree(4);
                    }
                });



            }
        });
    }

    private void bindView() {
        lv_show_tv = (MyListView) findViewById(R.id.lv_show_tv);
        afv = (AddFileView) findViewById(R.id.afv);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the file view.
        afv.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }

    private void net() {
        loadStart();
        // Built on the first call and reused by every reload.
        if (null == callBack) {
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
        params.addQueryStringParameter("approve_id", approve_id + "");
        ContractNet.INSTANCE.getHtApproveDetails(params, callBack, context);
    }

    private void showData(HtApproveDetailsEntity.MsgBean msg) {
        // 合同名称：
        tv_title[0] += msg.contract_name;
        // 付款事由：
        tv_title[1] += msg.reason;
        // 付款条件简述：
        tv_title[2] += msg.pay_condition_summary;
        // 付款金额：
        if (StringUtil.isHideData(msg.pay_money)){
            // When isHideData is true the raw value gets the 元 suffix; otherwise
            // StringUtil.toMoney formats it first.
            tv_title[3] += (msg.pay_money + "元");
        }else {
            tv_title[3] += (StringUtil.toMoney(msg.pay_money) + "元");
        }
        // 付款方式：
        tv_title[4] += msg.pay_method;
        // 支付日期：
        if (StringUtil.isHideData(msg.pay_date)){
            // Raw value when isHideData is true; otherwise parsed by TimeTools with the ZI_YMD
            // pattern.
            tv_title[5] += msg.pay_date;
        }else {
            tv_title[5] += TimeTools.parseTime(String.valueOf(msg.pay_date),TimeTools.ZI_YMD);
        }
        // 支付对象：
        tv_title[6] += msg.pay_acceptor;
        // 开户行：
        tv_title[7] += msg.opening_account;
        // 银行账户：
        tv_title[8] += msg.bank_account;
        lv_show_tv.setAdapter(new ShowTvAdapter(context,
                Arrays.asList(tv_title)));
    }


    /**
     * 审批
     *
     * @param state
     */
    private void netAgree(int state) {
        // A new progress dialog is created for each call; the field holds the latest one, and the
        // callbacks dismiss that one.
        dialog = Util.createProgressDialog(context, "正在付款中...");
        dialog.show();
        // The upload callback is built once and reused; it reads the dialog field when it runs.
        if (null == postFileSuccess) {
            postFileSuccess = new PostFileSuccess<PostEntity>() {
                @Override
                public void succeed(PostEntity postEntity) {
                    dialog.dismiss();
                    // Only an exact "成功" closes the screen; any other msg is shown after "请求异常："
                    // and the screen stays open.
                    if (postEntity.msg.equals("成功")) {
                        ToastUtils.shortgmsg(context, "付款成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, "请求异常：" + postEntity.msg);

                    }

                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dialog.dismiss();
                    ToastUtils.shortgmsg(context, "请检查网络连接");
                }
            };
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("approve_id", approve_id + "");
        map.put("status", state + "");
        List<DefineFile> list3 = afv.getPicLocalList();
        List<File> list = new ArrayList<File>();
        // The mime field of each local DefineFile is used as the file path.
        for (int i = 0; i < list3.size(); i++) {
            list.add(new File(list3.get(i).mime));
        }
        // Uploads the files with approve_id and status to ConstantUtils.confirmHtAprrove; an empty
        // list still sends the two fields.
        ContractNet.INSTANCE.postFile(list, ConstantUtils.confirmHtAprrove,
                map, context, postFileSuccess);
    }


}
