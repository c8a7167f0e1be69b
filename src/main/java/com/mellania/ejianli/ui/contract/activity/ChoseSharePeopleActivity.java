/*
 * Lists the users of one contract, leaving out the signed-in user, lets the user check several of
 * them, and forwards their ids with the share details to ShareConstractActivity. The ShareBean
 * from the launching intent supplies the contract id for the fetch and is passed on unchanged. The
 * adapter reports each check through addMeetPeopleNumberListener, which keeps chose_num and the
 * button label current. The checked users themselves are read back from the adapter's map when the
 * button is pressed.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.content.Intent;
import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ShowPeopleAdapter;
import com.mellania.ejianli.ui.contract.entity.HtUserOfUnitEntity;
import com.mellania.ejianli.ui.contract.entity.ShareBean;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 选择分享人员
 */
public class ChoseSharePeopleActivity extends BaseActivity {

    private XListView xlv;
    private int chose_num = 0;
    private ShowPeopleAdapter adapter;
    private List<HtUserOfUnitEntity.MsgBean.UsersBean> datas = new ArrayList<>();
    private AddMeetPeopleNumberListener addMeetPeopleNumberListener;
    /**
     * Must be supplied as the shareBean extra, because net reads its contract_id straight away in
     * onCreate.
     */
    public ShareBean shareBean;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.chose_share_people_activity);
        setBaseTitle("选择人员");
        setRight1Text("选择");
        shareBean = (ShareBean) getIntent().getSerializableExtra("shareBean");
        // Signed-in user's id, compared as text against each fetched user_id so that user is left
        // out of the list.
        user_id = SpUtils.getInstance(context).get("user_id", "");
        bindView();
        bindListener();
        net();
    }

    private void bindListener() {
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(false);
        // Created before net runs, so it already exists when showData hands it to the adapter.
        addMeetPeopleNumberListener = new AddMeetPeopleNumberListener() {
            @Override
            public void add() {
                chose_num++;
                setRight1Text("选择(" + chose_num + ")");
            }

            @Override
            public void del() {
                chose_num--;
                if (chose_num == 0) {
                    setRight1Text("选择");
                } else {
                    setRight1Text("选择(" + chose_num + ")");
                }
            }
        };
    }

    private void bindView() {
        xlv = (XListView) findViewById(R.id.xlv);
    }

    @Override
    public void onRight1Click() {
        // chose_num gates the action; it can only become positive through the listener given to
        // the adapter, so the adapter exists by this point.
        if (chose_num > 0) {
            Map<Integer, HtUserOfUnitEntity.MsgBean.UsersBean> map = adapter.getChosePerson();
            ArrayList<Integer> user_ids = new ArrayList<>();
            user_ids.clear();
            // Only the map's values are used, so the ids follow the map's iteration order, not the
            // list order.
            Collection<HtUserOfUnitEntity.MsgBean.UsersBean> usersBeans = map.values();
            for (HtUserOfUnitEntity.MsgBean.UsersBean value : usersBeans) {
                user_ids.add(Integer.valueOf(value.user_id));
            }

            Intent intent = new Intent(context, ShareConstractActivity.class);
            intent.putIntegerArrayListExtra("user_ids", user_ids);
            intent.putExtra("shareBean", shareBean);
            context.startActivity(intent);
            // Finishing here means pressing back from the share screen skips this picker.
            finish();

        } else {
            ToastUtils.shortgmsg(context, "请选择分享人员");
        }
    }

    private void net() {
        loadStart();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("contract_id", shareBean.contract_id);
        ContractNet.INSTANCE.getHtUserOfContract(params, new MyCallBack<HtUserOfUnitEntity>() {
            @Override
            public void onMySucess(HtUserOfUnitEntity htUserAuthorityEntity) {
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
        // drop the current user from the list
        for (int i = 0; i < users.size(); i++) {
            if (user_id.equals(users.get(i).user_id + "")) {
                users.remove(i);
            }
        }
        // datas is the list the adapter holds, so new rows appear after notifyDataSetChanged
        // without building a new adapter.
        datas.addAll(users);
        if (adapter == null) {
            adapter = new ShowPeopleAdapter(datas, context, addMeetPeopleNumberListener);
            xlv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Clearing first matters because showData appends to datas rather than replacing it.
        datas.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        net();
    }
}
