/*
 * Shows the details of one valuation record. The screen reads a valuation_id from the launching
 * Intent and asks ContractNet for that record. From the reply it fills a list of thirteen
 * label-plus-value rows, a note text and an attachment view. onCreate must inflate the layout
 * before bindView looks up the views, and bindView must run before initData, whose request leads
 * to showData writing into those views. BaseActivity's loading states are driven by loadStart,
 * loadSuccess and loadNonet, and a reload click repeats the same request with the same callback.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ShowTvAdapter;
import com.mellania.ejianli.ui.contract.entity.HtValuationDetailsEntity;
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
 * 计价详情的二级子页面
 */
public class DetailChildFragmentThreeActivity extends BaseActivity {


    private FujianView fv;
    private MyListView mlv;
    private TextView tv_content, tv_title_et;
    private List<String> tv_datas = new ArrayList<>();
    /**
     * Id of the valuation to fetch; it is -1 when the Intent carries no valuation_id extra, and in
     * that case it is still sent to the server as the text -1.
     */
    private int valuation_id;
    private String tv_title[] = {
            "名称：索赔",
            "对应周期：",
            "申报额：",
            "申中变洽签金额：",
            "审定额：",
            "申定变洽签金额：",
            "应付比例："+"50%",
            "应付额："+"666",
            "计价审定时间：",
            "计价付款时间：",
            "计价实际付款金额：",
            "非计价付款金额：",
            "累计已付款金额："
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before bindView, since findViewById only finds views once it is
        // in place; this layout is also used by the claim/reward detail screen.
        setViewTitleAndLoad(R.layout.detail_child_fragment_two_tab_two);
        setBaseTitle("计价详情");
        bindView();
        initData();
    }

    /**
     * The id is read before net() so that the request carries it; the attachment caption and the
     * hidden copy button are set here and do not depend on the reply.
     */
    private void initData() {
        valuation_id = getIntent().getIntExtra("valuation_id", -1);
        net();
        fv.setText("附件:");
        fv.setCopyButtonVisivble(View.GONE);
    }

    private void bindView() {
        mlv = (MyListView) findViewById(R.id.mlv);
        fv = (FujianView) findViewById(R.id.fv);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_title_et = (TextView) findViewById(R.id.tv_title_et);
        // Relabels the layout's shared title view, because on this screen tv_content holds the
        // non-valuation payment note.
        tv_title_et.setText("非计价付款备注:");

    }
    /**
     * Created by the first net() call and reused on every reload, so repeated requests share one
     * callback object.
     */
    private MyCallBack callBack;
    /**
     * Puts the screen into its loading state, then requests the details for valuation_id. Success
     * hands entity.msg.valuationDetails to showData. A failure switches to the no-network state,
     * and from there onReloadClick calls this method again.
     */
    private void net() {
        loadStart();
        if (callBack==null){
            callBack=new MyCallBack<HtValuationDetailsEntity>() {
                @Override
                public void onMySucess(HtValuationDetailsEntity entity) {
                    loadSuccess();
                    showData(entity.msg.valuationDetails);
                }

                @Override
                public void onMyFail(HttpException exception, String error) {
                    loadNonet();
                }
            };
        }
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("valuation_id",valuation_id+"");
        ContractNet.INSTANCE.getHtValuationDetails(params,callBack,context);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }

