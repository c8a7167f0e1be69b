/*
 * Shows one project group's completion-acceptance entries in a list, and links each entry and a
 * pop-up menu to other screens. fetchIntent reads the stored token and the incoming project id and
 * builds the GET url. bindView attaches an adapter that reads the shared comAccLists. onResume
 * empties that list and calls getData. getData sends the request with the token as the
 * Authorization header. When errcode is "200" and the returned list is non-empty, it refills
 * comAccLists and notifies the adapter. Item clicks read the same list, so its contents must match
 * what the adapter last showed.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.CompletionAcceptanceInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竣工验收
 *
 */
public class CompletionAcceptanceActivity extends BaseActivity {
    /**
     * Holds the most recent parsed response and is replaced on every successful fetch.
     */
    private CompletionAcceptanceInfo completionAcceptanceInfo;
    private String token;
    private String project_group_id;
    /**
     * Built once in fetchIntent and reused by every getData call.
     */
    private String url;
    private ImageView iv_more;
    private ImageView iv_back;
    private XListView mListView;
    /**
     * Comes from the intent, defaulting to 0 when absent, and is passed on unchanged to the task
     * plan screen.
     */
    private int authorization;
    /**
     * Shared by the activity, the adapter and the item click listener. The adapter counts and
     * reads this field directly, so any change must be followed by notifyDataSetChanged.
     */
    private List<CompletionAcceptanceInfo.ComAccsEntity> comAccLists = new ArrayList<>();
    private CompletionAcceptanceAdapter completionAcceptanceAdapter;
    /**
     * In the shown code this is only ever assigned false, so onStart calls loadStart on every
     * request.
     */
    private boolean isRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_completion_acceptance, R.id.ll_title, R.id.lv_completion_acceptance);
        // Registers with ActivityCollector. It is removed again in onDestroy, and onTitleLeftClick
        // finishes every registered activity.
        ActivityCollector.addActivity(this);
        // fetchIntent builds url and bindView creates the adapter. Both must be done before
        // onResume, which calls notifyDataSetChanged and getData.
        fetchIntent();
        bindView();
        bindListener();
    }

    private void bindListener() {
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CompletionAcceptanceActivity.this, CompletionAcceptanceTaskPlanListActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                // Subtracts one from the click position to get the list index, so a click at
                // position 1 opens comAccLists.get(0). Appending "" turns the id into the String
                // the next screen reads.
                intent.putExtra("com_acceptance_id", comAccLists.get(position - 1).getCom_acceptance_id() + "");
                intent.putExtra("authorization", authorization);
                intent.putExtra("name", comAccLists.get(position - 1).getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                showChoosePW();
                break;
        }
    }

    /**
     * 功    能：显示选择框
     */
    private void showChoosePW() {

        // These three lists are index-aligned: entry i of the menu takes its text, icon and click
        // listener from index i of each list.
        List<String> list = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();
        List<View.OnClickListener> listenerList = new ArrayList<>();

        list.add("我的任务");
        list.add("整改通知");
        list.add("小组管理");
        list.add("统计报表");

        iconList.add(R.drawable.acc_com_mime);
        iconList.add(R.drawable.rectification_notice);
        iconList.add(R.drawable.group_management_small);
        iconList.add(R.drawable.statistics_management);
        // Opens the user's own acceptance tasks, passing the group id under the key "projectId"
        // rather than "project_group_id".
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompletionAcceptanceActivity.this, MyAcceptanceActivity.class);
                intent.putExtra("projectId",project_group_id);
                startActivity(intent);
            }
        });

        listenerList.add(new View.OnClickListener() {
            // Opens the rectification notice list with type 3 for this group.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompletionRectificationNoticeListActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
            }
        });

        // 添加小组管理
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompletionAcceptanceGroupManagerActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        // 统计报表
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent report_intent = new Intent(context, FinalReportViewActivity.class);
                report_intent.putExtra("project_group_id", project_group_id);
                startActivity(report_intent);
            }
        });

        // The popup is anchored below iv_more by showPopupWindow and uses white text on the
        // bg_change_pw background.
        BasePopWindow pw = new BasePopWindow(context, list, iconList, listenerList, 3, 0, 0);
        pw.setTextColor(ContextCompat.getColor(context, R.color.white));
        pw.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_change_pw));
        pw.showPopupWindow(iv_more);// 展示弹窗
    }

    /**
     * 功    能：获取数据
     */
    private void getData() {
        // A new HttpUtils is created on each call, and the callbacks run whenever the response
        // arrives.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (!isRefresh) {
                    loadStart();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // Every request failure, whatever its cause, switches to the no-network state.
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("连接成功返回", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    // errcode is compared as a string. Any value other than "200" shows the
                    // no-data state.
                    if (errcode.equals("200")) {
                        completionAcceptanceInfo = new CompletionAcceptanceInfo(); // 创建有用的实体类完成数据填充
                        // The parsed object replaces the empty instance created on the line above.
                        completionAcceptanceInfo = JsonUtils.ToGson(responseInfo.result, CompletionAcceptanceInfo.class);
                        // A null list and an empty list both lead to the no-data state.
                        if (completionAcceptanceInfo.getMsg().getComAccLists() != null && completionAcceptanceInfo.getMsg().getComAccLists().size() > 0) {
                            loadSuccess();
                            // Clearing before addAll keeps repeated fetches from duplicating rows.
                            comAccLists.clear();
                            comAccLists.addAll(completionAcceptanceInfo.getMsg().getComAccLists());
                            completionAcceptanceAdapter.notifyDataSetChanged();
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 功    能：获取Intent传递的数据
     */
    private void fetchIntent() {
        // The token is null when none has been stored, and it is then sent as the header value as
        // is.
        token = SpUtils.getInstance(context).getString("token", null);
        Intent intent = getIntent();
        authorization = intent.getIntExtra("authorization", 0);
        project_group_id = intent.getStringExtra("projectId");
        Log.i("projectId",project_group_id);
        // For example, a project id of "12" gives getComAccLists + "?type=1&project_group_id=12".
        url = ConstantUtils.getComAccLists + "?type=1&project_group_id="
                + project_group_id;
    }

    private void bindView() {
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mListView = (XListView) findViewById(R.id.lv_completion_acceptance);

        // The adapter is handed the same list object that getData refills, so no new adapter is
        // needed after a fetch.
        completionAcceptanceAdapter = new CompletionAcceptanceAdapter(context, comAccLists);
        mListView.setAdapter(completionAcceptanceAdapter);
        mListView.setDividerHeight(0); // 设置分割线的高度
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.stopLoadMore();
        mListView.setPullLoadFinish();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Empties the list before refetching so the reload starts from no rows.
        comAccLists.clear();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate and on every return to the screen. Clearing and notifying first
        // removes stale rows before the new request completes.
        isRefresh = false;
        comAccLists.clear();
        completionAcceptanceAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onTitleLeftClick() {
        super.onTitleLeftClick();
        ActivityCollector.finishAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /**
     * The list is passed to the base class, but getCount, getItem and getItemView all read the
     * outer comAccLists field.
     */
    private class CompletionAcceptanceAdapter extends BaseListAdapter {
        private BitmapUtils bitmapUtils = null;

        public CompletionAcceptanceAdapter(Context context, List<CompletionAcceptanceInfo.ComAccsEntity> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            // Shows acc_com_1 while each row's image is still loading.
            bitmapUtils.configDefaultLoadingImage(R.drawable.acc_com_1);
        }

        @Override
        public int getCount() {
            return comAccLists.size();
        }

        @Override
        public Object getItem(int position) {
            return comAccLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id argument of the click listener is not used to tell
            // rows apart.
            return 0;
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses the holder stored in its tag, so findViewById runs only once
            // for each inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_com_acc, null);
                holder.ll_acc_content = (LinearLayout) convertView.findViewById(R.id.ll_acc_content);
                holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
                holder.iv_com_acc = (ImageView) convertView.findViewById(R.id.iv_com_acc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_item_name.setText(comAccLists.get(position).getName());
            Log.i("name",comAccLists.get(position).getName());
            // Loads the entry's image reference into the row's image view through BitmapUtils.
            bitmapUtils.display(holder.iv_com_acc, comAccLists.get(position).getImage());
            return convertView;
        }
    }

    /**
     * Caches one row's child views, and is stored as the row's tag.
     */
    static class ViewHolder {
        public LinearLayout ll_acc_content;
        public TextView tv_item_name;
        public ImageView iv_com_acc;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    public int getAuthorization() {
        return this.authorization;
    }
}
