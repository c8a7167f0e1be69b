/*
 * Lists the floors of a project that can receive a sync, lets the user toggle floors on and off,
 * and posts the chosen floor ids as sync targets for the floor that was passed in. onCreate binds
 * views, reads project_id and floor_id from the intent and turns off pull gestures. onResume then
 * fetches the list by GET with the stored token, so the list reloads each time the screen returns.
 * Row taps flip isSelect on the shared mFloorsList beans and refresh the adapter. The right title
 * button gathers the selected ids into requestUserList and POSTs them with floor_id; on errcode
 * "200" the activity returns RESULT_OK and finishes.
 */
package com.mellania.ejianli.ui.gxys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.SynchFloorInfoBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncFloorListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * ButterKnife fills these fields during ButterKnife.bind(this) through
     * SyncFloorListActivity_ViewBinding, so they are null before that call in onCreate.
     */
    @BindView(R.id.xlv_base)
    XListView xlvBase;
    @BindView(R.id.tv_no_data_base_xlistview)
    TextView tvNoDataBaseXlistview;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    /**
     * Page counter; getData does not send it. Only onRefresh resets it, and a failure decrements
     * it when it is above 1.
     */
    private int mCurPage = 1;
    /**
     * Holds the beans from the latest GET. It is both the adapter's data and the source of
     * selected ids, so selection lives in these objects and is lost when getData replaces the
     * list.
     */
    private List<SynchFloorInfoBean.MsgBean.FloorsBean> mFloorsList;
    private PersonListAdapter mPersonListAdapter;
    private String mProjectId;
    private List<SynchFloorInfoBean.MsgBean.FloorsBean> mSelectFloors;
    /**
     * Raw list of Integer floor ids that is serialized as to_floors.
     */
    private ArrayList requestUserList = new ArrayList();
    private String mFloorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);
        ButterKnife.bind(this);
        mSelectFloors = new ArrayList();
        setBaseTitle(getString(R.string.select));
        setRight2Text(getString(R.string.ok));
        fetchIntent();
        initData();
    }

    /**
     * 接收传递过来的参数
     */
    private void fetchIntent() {
        mProjectId = getIntent().getStringExtra("project_id");
        mFloorId = getIntent().getStringExtra("floor_id");
        Log.e("TAG","Sync=="+mFloorId);
    }

    private void initData() {
        xlvBase.setXListViewListener(this);
        // Both pull gestures are disabled, so the list loads from onResume and onReloadClick.
        xlvBase.setPullRefreshEnable(false);
        xlvBase.setPullLoadEnable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another activity, so the list and any
        // selections are fetched again.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        Log.e("TAG","Synch");
        loadStart();
        // The token read from shared preferences is sent as the Authorization header.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The URL is the endpoint plus "/" plus the project id: for project_id "42" the path ends
        // in "/42".
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getCanSyncProcessFloors + "/" + mProjectId, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("TAG", "连接成功" + responseInfo.result.toString());
                       loadSuccess();
                        try {
                            String errcode = new JSONObject(responseInfo.result)
                                    .getString("errcode");
                            Log.e("TAG", "ProApplyList" + Integer.parseInt(errcode));
                            // Only errcode 200 goes on to parse the body with Gson; any other code
                            // shows the no-network state.
                            if (Integer.parseInt(errcode) == 200) {
                                String result = responseInfo.result;
                                Log.e("TAG", result);
                                Gson gson = new Gson();
                                SynchFloorInfoBean synchFloorInfoBean = gson.fromJson(result, SynchFloorInfoBean.class);
                                mFloorsList = synchFloorInfoBean.msg.floors;
                                // A null or empty floors list shows the no-data state instead of
                                // setting an adapter.
                                if (EmptyUtils.isNotEmpty(mFloorsList)) {
                                    Log.e("TAG", "isNotEmpty");
                                    mPersonListAdapter = new PersonListAdapter(SyncFloorListActivity.this, mFloorsList);
                                    xlvBase.setAdapter(mPersonListAdapter);
                                } else {
                                    Log.e("TAG", "isEmpty");
                                    loadNoData();
                                }
                            } else {
                                loadNonet();
                            }
                        } catch (JSONException e) {
                            Log.e("TAG", "===========");
                            e.printStackTrace();
                            loadNonet();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("TAG", "onFailure----");
                        error.printStackTrace();
                        Log.e("TAG", "onFailure----");
                        // Stops both XListView indicators, then shows either the full error view
                        // on page 1 or a toast that steps mCurPage back by one.
                        xlvBase.stopLoadMore();
                        xlvBase.stopRefresh();
                        if (mCurPage == 1) {
                            loadNonet();
                        } else {
                            mCurPage--;
                            ToastUtils.shortgmsg(SyncFloorListActivity.this,
                                    getString(R.string.error_load));
                            xlvBase.stopLoadMore();
                        }
                    }
                });
    }

    /**
     * 重新加载
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    @OnClick(R.id.rl_content)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            default:
                break;}
    }

    @Override
    public void onRight2Click() {
        super.onRight2Click();
        getRequestSyncFloor();
    }

    /**
     * 发送请求
     */
    private void getRequestSyncFloor() {
        // There is nothing to send until the GET has filled mFloorsList.
        if (mFloorsList == null) {
            return;
        }
        // Must run before the map is built so that to_floors holds the current selection.
        getFloorsId();
        HttpUtils httpUtils =new HttpUtils();
        RequestParams params =new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);

        // Gson turns the map into JSON such as {"floor_id":"7","to_floors":[3,5]}: floor_id stays
        // the string from the intent, and to_floors is a list of ints.
        Map<String, Object> map = new HashMap<>();
        map.put("floor_id", mFloorId);
        map.put("to_floors", requestUserList);

        Gson gson = new Gson();
        try {
            // Sent as a UTF-8 string entity; if building it throws, the exception is only printed
            // and the POST is still sent.
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
            Log.e("TAG","gson=="+gson.toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.syncProcessFloors, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                Log.e("TAG", "Adj===onFailure");
                UtilLog.e("tag", "网络请求失败" + exception + "--" + message);
                Toast.makeText(context, "请求失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", "Adj===onSuccess");
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // Server errcode "200" counts as success: a toast, RESULT_OK to the caller,
                    // and the screen closes. Any other code shows the server's msg and keeps the
                    // screen open for another try.
                    if (errcode.equals("200")) {
                        Toast.makeText(context, "同步成功", Toast.LENGTH_LONG).show();
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    Log.e("TAG","----------");
                    e.printStackTrace();
                }

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when a child activity started with request code 2 returns RESULT_OK.
        if (requestCode==2&&resultCode==RESULT_OK) {
            finish();
        }
    }

    private void getSelectUsers() {
        for (int i = 0; i <mFloorsList.size() ; i++) {
            if (mFloorsList.get(i).isSelect) {
                mSelectFloors.add(mFloorsList.get(i));
            }
        }
    }
    /**
     * Rebuilds the list on each submit. Each selected row's house_delivery_floor_id goes through
     * Integer.valueOf: selected ids "3" and "5" give [3, 5], and a non-numeric id throws
     * NumberFormatException.
     */
    private void getFloorsId() {
        // 每次提交前重新收集，避免重复提交时楼层id重复
        requestUserList.clear();
        for (int i = 0; i <mFloorsList.size() ; i++) {
            if (mFloorsList.get(i).isSelect) {
                requestUserList.add(Integer.valueOf(mFloorsList.get(i).house_delivery_floor_id));
            }
        }
    }

    /**
     * Rows show floor_name and a check mark. They read mFloorsList from the activity, which is the
     * same list that getData hands to this adapter.
     */
    public class PersonListAdapter extends BaseListAdapter<SynchFloorInfoBean.MsgBean.FloorsBean> {

        public PersonListAdapter(Context context, List<SynchFloorInfoBean.MsgBean.FloorsBean> mainData) {
            super(context, mainData);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and looks up the views only for a new row; a recycled row gets its holder
            // back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.item_personlist_left, null);
                holder.pro_name = (TextView) convertView
                        .findViewById(R.id.tv_admin_name);
                holder.pro_post_name = (TextView) convertView
                        .findViewById(R.id.tv_admin_postname);
                holder.select_img = (ImageView) convertView
                        .findViewById(R.id.iv_is_admin);
                holder.rl_pro_apply = (RelativeLayout) convertView
                        .findViewById(R.id.rl_pro_apply);
                holder.select_img.setImageResource(R.drawable.blue_duigou_selector);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility and colour are set on every bind because a recycled view keeps the
            // previous row's state.
            holder.pro_post_name.setVisibility(View.GONE);
            if (mFloorsList.get(position).isSelect) {
                holder.select_img.setVisibility(View.VISIBLE);
                holder.pro_name.setTextColor(getResources().getColor(R.color.font_blue_5f9cf9));
            } else {
                holder.select_img.setVisibility(View.INVISIBLE);
                holder.pro_name.setTextColor(getResources().getColor(R.color.Black));
            }

            holder.pro_name.setText(mFloorsList.get(position).floor_name);
            holder.select_img.setSelected(mFloorsList.get(position).isSelect);

            // A new listener is set on each bind so the captured position matches the current row.
            // The toggle flips isSelect, and notifyDataSetChanged rebinds every row to redraw its
            // check mark.
            holder.rl_pro_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mFloorsList.get(position).isSelect) {
                        mFloorsList.get(position).isSelect = false;
                    } else {
                        mFloorsList.get(position).isSelect = true;
                    }
                    mPersonListAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView pro_name;
            TextView pro_post_name;
            ImageView select_img;

            RelativeLayout rl_pro_apply;
        }
    }

    @Override
    public void onRefresh() {

        // Resets the page to 1 so that a failed reload shows the full error view.
        mCurPage = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

}
