/*
 * Loads one warranty record by the warranty_id passed in the intent and shows it as a summary
 * text, a five-row label list and an attachment panel. net() starts the loading state and sends
 * the request with a callback that is built once and reused when the user taps reload. On success
 * showData joins each label in tv_title with its field from the response. It also turns the
 * returned attachments into DefineFile items for the FujianView, or hides that view when there are
 * none.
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
import com.mellania.ejianli.ui.contract.entity.HtWarrantyDetailsEntity;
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
 *
 * 保修的详情
 */
public class DetailChildFragmentFiveActivity extends BaseActivity {

    private MyListView mlv;
    private TextView tv_content;
    private FujianView fv;
    private TextView tv_title_et;
    private List<String> tv_datas = new ArrayList<String>();
    /**
     * Row labels in display order. showData writes each value onto the matching element in place,
     * so indices 0 to 4 must stay aligned with name, period, pay money, proportion and deduction.
     */
    private String[] tv_title = {"名称：", "保修时间：", "支付金额：", "应付比例：", "扣减保修款金额："};
    /**
     * Falls back to -1 when the launching intent did not supply an id; the value is still sent as
     * the query parameter.
     */
    private int warranty_id;
    private MyCallBack callBack;

    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.detail_child_fragment_two_tab_two);
        setBaseTitle("保修详情");
        bindView();
        initData();

    }

    private void initData() {
        Intent intent = getIntent();
        warranty_id = intent.getIntExtra("warranty_id", -1);
        net();
        fv.setText("附件:");
        fv.setCopyButtonVisivble(View.GONE);

    }

    private void bindView() {
        mlv = (MyListView) findViewById(R.id.mlv);
        fv = (FujianView) findViewById(R.id.fv);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_title_et = (TextView) findViewById(R.id.tv_title_et);
        tv_title_et.setText("摘要");
    }

    private void net() {
        loadStart();
        // The callback is created on the first call only, so reloads share one instance.
        if (callBack == null) {
            callBack = new MyCallBack<HtWarrantyDetailsEntity>() {
                @Override
                public void onMySucess(HtWarrantyDetailsEntity entity) {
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
        // Concatenating with an empty string turns the int id into the query string value, for
        // example 42 becomes "42".
        params.addQueryStringParameter("warranty_id", "" + warranty_id);
        ContractNet.INSTANCE.getHtWarrantyDetails(params, callBack, context);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }

    private void showData(HtWarrantyDetailsEntity.MsgBean msg) {
        tv_content.setText(msg.summary);
        tv_title[0] = tv_title[0] + msg.warranty_name;
        // When StringUtil.isHideData is true the raw value is shown as received; otherwise the
        // period is passed to TimeTools.parseTime with the BAR_YMD pattern.
        if (StringUtil.isHideData(msg.warranty_period)) {
            tv_title[1] = tv_title[1] + msg.warranty_period;
        } else {
            tv_title[1] = tv_title[1] + TimeTools.parseTime(String.valueOf(msg.warranty_period), TimeTools.BAR_YMD);
        }


        if (StringUtil.isHideData(msg.pay_money)) {
            tv_title[2] = tv_title[2] + msg.pay_money + "元";
        } else {
            // Money fields follow the same branch: raw value when isHideData is true, otherwise
            // StringUtil.toMoney output, with the yuan sign appended in both cases.
            tv_title[2] = tv_title[2] + StringUtil.toMoney(msg.pay_money) + "元";
        }

        // The proportion is appended with no formatting, so a value of 5 yields the row "应付比例：5%".
        tv_title[3] = tv_title[3] + msg.pay_proportion + "%";


        if (StringUtil.isHideData(msg.sub_warranty_money)) {
            tv_title[4] = tv_title[4] + msg.sub_warranty_money + "元";
        } else {
            tv_title[4] = tv_title[4] + StringUtil.toMoney(msg.sub_warranty_money) + "元";
        }

        // Arrays.asList wraps the label array itself, and a new ShowTvAdapter is set on each call.
        mlv.setAdapter(new ShowTvAdapter(context, Arrays.asList(tv_title)));
        List<HtWarrantyDetailsEntity.MsgBean.MimesBean> mimes = msg.mimes;
        if (mimes != null && !mimes.isEmpty()) {
            List<DefineFile> fileList = new ArrayList<>();
            for (int i = 0; i < mimes.size(); i++) {
                DefineFile file = new DefineFile();
                file.mime = (mimes.get(i).mime);
                // The numeric mime_id is stored as a string because DefineFile keeps fileId as
                // text.
                file.fileId = String.valueOf(mimes.get(i).mime_id);
                file.type = mimes.get(i).type;
                file.name = mimes.get(i).name;
                fileList.add(file);
            }
            // Each mime entry maps one-to-one to a DefineFile in the same order before the list is
            // handed to the attachment view.
            fv.setData(DetailChildFragmentFiveActivity.this, fileList, false, false, 0);
        } else {
            fv.setVisibility(View.GONE);
        }


    }
}
