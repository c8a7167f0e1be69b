/*
 * Shows a paged, pull-to-refresh list of safety and environmental inspection tasks for the project
 * group stored in preferences, and opens a detail screen for a tapped row. initView binds the list
 * view and its listeners, then requests page 1. Refresh, reload and load-more each set pageIndex
 * first and then call getDatas. getDatas sends a GET with the stored token and paging values; for
 * page 1 its callback replaces taskLists and installs a new adapter, and for later pages it
 * appends to taskLists and notifies the existing adapter. taskLists, pageIndex and the last parsed
 * response are shared by the callbacks, the listeners and the adapter, which reads taskLists
 * directly.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetAQHBJCLists;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.jintai.safety.SafetyEnvironmentalDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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
 * 安全环保Fragment
 */

public class CommissionAQHBFragment extends BaseFragment {
    private View view;
    private XListView xlv_aqhb;
    /**
     * Last parsed response; its totalRecorder and curPage drive load-more. It stays null until a
     * response with errcode "200" has been parsed.
     */
    private GetAQHBJCLists getAQHBJCLists;
    /**
     * One-based page to request next; callers set it before getDatas because the request reads it
     * when it is sent.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private AqhbAdapter aqhbAdapter;
    /**
     * Rows the adapter shows. After a page-1 load this field points at the parsed response's own
     * list, so later pages are appended into that same list object.
     */
    private List<GetAQHBJCLists.TaskInfo> taskLists = new ArrayList<>();

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        fetchIntent();
        bindViews();
        bindListener();
        // pageIndex starts at 1, so this first load uses the fragment's load-state view rather
        // than the progress dialog.
        getDatas();
        return view;
    }

    private void bindListener() {

        xlv_aqhb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is never treated as a data row, so list position n maps to taskLists
                // index n - 1; tapping position 3 opens the task at index 2.
                if (position > 0) {
                    Intent intent = new Intent(context, SafetyEnvironmentalDetailActivity.class);
                    intent.putExtra("safety_environment_inspection_id", taskLists.get(position - 1).safety_environment_inspection_id);
                    startActivity(intent);

                }
            }
        });
        xlv_aqhb.setPullRefreshEnable(true);
        xlv_aqhb.setPullLoadEnable(true);

        xlv_aqhb.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1, which makes the success callback replace
                // taskLists instead of appending to it.
                pageIndex = 1;
                getDatas();
            }

            @Override
            public void onLoadMore() {
                // With no parsed response there is no total or current page to page from, so only
                // the load-more indicator is ended.
                if (getAQHBJCLists == null) {
                    xlv_aqhb.stopLoadMore();
                    return;
                }
                // Fetches only while the server total exceeds the rows held; with totalRecorder
                // 45, 20 rows held and curPage 1, page 2 is requested.
                if (getAQHBJCLists.totalRecorder > taskLists.size()) {
                    pageIndex = getAQHBJCLists.curPage + 1;
                    getDatas();
                }
            }
        });

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reloading after an error starts over from the first page, like a pull refresh.
        pageIndex = 1;
        getDatas();
    }

    private void getDatas() {
        // Project group and token come from shared preferences; a missing group id is sent as an
        // empty query value and a missing token defaults to null.
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        final String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        String url = ConstantUtils.getAQHBJCLists;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // A dialog is created on every call but shown only for later pages; page 1 uses the
        // fragment's own loading state instead.
        final Dialog dialog = Util.createProgressDialog(context, "正在加载");
        if (pageIndex == 1) {
            loadStart();
        } else {
            dialog.show();
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                JSONObject jsonObject;
                try {
                    // The response is an envelope: errcode must be the string "200", and msg holds
                    // the JSON that is parsed into the list bean.
                    jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        getAQHBJCLists = JsonUtils.ToGson(msg, GetAQHBJCLists.class);
                        if (getAQHBJCLists.taskLists != null && getAQHBJCLists.taskLists.size() > 0) {

                            // Page 1 replaces the data and sets a fresh adapter; any later page
                            // appends to taskLists and notifies the adapter created for page 1.
                            if (pageIndex == 1) {
                                taskLists = getAQHBJCLists.taskLists;
                                aqhbAdapter = new AqhbAdapter();
                                xlv_aqhb.setAdapter(aqhbAdapter);

                            } else {
                                taskLists.addAll(getAQHBJCLists.taskLists);
                                aqhbAdapter.notifyDataSetChanged();
                            }

                            // setPullLoadFinish runs in both branches; when rows remain, such as
                            // 40 of 45, pull-load is enabled again afterwards, and at 45 of 45 it
                            // is left finished.
                            if (taskLists.size() < getAQHBJCLists.totalRecorder) {
                                xlv_aqhb.setPullLoadFinish();
                                xlv_aqhb.setPullLoadEnable(true);
                            } else {
                                xlv_aqhb.setPullLoadFinish();
                            }

                        } else {
                            // An empty list on page 1 shows the no-data state and a missing list
                            // the no-network state; on later pages an empty page only ends the
                            // load-more indicator.
                            if (pageIndex == 1) {
                                if (getAQHBJCLists.taskLists != null && getAQHBJCLists.taskLists.size() == 0) {
                                    loadNoData();
                                } else {
                                    loadNonet();
                                }

                            } else {
                                xlv_aqhb.stopLoadMore();
                            }
                        }
                        if (("" + taskLists.size()).equals(getAQHBJCLists.totalRecorder)) {
                            xlv_aqhb.setPullLoadFinish();
                        }
                    } else {
                        loadNonet();
                    }
                    // Both indicators are stopped after every parsed outcome because either a
                    // refresh or a load-more may have started this request.
                    xlv_aqhb.stopLoadMore();
                    xlv_aqhb.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON is reported the same way as a failed request.
                    loadNonet();
                    xlv_aqhb.stopLoadMore();
                    xlv_aqhb.stopRefresh();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s.toString());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A failed request shows the no-network state and ends both pull indicators.
                loadNonet();
                xlv_aqhb.stopLoadMore();
                xlv_aqhb.stopRefresh();
            }
        });
    }

    /**
     * 适配器
     */
    private class AqhbAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the fragment's taskLists field at call time, so each count reflects the list
            // currently held, whether replaced or appended to.
            return taskLists.size();
        }

        @Override
        public Object getItem(int position) {
            return taskLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Only a new row inflates the layout and looks up its five text views; a recycled row
            // gets its holder back from the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_hidden_trouble, null);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.tv_task_type = (TextView) convertView.findViewById(R.id.tv_task_type);
                holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tv_task_time = (TextView) convertView.findViewById(R.id.tv_task_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_unit_name.setText(taskLists.get(position).originate_unit_name);
            holder.tv_task_type.setText(taskLists.get(position).type_name);
            holder.tv_task_name.setText(taskLists.get(position).title);
            holder.tv_user_name.setText(taskLists.get(position).duty_user_name);
            // A null creation time clears the text so a recycled row does not keep the time of the
            // row it showed before.
            if (taskLists.get(position).originate_time != null) {
                holder.tv_task_time.setText("创建时间：" + TimeTools.parseTime(taskLists.get(position).originate_time, TimeTools.ZI_YMD));
            } else {
                holder.tv_task_time.setText("");
            }

            return convertView;
        }

        class ViewHolder {


            public TextView tv_unit_name;
            public TextView tv_task_type;
            public TextView tv_task_name;
            public TextView tv_user_name;
            public TextView tv_task_time;
        }
    }


    private void bindViews() {
        xlv_aqhb = (XListView) view.findViewById(R.id.xlv_base);

    }

    private void fetchIntent() {

    }


}
