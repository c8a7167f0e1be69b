/*
 * Shows per-department attendance counts for a single day, starting from today. The calendar field
 * holds the selected day, and the previous and next buttons shift it by one day. After each shift
 * they call showDate, which formats the day into nowDate, displays it and requests
 * getKaoQinDeptCollect for that date. Each response clears and refills the collects list behind
 * the adapter. Tapping a row opens DoorWebDepartmentActivity with the same project group, the
 * shown date and that row's department id.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetKaoQinDeptCollectBean;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 门禁考勤：按日期（默认今天，可前后翻天）列出各部门的考勤人数（getKaoQinDeptCollect），
 * 点部门进入该部门的统计（DoorWebDepartmentActivity）。调用方传 project_group_id、kq_auth。
 */
public class DoorControlActivity extends BaseActivity {

    private TextView tv_door_control_pre;
    private TextView tv_door_control_date;
    private TextView tv_door_control_next;
    private ListView lv_door_control;
    private String project_group_id;
    /**
     * Starts at the current moment; afterwards only the day changes, through the arrow buttons.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * After showDate has run, this always equals the calendar formatted as yyyy-MM-dd. Both the
     * request and the row click read it.
     */
    private String nowDate;
    /**
     * Shared with the adapter and refilled in place by getData.
     */
    private List<GetKaoQinDeptCollectBean.MsgBean.CollectBean> collects = new ArrayList<GetKaoQinDeptCollectBean.MsgBean.CollectBean>();
    private CollectAdapter collectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_door_control, 0, R.id.lv_door_control);
        fetchIntent();
        bindViews();
        bindListener();
        setBaseTitle("门禁考勤");
        // showDate both displays today's date and triggers the first load, so no separate getData
        // call is needed here.
        showDate();
    }

    private void fetchIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
        // Without the extra, the project group falls back to the stored preference, or to an empty
        // string if nothing is stored.
        if (project_group_id == null) {
            project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        }
    }

    private void bindViews() {
        tv_door_control_pre = (TextView) findViewById(R.id.tv_door_control_pre);
        tv_door_control_date = (TextView) findViewById(R.id.tv_door_control_date);
        tv_door_control_next = (TextView) findViewById(R.id.tv_door_control_next);
        lv_door_control = (ListView) findViewById(R.id.lv_door_control);
        // The adapter is set up here, before showDate sends the first request.
        collectAdapter = new CollectAdapter(context, collects);
        lv_door_control.setAdapter(collectAdapter);
    }

    private void bindListener() {
        tv_door_control_pre.setOnClickListener(this);
        tv_door_control_next.setOnClickListener(this);
        lv_door_control.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DoorWebDepartmentActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("date", nowDate);
                intent.putExtra("from", "department");
                // position indexes collects, the adapter's own list, so it matches the tapped row.
                // The "" + turns whatever getDeptID returns into a String extra.
                intent.putExtra("DeptID", "" + collects.get(position).getDeptID());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_door_control_pre:
                // Calendar.add rolls across month and year boundaries. For example, one day back
                // from the first of a month lands on the last day of the previous month.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                showDate();
                break;
            case R.id.tv_door_control_next:
                // Each tap moves one day forward and reloads the list for the new date.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                showDate();
                break;
            default:
                break;
        }
    }

    private void showDate() {
        // Month and day are zero-padded, so the text is always ten characters and matches the date
        // query the server receives.
        nowDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
        tv_door_control_date.setText(nowDate);
        getData();
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry 0 makes returning to an earlier date fetch fresh counts rather than reuse a
        // cached reply.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("date", nowDate);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getKaoQinDeptCollect, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        // msg is itself JSON text and is parsed straight into MsgBean, not into
                        // the outer bean.
                        GetKaoQinDeptCollectBean.MsgBean msgBean = JsonUtils.ToGson(msg, GetKaoQinDeptCollectBean.MsgBean.class);
                        // The list is cleared even when the reply has no data. A null MsgBean or
                        // collect list then leaves it empty and shows the no-data state.
                        collects.clear();
                        if (msgBean != null && msgBean.getCollect() != null) {
                            collects.addAll(msgBean.getCollect());
                        }
                        collectAdapter.notifyDataSetChanged();
                        if (collects.isEmpty()) {
                            loadNoData();
                        } else {
                            loadSuccess();
                        }
                    } else {
                        // Any errcode other than "200" shows msg as a toast and switches to the
                        // no-network state.
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is shown as no data.
                    loadNoData();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // A reload reuses the current nowDate, so it repeats the request for the same day.
        getData();
    }

    private class CollectAdapter extends BaseListAdapter<GetKaoQinDeptCollectBean.MsgBean.CollectBean> {

        public CollectAdapter(Context context, List<GetKaoQinDeptCollectBean.MsgBean.CollectBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_screen_text, null);
            }
            TextView tv_item_screen_title = (TextView) convertView.findViewById(R.id.tv_item_screen_title);
            TextView tv_item_screen_desc = (TextView) convertView.findViewById(R.id.tv_item_screen_desc);
            tv_item_screen_title.setText(list.get(position).getDeptName());
            // The count is shown as getCount returns it, after the "人数：" label.
            tv_item_screen_desc.setText("人数：" + list.get(position).getCount());
            return convertView;
        }
    }
}
