/*
 * Shows the notices for completion acceptance as a list and lets the user open, search or add
 * them. onCreate reads the intent and the stored token, sets the title and buttons, then runs
 * getData. getData picks its query parameters from type, sends one GET, and on success replaces
 * the shared notices list that RectificationAdapter draws and the item click reads. Refresh,
 * load-more, reload and a successful return from the new-notice screen all call getData again, and
 * each call fetches the whole list.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.CompletionNoticeInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.InformCommonNewActivity;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.XListView;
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
 * 竣工活动通知列表
 */
public class CompletionRectificationNoticeListActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Draws the shared notices list; notifyDataSetChanged is called after each successful fetch
     * replaces that list.
     */
    private RectificationAdapter rectificationAdapter;
    private XListView xlv_rectification;
    /**
     * Request code for the new-notice screen; onActivityResult reloads only for this code with
     * RESULT_OK.
     */
    private int TO_NEW_INFORM = 1;
    private String token;
    private String url;
    /**
     * Chooses the query in getData: 2 and 3 filter by project group, and any other value,
     * including the default 0, filters by task id.
     */
    private int type;
    private String com_acceptance_task_id;
    /**
     * Filled only by getData and read by both the adapter and the item click, so the row positions
     * and the list indexes must stay in step.
     */
    private List<CompletionNoticeInfo.MsgBean.NoticesBean> notices = new ArrayList<>();
    private String extra_notice_id;
    private String project_group_id;
    private String project_id;
    private String start_time;
    private String end_time;
    private String project_name;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // fetchIntent runs before initData and getData because the title and the request use the
        // fields it fills.
        setViewTitleAndLoad(R.layout.activity_rectification_notice_list);
        fetchIntent();
        bindView();
        initData();
        getData();
        bindListener();
    }


    private void bindView() {
        xlv_rectification = (XListView) findViewById(R.id.xlv_rectification);
        rectificationAdapter = new RectificationAdapter();
        xlv_rectification.setAdapter(rectificationAdapter);
        // Pull-to-refresh and load-more are turned off here, so onRefresh and onLoadMore are not
        // triggered by pulling while this stays as it is.
        xlv_rectification.setPullLoadEnable(false);
        xlv_rectification.setPullRefreshEnable(false);
        // Only a stored level of "1" or "10" shows the add icon in right slot 1 (handled by
        // onRight1Click); the search icon in slot 2 is shown to everyone.
        String level = SpUtils.getInstance(getApplicationContext()).get("level", "");
        setRight2ResouceId(R.drawable.search);
        if ("1".equals(level) || "10".equals(level)) {
            setRight1ResouceId(R.drawable.addtitlebar);
        }
    }

    private void initData() {
        // project_name comes from the intent; without it the title falls back to a fixed label.
        if (project_name != null) {
            setBaseTitle("通知    " + project_name);
        }else {
            setBaseTitle("通知    竣工验收");
        }
    }


    private void bindListener() {
        xlv_rectification.setXListViewListener(this);

        xlv_rectification.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the list view has a header row, so positions start at 1
                extra_notice_id = "" + notices.get(position-1).extra_notice_id;

                Intent intent = new Intent(context, InformDetailsActivity.class);
                intent.putExtra("extraNoticeId", extra_notice_id);
                startActivity(intent);
            }
        });


    }

    /**
     * Builds a fresh request on each call, so repeated calls from refresh or reload each send
     * their own GET with the same parameters. All three branches use the same endpoint and differ
     * only in their query parameters.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token is read once in fetchIntent and sent as the Authorization header.
        params.addHeader("Authorization", token);

        // For type 3 the project, start and end filters are each sent only when the intent
        // supplied them.
        if (type == 3) {
            url = ConstantUtils.getComAccNoticesByTaskId;
            params.addQueryStringParameter("type", "" + type);
            params.addQueryStringParameter("project_group_id", project_group_id);
            if (project_id!=null) {
                params.addQueryStringParameter("project_id", project_id);
            }
            if (start_time!=null) {
                params.addQueryStringParameter("start_time", start_time);
            }
            if (end_time!=null) {
                params.addQueryStringParameter("end_time", end_time);
            }

        } else if (type == 2) {
            url = ConstantUtils.getComAccNoticesByTaskId;
            params.addQueryStringParameter("type", "" + type);
            params.addQueryStringParameter("project_group_id", project_group_id);
            if (project_id!=null) {
                params.addQueryStringParameter("project_id", project_id);
            }
            // For type 2 the start and end times are always added, whatever fetchIntent read for
            // them.
            params.addQueryStringParameter("start_time", start_time );
            params.addQueryStringParameter("end_time", end_time);
        } else {
            url = ConstantUtils.getComAccNoticesByTaskId;
            params.addQueryStringParameter("type", "" + type);
            params.addQueryStringParameter("com_acceptance_task_id", com_acceptance_task_id);
        }

        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // fails or succeeds.
        final Dialog dialog = Util.createProgressDialog(context, "正在请求数据...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                loadNonet();
                Log.i("CompletionNoticeInfoF", arg1.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Log.i("CompletionNoticeInfoF", response.result.toString());
                dialog.dismiss();
                // The success state is set before parsing; a non-200 errcode or a parse error then
                // switches the screen to the no-network state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    // The value is discarded, but getString throws if "msg" is absent, so such a
                    // response ends in the catch and shows the no-network state.
                    json.getString("msg");
                    if (errcode.equals("200")) {
                        CompletionNoticeInfo mCompletionNoticeInfo = JsonUtils.ToGson(response.result, CompletionNoticeInfo.class);
                        // The list is replaced only when the server returns at least one notice;
                        // an empty or null list keeps the rows already shown and only shows a
                        // toast.
                        if (mCompletionNoticeInfo.msg.notices != null && mCompletionNoticeInfo.msg.notices.size() > 0) {
                            notices.clear();
                            notices.addAll(mCompletionNoticeInfo.msg.notices);
                            rectificationAdapter.notifyDataSetChanged();
                        } else {
                            loadSuccess();
                            ToastUtils.centermsg(context, "暂无数据");
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    @Override
    public void onRight2Click() {
        super.onRight2Click();
        Intent intent = new Intent(context, CompletionAcceptanceZhenggaiInformActivity.class);
        intent.putExtra("project_group_id", project_group_id);
        startActivity(intent);
    }

    private void fetchIntent() {
        // Reads the token from SpUtils; when none is stored it is null and is sent as the header
        // value unchanged.
        token = SpUtils.getInstance(context).getString("token", null);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        com_acceptance_task_id = intent.getStringExtra("com_acceptance_task_id");
        project_group_id = intent.getStringExtra("project_group_id");
        project_id = intent.getStringExtra("project_id");
        // The intent keys are "startTime" and "endTime", which differ from the query parameter
        // names sent in getData.
        start_time = intent.getStringExtra("startTime");
        end_time = intent.getStringExtra("endTime");
        project_name = intent.getStringExtra("project_name");
        Log.i("tag", com_acceptance_task_id + "com_acceptance_task_id" + type + "type" + project_group_id + "project_group_id" + project_id + "project_id" + com_acceptance_task_id + "com_acceptance_task_id");

    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    /**
     * Caches the four row views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView tv_level;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_status;

    }

    private class RectificationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler uses the position rather than this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_rectification_notice_house, null);
                holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Levels 1, 2 and 3 map to their labels; any other level shows blank text.
            if (notices.get(position).level == 1) {
                holder.tv_level.setText("低");
            } else if (notices.get(position).level == 2) {
                holder.tv_level.setText("中");
            } else if (notices.get(position).level == 3) {
                holder.tv_level.setText("高");
            } else {
                holder.tv_level.setText("");
            }
            holder.tv_name.setText(notices.get(position).title);
            // An insert_time of 0 shows blank; any other value is passed to TimeTools.parseTimeBar
            // as a decimal string.
            if (notices.get(position).insert_time != 0) {
                holder.tv_time.setText(TimeTools.parseTimeBar("" + notices.get(position).insert_time));
            } else {
                holder.tv_time.setText("");
            }
            // Status 0, 1 and 2 map to the received, closed and replied labels; other values show
            // blank.
            if (notices.get(position).status == 0) {
                holder.tv_status.setText("已接收");
            } else if (notices.get(position).status == 1) {
                holder.tv_status.setText("已销项");
            } else if (notices.get(position).status == 2) {
                holder.tv_status.setText("已回复");
            } else {
                holder.tv_status.setText("");
            }
            return convertView;
        }

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, InformCommonNewActivity.class);
        intent.putExtra("com_acceptance_task_id", com_acceptance_task_id);
        intent.putExtra("informType", 3);
        startActivityForResult(intent, TO_NEW_INFORM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the new-notice screen reloads the list; a cancelled form leaves it
        // as it is.
        if (requestCode == TO_NEW_INFORM) {
            if (resultCode == RESULT_OK) {
                getData();
            }
        }
    }
}
