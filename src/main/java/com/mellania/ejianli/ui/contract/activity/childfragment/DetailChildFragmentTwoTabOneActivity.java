/*
 * Shows the details of one 变洽签 record, fetched by the dynamic_bqq_id string passed in the Intent.
 * onCreate sets the layout, reads the id, binds the list and attachment views, and then starts the
 * ContractNet request. The request's callback fills eight label rows and the attachment view
 * through showData. BaseActivity's loading, success and no-network states frame the request, and a
 * reload click sends it again.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

import android.os.Bundle;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ShowTvAdapter;
import com.mellania.ejianli.ui.contract.entity.HtDynamicBqqDetailsEntity;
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
 * 动态管理的二级子页面
 */
public class DetailChildFragmentTwoTabOneActivity extends BaseActivity {

    private FujianView fv;
    private MyListView mlv;
    private List<String> tv_datas = new ArrayList<>();
    /**
     * Label prefixes in display order; showData appends each value to its own entry, so index i
     * here is row i on screen.
     */
    private String tv_title[] = {
            "名称：",
            "类型：",
            "专业：",
            "申报金额：",
            "审定金额：",
            "原因归类：",
            "技术文件确认时间：",
            "费用文件确认时间：",

    };
    String dynamic_bqq_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.detail_child_fragment_two_tab_one);
        setBaseTitle("变洽签详情");
        bindIntent();
        bindView();
        initData();
    }
    /**
     * 拿取上一页面的数据
     */
    private void bindIntent() {
        // getStringExtra returns null when the extra is missing, and net() would then send the
        // text null as the id.
        dynamic_bqq_id = getIntent().getStringExtra("dynamic_bqq_id");
    }
    private void initData() {
        /**
         * 请求网络
         * 拿到json数据
         * 填充到tv_title[]里面相应位置显示即可
         */
        net();
        fv.setText("附件:");
        fv.setCopyButtonVisivble(View.GONE);
    }
    private void bindView() {
        mlv = (MyListView) findViewById(R.id.mlv);
        fv = (FujianView) findViewById(R.id.fv);
    }
    /**
     * Created by the first net() call and kept for later reloads, so each request reports to the
     * same callback.
     */
    private MyCallBack callBack;
    /**
     * Enters the loading state and queries the record by id. Success passes the whole entity to
     * showData, and failure switches the screen to the no-network state that offers a reload.
     */
    private void net() {
        loadStart();
        if (callBack==null){
            callBack=new MyCallBack<HtDynamicBqqDetailsEntity>() {
                @Override
                public void onMySucess(HtDynamicBqqDetailsEntity entity) {
                    loadSuccess();
                    showData(entity);
                }

                @Override
                public void onMyFail(HttpException exception, String error) {
                    loadNonet();
                }
            };
        }
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("dynamic_bqq_id",dynamic_bqq_id+"");    //外带变洽签id
        ContractNet.INSTANCE.getHtDynamicBqqDetails(params,callBack,context);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }

    /**
     * Appends values directly into the field tv_title, so each entry keeps its value after this
     * call. Amounts use StringUtil.toMoney unless StringUtil.isHideData reports true, and they end
     * in 元: for example 申报金额： + formatted value + 元. Name, type, specialty and reason are appended
     * unchanged.
     */
    private void showData(HtDynamicBqqDetailsEntity entity) {
        HtDynamicBqqDetailsEntity.MsgBean msg = entity.msg;
        tv_title[0] +=msg.bqq_name;
        tv_title[1] +=msg.bqq_type_name;
        tv_title[2] +=msg.bqq_specialty_name;
        if (StringUtil.isHideData(msg.apply_money)){
            tv_title[3] +=msg.apply_money+"元";
        }else{
            tv_title[3] +=StringUtil.toMoney(msg.apply_money)+"元";
        }
        if (StringUtil.isHideData(msg.confirmation_money)){
            tv_title[4] +=msg.confirmation_money+"元";
        }else{
            tv_title[4] +=StringUtil.toMoney(msg.confirmation_money)+"元";
        }
        tv_title[5] +=msg.reason;
        // Each confirmation date is appended raw when isHideData is true and is otherwise
        // formatted with the BAR_YMD pattern.
        if (StringUtil.isHideData(msg.technology_doc_confirm_time)){
            tv_title[6] +=msg.technology_doc_confirm_time;
        }else{
            tv_title[6] +=TimeTools.parseTime(String.valueOf(msg.technology_doc_confirm_time),TimeTools.BAR_YMD);
        }
        if (StringUtil.isHideData(msg.cost_doc_confirm_time)){
            tv_title[7] +=msg.cost_doc_confirm_time;
        }else{
            tv_title[7] +=TimeTools.parseTime(String.valueOf(msg.cost_doc_confirm_time),TimeTools.BAR_YMD);
        }
        mlv.setAdapter(new ShowTvAdapter(context, Arrays.asList(tv_title)));

        //附件显示
        if (!msg.mimes.isEmpty()){
            List<DefineFile> fileList=new ArrayList<>();
            for (int i = 0; i <msg.mimes.size() ; i++) {
                DefineFile file=new DefineFile();
                file.mime=msg.mimes.get(i).mime;
                file.fileId=String.valueOf(msg.mimes.get(i).mime_id);
                file.type=msg.mimes.get(i).type;
                file.name=msg.mimes.get(i).name;
                fileList.add(file);
            }
            fv.setData(this,fileList,false,false,0);
        }else{
            fv.setVisibility(View.GONE);
        }
    }

}
