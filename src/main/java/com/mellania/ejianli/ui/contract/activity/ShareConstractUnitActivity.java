/*
 * Lets the user pick one company (unit) of the current project group and share a contract with it.
 * net reads contract_id from the intent and fetches the group's units with the stored token. The
 * units are shown in an XListView through ShowUnitAdapter. Tapping the right title button posts
 * contract_id and the chosen unit's id to ContractNet.shareHt, and the screen closes once the
 * server accepts.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ShowUnitAdapter;
import com.mellania.ejianli.ui.contract.entity.PostEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ShareConstractUnitActivity extends BaseActivity {

    private XListView xlv;



    /**
     * Appended to by showData and read by the adapter, which shares this same list.
     */
    private List<NoticeCompanyBean.MsgBean.UnitsBean> datas = new ArrayList<>();
    private ShowUnitAdapter adapter;
    private String contract_id;
    private AddMeetPeopleNumberListener addMeetPeopleNumberListener;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.chose_share_people_activity);
        setBaseTitle("选择公司");
        setRight1Text("选择");
        bindView();
        // bindView must come first, because bindListener uses xlv.
        bindListener();
        net();
    }




    private void bindListener() {

        // Pull-to-refresh and load-more are both off, so the list is loaded once, by net in
        // onCreate.
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(false);



    }

    private void bindView() {
        xlv = (XListView) findViewById(R.id.xlv);

    }


    @Override
    public void onRight1Click() {
        // A share needs the adapter to exist, meaning units were loaded, and a chosen unit;
        // otherwise the user is asked to choose.
        if(adapter!=null&&adapter.getChosePerson()!=null){
             NoticeCompanyBean.MsgBean.UnitsBean unitsBean = adapter.getChosePerson();
        //分享
            RequestParams requestParams =new RequestParams();
            requestParams.addBodyParameter("contract_id",contract_id);
            // The numeric unit id is sent as a string.
            requestParams.addBodyParameter("received_unit_id",unitsBean.unit_id+"");
            ContractNet.INSTANCE.shareHt(requestParams, new MyCallBack<PostEntity>() {
                @Override
                public void onMySucess(PostEntity postEntity) {
                    ToastUtils.shortgmsg(context,"分享完成");
                    finish();

                }

                @Override
                public void onMyFail(HttpException e, String s) {
                    // On failure the screen stays open with the server's message, so the user can
                    // try again.
                    ToastUtils.shortgmsg(context,s);
                }
            },context);
        }else{
            ToastUtils.shortgmsg(context,"请选择分享人员");
        }
    }


    private void net() {
        // Read before the units request, so it is set before any click can use it.
        contract_id = getIntent().getStringExtra("contract_id");
        loadStart();
        netHttpIP = new NetUtill(new MyCallBack<NoticeCompanyBean>() {

            @Override
            public void onMySucess(NoticeCompanyBean entity) {
                ShareConstractUnitActivity.this.loadSuccess();

                // A null or empty units list shows the no-data state; entity.msg itself is assumed
                // present.
                if (entity.msg.units!=null&&entity.msg.units.size()>0) {
                    showData(entity.msg.units);
                } else {
                    ShareConstractUnitActivity.this.loadNoData();
                }

            }

            @Override
            public void onMyFail(HttpException e, String s) {
                ToastUtils.shortgmsg(ShareConstractUnitActivity.this.context,s);
                ShareConstractUnitActivity.this.loadNonet();
            }
        });

        RequestParams params = new RequestParams();
        // The stored token is sent as the Authorization header.
        params.addHeader("Authorization", SpUtils.getInstance(this).get(
                "token", null));

        // For example, project group "12" requests getUnitsOfProjectGroup + "/12"; with no stored
        // id the path ends in "/".
        String projectId = SpUtils.getInstance(context).getString("project_group_id", "");

        netHttpIP.request(params, ConstantUtils.getUnitsOfProjectGroup+"/"+projectId, HttpRequest.HttpMethod.GET);
    }

    private void showData(List<NoticeCompanyBean.MsgBean.UnitsBean> users) {

        datas.addAll(users);


        // The adapter is created on the first result; later results only notify it that the shared
        // list changed.
        if (adapter == null) {
            adapter = new ShowUnitAdapter(datas, context);
            xlv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }


}
