/*
 * Shows the floors of a project group that belong to a dangerous-work task node and, in edit mode,
 * lets the user tick floors and hand their ids back to the calling screen. onCreate reads the
 * launch extras and the stored group, binds views, then getData fetches the list asynchronously
 * and builds the adapter in its success callback. Selection lives in each FloorBean's isSelect
 * flag, which the row click, the select-all toggle, the adapter and the save button all read or
 * write. isSelectAll mirrors whether every row is ticked. When "look" is true the screen is
 * read-only: save, select-all and row checkboxes are hidden.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DangerProjectBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DangerousFloorSelectActivity extends BaseActivity {

    private ListView mLv;
    private ImageView mIv_back;
    private MyAdapter adapter;
    /**
     * Starts empty but is replaced by the server's list in onSuccess, so the click handlers act on
     * whatever list the last load produced.
     */
    private List<DangerProjectBean.FloorBean> projects = new ArrayList<>();
    private String dangerous_task_node_id;
    private TextView mTv_reserve;
    /**
     * "1" when every floor is ticked and "0" otherwise; it stays null until isOrNoSelectAll first
     * runs, and the select-all handler treats null like "0".
     */
    private String isSelectAll;
    /**
     * True for the read-only view; set from the "look" extra and read again by the adapter for
     * every row.
     */
    private boolean look;
    private RelativeLayout mRl_select_all;
    private ImageView mIv_select;
    private String project_group_id;
    private String project_group_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_dangerous_floor_select, R.id.rl_top, R.id
                .lv_base_listview);
        // Must run before getData, which sends project_group_id and dangerous_task_node_id as
        // query parameters.
        fetchIntent();
        bindViews();
        bindListeners();
        getData();
        // Only the visibility of the header controls depends on the mode; row checkboxes are
        // hidden separately in getItemView.
        if (look) {
            mTv_reserve.setVisibility(View.GONE);
            mRl_select_all.setVisibility(View.GONE);
        } else {
            mTv_reserve.setVisibility(View.VISIBLE);
            mRl_select_all.setVisibility(View.VISIBLE);
        }
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        dangerous_task_node_id = intent.getStringExtra("dangerous_task_node_id");
        look = intent.getBooleanExtra("look", false);
        // The group comes from stored preferences rather than the intent, so it reflects the group
        // last saved there.
        project_group_id = SpUtils.getInstance(getApplicationContext()).get
                ("project_group_id", null);
        project_group_name = SpUtils.getInstance(getApplicationContext()).get
                ("project_group_name", null);
    }

    private void bindViews() {
        mLv = (ListView) findViewById(R.id.lv_base_listview);
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mTv_reserve = (TextView) findViewById(R.id.tv_reserve);
        mRl_select_all = (RelativeLayout) findViewById(R.id.rl_select_all);
        mIv_select = (ImageView) findViewById(R.id.iv_select);

    }

    private void bindListeners() {
        mIv_back.setOnClickListener(this);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the clicked row's checkbox directly instead of redrawing the list; the
                // bean flag is also flipped so a recycled row is redrawn with the same state.
                ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
                DangerProjectBean.FloorBean floorBean = projects.get(position);
                if (floorBean.isSelect) {
                    floorBean.isSelect = false;
                    iv_select.setSelected(false);
                } else {
                    floorBean.isSelect = true;
                    iv_select.setSelected(true);
                }
                // Rechecks every row so the select-all icon turns on when the last unticked floor
                // is ticked and off when any is cleared.
                isOrNoSelectAll();

            }
        });
        mTv_reserve.setOnClickListener(this);
        mIv_select.setOnClickListener(this);
    }

    /**
     * Stops at the first unticked floor; with three floors and the second unticked, it sets "0" on
     * index 1. An empty list never enters the loop and ends as "1".
     */
    private void isOrNoSelectAll() {
        for (int i = 0; i < projects.size(); i++) {
            if (!projects.get(i).isSelect) {
                isSelectAll = "0";
                mIv_select.setSelected(false);
                return;
            }
        }
        isSelectAll = "1";
        mIv_select.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_reserve:
                // On an empty list the save button does nothing and the screen stays open.
                if (projects != null && projects.size() > 0) {
                    ArrayList<Integer> list = new ArrayList();
                    for (int i = 0; i < projects.size(); i++) {
                        if (projects.get(i).isSelect) {
                            // project_id is a string on the bean; Integer.parseInt throws
                            // NumberFormatException if it is not a plain integer.
                            list.add(Integer.parseInt(projects.get(i).project_id));
                        }
                    }
                    // Returns the launching intent itself, so the caller gets its own extras back
                    // alongside the result.
                    Intent intent = getIntent();
                    // With nothing ticked, no "project_ids" extra is added, so the caller sees it
                    // missing rather than empty.
                    if (list.size() > 0) {
                        intent.putIntegerArrayListExtra("project_ids", list);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.iv_select:
                // Each row is set the opposite way from the current isSelectAll: "1" clears all
                // rows, while "0" or null ticks all of them.
                for (int i = 0; i < projects.size(); i++) {
                    if ("1".equals(isSelectAll)) {
                        projects.get(i).isSelect = false;
                        mIv_select.setSelected(false);
                    } else {
                        projects.get(i).isSelect = true;
                        mIv_select.setSelected(true);
                    }
                }
                if ("1".equals(isSelectAll)) {
                    isSelectAll = "0";
                } else {
                    isSelectAll = "1";
                }
                // The adapter is null until the first successful load, so tapping select-all
                // earlier only changes the flag.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void getData() {
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        String unit_id = SpUtils.getInstance(getApplicationContext()).get("unit_id",
                null);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The stored token goes in the Authorization header; if none is stored, the stored default
        // (null) is passed.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("dangerous_task_node_id", dangerous_task_node_id);
        String url = ConstantUtils.getDangerousProjects;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Called before parsing, so a parse error or a non-200 code afterwards still
                // switches the screen to the no-network state.
                loadSuccess();
                UtilLog.e("tag", arg0.result.toString());
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // The reply wraps the payload: errcode carries the status, and msg holds a
                    // JSON string that is parsed again into DangerProjectBean.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        DangerProjectBean dangerProjectBean = JsonUtils.ToGson(msg,
                                DangerProjectBean.class);
                        projects = dangerProjectBean.projects;
                        if (projects != null && projects.size() > 0) {
                            // View mode keeps only floors bound to the node; edit mode preselects them
                            for (int i = projects.size() - 1; i >= 0; i--) {
                                if (look) {
                                    if (TextUtils.isEmpty(projects.get(i).dangerous_task_node_id)) {
                                        // Walking from the end means removing index i never shifts
                                        // an item that is still to be visited; with five floors,
                                        // removing index 3 leaves indices 0 to 2 unchanged.
                                        projects.remove(i);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(projects.get(i).dangerous_task_node_id)) {
                                        projects.get(i).isSelect = true;
                                    }
                                }
                            }
                            // Sets the header icon after preselection, so a node already bound to
                            // every floor opens with select-all on.
                            if (!look) {
                                isOrNoSelectAll();
                            }
                            // A new adapter is built on each load, so a reload discards the ticks
                            // made before it.
                            adapter = new MyAdapter(context, projects);
                            mLv.setAdapter(adapter);
                        } else {
                            // Also reached in look mode when every floor was filtered out for
                            // having no node id.
                            loadNoData();
                        }
                    } else {
                        // Any errcode other than "200" is shown with the same network-error
                        // message and state as a failed request.
                        ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                    loadNonet();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Refetches with the same intent values; the selection is rebuilt from the server data.
        getData();
    }

    /**
     * Renders one floor per row with its name and, outside look mode, a checkbox driven by the
     * bean's isSelect.
     */
    private class MyAdapter extends BaseListAdapter<DangerProjectBean.FloorBean> {

        public MyAdapter(Context context, List<DangerProjectBean.FloorBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dangerous_floor, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_iv_and_tv);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_base_iv_and_tv);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The icon, the hidden count and the checkbox state are reset on every bind because
            // convertView may be a recycled row from another position.
            viewHolder.iv.setBackgroundResource(R.drawable.lt2);
            DangerProjectBean.FloorBean floorBean = list.get(position);
            viewHolder.tv.setText(floorBean.project_name);
            viewHolder.tv_count.setVisibility(View.GONE);
            // Reads the activity's look flag, so rows follow the same mode as the header controls.
            if (look) {
                viewHolder.iv_select.setVisibility(View.GONE);
            } else {
                viewHolder.iv_select.setVisibility(View.VISIBLE);
                if (floorBean.isSelect) {
                    viewHolder.iv_select.setSelected(true);
                } else {
                    viewHolder.iv_select.setSelected(false);
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv;
            ImageView iv;
            ImageView iv_select;
            private TextView tv_count;
        }
    }
}
