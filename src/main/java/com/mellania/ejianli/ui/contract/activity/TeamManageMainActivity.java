/*
 * Shows the members of the current project group in a list and, for users whose stored level is
 * 10, offers an add button that opens a person picker. net() sends the saved project_group_id with
 * user_range 3 and passes the returned users to showData, which appends them to the shared datas
 * list behind a single adapter. Every path that reloads (picker result, deletion callback, reload
 * click) clears datas and refreshes the adapter before calling net(), because showData only
 * appends.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ConstractsTeamPeopleAdapter;
import com.mellania.ejianli.ui.contract.entity.HtUserOfUnitEntity;
import com.mellania.ejianli.ui.contract.inteface.DelPersonCallBack;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目组成人员主界面
 */
public class TeamManageMainActivity extends BaseActivity {

    private ListView mlv;
    /**
     * Request code for the picker; onActivityResult reacts only to this code together with
     * RESULT_OK.
     */
    private int CHOSE_PEOPLE = 666;

    /**
     * Backing list owned by this activity and handed to the adapter, so clearing or filling it
     * here changes what the list shows once notifyDataSetChanged runs.
     */
    List<HtUserOfUnitEntity.MsgBean.UsersBean> datas = new ArrayList<>();
    private ConstractsTeamPeopleAdapter adapter;

    private int authority;

    private int level;

    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.team_manage_main_activity);
        setBaseTitle("管理员设置");
        authority = getIntent().getIntExtra("authority", 3);
        // The level is stored as a string in preferences and parsed here; bindViews reads it, so
        // it must be set before bindViews runs.
        level = Integer.parseInt(SpUtils.getInstance(context).getString("level", ""));
        bindViews();
        bindListener();
        net();

    }

    private void bindListener() {

    }

    private void bindViews() {

        mlv = (ListView) findViewById(R.id.mlv);
        // Only level 10 gets the add icon, and with it the onRight2Click entry point to the
        // picker.
        if (level == 10) {
            setRight2ResouceId(R.drawable.add_red);
        }

    }

    @Override
    public void onRight2Click() {
        Intent intent = new Intent(context, AddConstractPeopleActivity.class);
        startActivityForResult(intent, CHOSE_PEOPLE);
        ToastUtils.shortgmsg(context, "选择人员界面");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOSE_PEOPLE && resultCode == Activity.RESULT_OK) {
            datas.clear();
            // The adapter is still null if no fetch has succeeded yet, hence the guard.
            if (adapter != null) adapter.notifyDataSetChanged();
            net();
        }
    }

    private void net() {
        loadStart();
        RequestParams params = new RequestParams();
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("user_range", "3");
        ContractNet.INSTANCE.getHtUserOfUnit(params, new MyCallBack<HtUserOfUnitEntity>() {
            @Override
            public void onMySucess(HtUserOfUnitEntity htUserAuthorityEntity) {
                // An empty user list shows the no-data state and skips showData, so the adapter is
                // not created in that case.
                if (htUserAuthorityEntity.msg.users.isEmpty()) {
                    loadNoData();
                    return;
                }
                loadSuccess();
                showData(htUserAuthorityEntity.msg.users);
            }

            @Override
            public void onMyFail(HttpException e, String s) {
                loadNonet();
            }
        }, context);
    }

    private void showData(List<HtUserOfUnitEntity.MsgBean.UsersBean> users) {
        datas.addAll(users);
        // The first successful fetch creates the adapter and attaches it; later fetches reuse it
        // and only notify it of the refilled list.
        if (adapter == null) {
            adapter = new ConstractsTeamPeopleAdapter(datas, context, new DelPersonCallBack() {
                @Override
                public void removeSuccees() {
                    // After a member is removed, the list is emptied and fetched again from the
                    // server instead of removing the row locally.
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    net();
                }
            });
            mlv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        datas.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        net();
    }
}
