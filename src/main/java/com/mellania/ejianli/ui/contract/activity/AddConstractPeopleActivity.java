/*
 * Loads the users of the current project group into a checkable list and, after a confirmation
 * dialog, posts the checked user ids so they are added as administrators. onCreate builds the
 * screen and calls net. A successful fetch feeds showData, which creates the adapter on first use.
 * The title-bar button then reads the adapter's chosen ids and passes them to postNet. Both
 * requests read the same project group id from shared preferences, and a successful post returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ChoseConstactTeamPeopleAdapter;
import com.mellania.ejianli.ui.contract.entity.HtUserOfUnitEntity;
import com.mellania.ejianli.ui.contract.entity.PostEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class AddConstractPeopleActivity extends BaseActivity {

    private XListView xlv;
    /**
     * Backing list handed to the adapter; showData appends to it, so the adapter shows new rows
     * after notifyDataSetChanged.
     */
    private ArrayList<HtUserOfUnitEntity.MsgBean.UsersBean> datas = new ArrayList<>();
    /**
     * Stays null until the first non-empty fetch; onRight1Click treats null as nothing having been
     * shown to choose from.
     */
    private ChoseConstactTeamPeopleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.xlv_fragment);
        setBaseTitle("选择人员");
        setRight1Text("选择");
        xlv = (XListView) findViewById(R.id.xlv);
        // Paging and pull-to-refresh are switched off because net fetches the whole user list in
        // one request.
        xlv.setPullLoadEnable(false);
        xlv.setPullRefreshEnable(false);
        net();
    }

    private void net() {
        loadStart();
        RequestParams params = new RequestParams();
        // The preference default is null, so an unset group id reaches the request as null.
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("user_range", 4 + "");
        ContractNet.INSTANCE.getHtUserOfUnit(params, new MyCallBack<HtUserOfUnitEntity>() {
            @Override
            public void onMySucess(HtUserOfUnitEntity htUserAuthorityEntity) {
                // An empty users list shows the no-data state and leaves the adapter null.
                if (htUserAuthorityEntity.msg.users.isEmpty()) {
                    loadNoData();
                } else {
                    loadSuccess();
                    showData(htUserAuthorityEntity.msg.users);
                }
            }

            @Override
            public void onMyFail(HttpException e, String message) {
                loadNonet();
            }
        }, context);
    }

    private void showData(List<HtUserOfUnitEntity.MsgBean.UsersBean> users) {
        datas.addAll(users);
        // The adapter is created once over datas; later calls only notify it, since it already
        // holds that same list.
        if (adapter == null) {
            adapter = new ChoseConstactTeamPeopleAdapter(datas, context);
            xlv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRight1Click() {
        // A null adapter means no list was ever loaded, so there is nothing to confirm.
        if (adapter == null) {
            ToastUtils.shortgmsg(context, "无选中人员");
        } else {
            Util.showDialog(context, "确认添加到管理员？", "取消", "确认", new DialogButtonOnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.shortgmsg(context, "取消");
                }
            }, new DialogButtonOnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty-selection check runs only after confirming, so the dialog still
                    // appears when no one is checked.
                    if (adapter.getChose_id().isEmpty()) {
                        ToastUtils.shortgmsg(context, "无人员选择");
                    } else {
                        postNet(adapter.getChose_id());
                    }
                }
            });
        }
    }

    private void postNet(List<Integer> chose_id) {
        RequestParams params = new RequestParams();
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        params.addBodyParameter("project_group_id", project_group_id);
        // All ids go as one body field holding the list's toString text, not as repeated fields.
        params.addBodyParameter("add_users", chose_id.toString());
        ContractNet.INSTANCE.addHtAdministrator(params, new MyCallBack<PostEntity>() {
            @Override
            public void onMySucess(PostEntity postEntity) {
                // Success is decided by the message text equalling 成功, not by the HTTP result; any
                // other text is shown in a toast and the screen stays open.
                if (postEntity.msg.equals("成功")) {
                    Intent intent = new Intent();
                    // The empty Intent only carries RESULT_OK back to the caller's
                    // onActivityResult.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败：" + postEntity.msg);
                }
            }

            @Override
            public void onMyFail(HttpException e, String message) {
                ToastUtils.shortgmsg(context, "请求失败：" + message);
            }
        }, context);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }
}
