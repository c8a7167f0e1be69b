/*
 * Shows one claim or reward record, fetched from ContractNet by the dynamic_reward_id string taken
 * from the Intent. After the layout is inflated and the views are bound, net() starts the request.
 * Its success callback fills three label rows, the summary text and the attachment view through
 * showData, while a failure switches BaseActivity to its no-network state. A reload click repeats
 * the request with the same callback object.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ShowTvAdapter;
import com.mellania.ejianli.ui.contract.entity.HtDynamicRewardDetailsEntity;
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
public class DetailChildFragmentTwoTabThreeActivity extends BaseActivity {

    /**
     * Taken from the Intent as a String; when the extra is absent it is null and goes out in the
     * query as the text null.
     */
    private String dynamic_reward_id;
    private FujianView fv;
    private MyListView mlv;
    private TextView tv_content;
    private List<String> tv_datas = new ArrayList<>();
    /**
     * Label prefixes for the name, type and time rows; showData appends each value to the matching
     * entry.
     */
    private String tv_title[] = {
            "名称：",
            "类型：",
            "时间：",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout also provides tv_content, which shows the summary here; it must be set
        // before bindView looks the views up.
        setViewTitleAndLoad(R.layout.detail_child_fragment_two_tab_two);
        setBaseTitle("索赔/奖励详情");
        bindIntent();
        bindView();
        initData();
    }
    /**
     * 接收参数
     */
    private void bindIntent() {
        dynamic_reward_id = getIntent().getStringExtra("dynamic_reward_id");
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
        tv_content = (TextView)findViewById(R.id.tv_content);
    }
    private MyCallBack callBack;
    /**
     * Enters the loading state and requests the record by id, creating the callback only on the
     * first call. Success hands the entity to showData, and failure shows the no-network state.
     */
    private void net() {
        loadStart();
        if (callBack==null){
            callBack=new MyCallBack<HtDynamicRewardDetailsEntity>() {
                @Override
                public void onMySucess(HtDynamicRewardDetailsEntity entity) {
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
        params.addQueryStringParameter("dynamic_reward_id",dynamic_reward_id+"");
        ContractNet.INSTANCE.getHtDynamicRewardDetails(params,callBack,context);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }

    /**
     * Name and type are appended as received. The time row is appended raw when
     * StringUtil.isHideData reports true and is otherwise formatted as BAR_YMD. The summary text
     * goes to tv_content.
     */
    private void showData(HtDynamicRewardDetailsEntity entity) {
        HtDynamicRewardDetailsEntity.MsgBean msg = entity.msg;
        tv_title[0] +=msg.reward_name;
        tv_title[1] +=msg.reward_type_name;
        if (StringUtil.isHideData(msg.reward_time)){
            tv_title[2] +=msg.reward_time;
        }else{
            tv_title[2] +=TimeTools.parseTime(String.valueOf(msg.reward_time),TimeTools.BAR_YMD);
        }
        tv_content.setText(msg.summary);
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