    /**
     * Builds each row by appending a formatted value to a fresh local label array, so every call
     * starts from bare labels. For every amount, the raw value is appended as is when
     * StringUtil.isHideData reports true, and otherwise it goes through StringUtil.toMoney; the
     * unit follows in both cases, so row 2 becomes 申报额： + value + " 元".
     */
    private void showData(HtValuationDetailsEntity.MsgBean.ValuationDetailsBean valuationDetails) {
        String[] tv_title = {
                "名称：",
                "对应周期：",
                "申报额：",
                "申报中变洽签金额：",
                "审定额：",
                "申定中变洽签金额：",
                "应付比例：",
                "应付额：",
                "计价审定时间：",
                "计价付款时间：",
                "计价实际付款金额：",
                "非计价付款金额：",
                "累计已付款金额："
        };
        tv_title[0] += valuationDetails.valuation_name;
        // The period row joins start and end with 到, giving 对应周期：start到end. Only the start value
        // decides which parseTime form is used for both ends: the one-argument form when
        // isHideData is true, and otherwise the BAR_YMD pattern applied to String.valueOf of each
        // value.
        if (StringUtil.isHideData(valuationDetails.valuation_period_pre)) {
            tv_title[1] += TimeTools.parseTime(valuationDetails.valuation_period_pre) + "到" + TimeTools.parseTime(valuationDetails.valuation_period_suf);
        } else {
            tv_title[1] += TimeTools.parseTime(String.valueOf(valuationDetails.valuation_period_pre), TimeTools.BAR_YMD) + "到"
                    + TimeTools.parseTime(String.valueOf(valuationDetails.valuation_period_suf), TimeTools.BAR_YMD);
        }
        if (StringUtil.isHideData(valuationDetails.apply_money)){
            tv_title[2] += valuationDetails.apply_money + " 元";
        }else{
            tv_title[2] += StringUtil.toMoney(valuationDetails.apply_money) + " 元";
        }
        if (StringUtil.isHideData(valuationDetails.apply_bqq_money)){
            tv_title[3] += valuationDetails.apply_bqq_money + " 元";
        }else{
            tv_title[3] += StringUtil.toMoney(valuationDetails.apply_bqq_money) + " 元";
        }
        if (StringUtil.isHideData(valuationDetails.confirmation_money)){
            tv_title[4] += valuationDetails.confirmation_money + " 元";
        }else{
            tv_title[4] += StringUtil.toMoney(valuationDetails.confirmation_money)+ " 元";
        }
        if (StringUtil.isHideData(valuationDetails.confirmation_bqq_money)){
            tv_title[5] += valuationDetails.confirmation_bqq_money+ " 元";
        }else{
            tv_title[5] += StringUtil.toMoney(valuationDetails.confirmation_bqq_money)+ " 元";
        }
        // The payable ratio goes through the same money formatting but ends in % rather than 元.
        // The payable amount in row 7 uses 元 without the leading space that the other amounts
        // have.
        if (StringUtil.isHideData(valuationDetails.payable_proportion)){
            tv_title[6] += valuationDetails.payable_proportion+ "%";
        }else{
            tv_title[6] += StringUtil.toMoney(valuationDetails.payable_proportion)+ "%";
        }
        if (StringUtil.isHideData(valuationDetails.payable_money)) {
            tv_title[7] += valuationDetails.payable_money + "元";
        } else {
            tv_title[7] += StringUtil.toMoney(valuationDetails.payable_money) + "元";
        }
        // Date rows keep the raw value when isHideData is true and otherwise format it with the
        // BAR_YMD pattern.
        if (StringUtil.isHideData(valuationDetails.confirm_time)) {
            tv_title[8] += valuationDetails.confirm_time;
        } else {
            tv_title[8] += TimeTools.parseTime(String.valueOf(valuationDetails.confirm_time), TimeTools.BAR_YMD);
        }
        if (StringUtil.isHideData(valuationDetails.pay_time)){
            tv_title[9] += valuationDetails.pay_time;
        }else{
            tv_title[9] += TimeTools.parseTime(String.valueOf(valuationDetails.pay_time), TimeTools.BAR_YMD);
        }
        if (StringUtil.isHideData(valuationDetails.pay_money)){
            tv_title[10] += valuationDetails.pay_money+ " 元";
        }else{
            tv_title[10] += StringUtil.toMoney(valuationDetails.pay_money)+ " 元";
        }
        if (StringUtil.isHideData(valuationDetails.unvaluation_pay_money)){
            tv_title[11] += valuationDetails.unvaluation_pay_money+ " 元";
        }else{
            tv_title[11] += StringUtil.toMoney(valuationDetails.unvaluation_pay_money)+ " 元";
        }
        if (StringUtil.isHideData(valuationDetails.cumulative_money)){
            tv_title[12] += valuationDetails.cumulative_money+ " 元";
        }else{
            tv_title[12] += StringUtil.toMoney(valuationDetails.cumulative_money)+ " 元";
        }


        tv_content.setText(valuationDetails.unvaluation_pay_note);
        // Arrays.asList keeps the array order, so the position of each label in tv_title decides
        // which row it takes in the list.
        mlv.setAdapter(new ShowTvAdapter(context, Arrays.asList(tv_title)));
        List<HtValuationDetailsEntity.MsgBean.ValuationDetailsBean.MimesBean> mimes = valuationDetails.mimes;
        // A null or empty attachment list hides the attachment view. Otherwise each entry is
        // copied into a DefineFile, with mime_id turned into a String for fileId.
        if (mimes!=null&&!mimes.isEmpty()){
            List<DefineFile> fileList=new ArrayList<>();
            for (int i = 0; i <mimes.size() ; i++) {
                DefineFile file=new DefineFile();
                file.mime=mimes.get(i).mime;
                file.fileId=String.valueOf(mimes.get(i).mime_id);
                file.type=mimes.get(i).type;
                file.name=mimes.get(i).name;
                fileList.add(file);
            }
            fv.setData(this,fileList,false,false,0);
        }else{
            fv.setVisibility(View.GONE);
        }
    }


}
