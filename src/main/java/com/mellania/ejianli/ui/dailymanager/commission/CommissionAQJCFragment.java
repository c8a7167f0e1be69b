/*
 * Shows a paged, pull-to-refresh list of safety inspection records for the stored project group,
 * queried with the model string the fragment is constructed with, and opens the inspection detail
 * for a tapped row. initView binds the list and its listeners and loads page 1. Refresh, reload
 * and load-more set pageIndex and then call getDatas. getDatas sends a GET carrying model, project
 * group and paging values; its callback replaces or appends to taskLists and updates the pull
 * indicators. The adapter reads taskLists directly and labels and colours each row by its status
 * code.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetJtAQJCLists;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.safemanager.SafeInspectionDetailActivity;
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
 * Suppresses the Android lint check on fragment constructors, since this fragment receives its
 * model through a constructor argument.
 */
@SuppressLint("ValidFragment")
/**
 * 安全检查Fragment
 */

public class CommissionAQJCFragment extends BaseFragment {
    private View view;
    private XListView xlv_aqjc;
    /**
     * Last parsed response, whose totalRecorder and curPage drive load-more; it is assigned only
     * after a response with errcode "200".
     */
    private GetJtAQJCLists getJtAQJCLists;
    /**
     * One-based page to request next, set by each caller before getDatas runs.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private AqjcAdapter aqjcAdapter;
    private List<GetJtAQJCLists.TaskInfo> taskLists = new ArrayList<>();
    /**
     * Set once in the constructor; sent as the model query parameter and forwarded to the detail
     * screen, so the list request and the detail screen receive the same value.
     */
    private String model;

    public CommissionAQJCFragment(String model) {
        this.model = model;
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        fetchIntent();
        bindViews();
        bindListener();
        getDatas();
        return view;
    }

    private void bindListener() {
        xlv_aqjc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is never treated as a data row, so list position n maps to taskLists
                // index n - 1; tapping position 1 opens the first record.
                if (position > 0) {
                    Intent intent = new Intent(context, SafeInspectionDetailActivity.class);
                    intent.putExtra("model", model);
                    intent.putExtra("check_id", taskLists.get(position - 1).check_id);

                    startActivity(intent);
                }
            }
        });
        xlv_aqjc.setPullRefreshEnable(true);
        xlv_aqjc.setPullLoadEnable(true);

        xlv_aqjc.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, which makes the success callback replace the list
                // instead of appending.
                pageIndex = 1;
                getDatas();
            }

            @Override
            public void onLoadMore() {
                // Compares the server total with the rows held; with totalRecorder 45, 40 rows
                // held and curPage 2, page 3 is requested.
                if (getJtAQJCLists.totalRecorder > taskLists.size()) {
                    pageIndex = getJtAQJCLists.curPage + 1;
                    getDatas();

                }
            }
        });

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reloading after an error starts again from the first page.
        pageIndex = 1;
        getDatas();
    }

    private void getDatas() {
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        // The token is read with a null default and sent as the Authorization header.
        final String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        String url = ConstantUtils.getJtAQJCLists;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // model is added as a query parameter alongside the project group and the paging values.
        params.addQueryStringParameter("model", model);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // Created on every call but shown only for pages after the first; page 1 uses the
        // fragment's load-state view.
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
                try {
                    // The response is an envelope: errcode must be the string "200", and msg
                    // carries the JSON parsed into the list bean.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {

                        getJtAQJCLists = JsonUtils.ToGson(msg, GetJtAQJCLists.class);
                        if (getJtAQJCLists.taskLists != null && getJtAQJCLists.taskLists.size() > 0) {

                            // Page 1 makes the parsed list itself the adapter's data and sets a
                            // new adapter; any later page appends into that list and notifies the
                            // existing adapter.
                            if (pageIndex == 1) {
                                taskLists = getJtAQJCLists.taskLists;
                                aqjcAdapter = new AqjcAdapter();
                                xlv_aqjc.setAdapter(aqjcAdapter);

                            } else {
                                taskLists.addAll(getJtAQJCLists.taskLists);
                                aqjcAdapter.notifyDataSetChanged();
                            }

                            // setPullLoadFinish runs either way; only while rows remain, such as
                            // 20 of 45, is pull-load enabled again.
                            if (taskLists.size() < getJtAQJCLists.totalRecorder) {
                                xlv_aqjc.setPullLoadFinish();
                                xlv_aqjc.setPullLoadEnable(true);
                            } else {
                                xlv_aqjc.setPullLoadFinish();
                            }

                        } else {
                            // An empty first page shows the no-data state and a missing list the
                            // no-network state; an empty later page just ends the load-more
                            // indicator.
                            if (pageIndex == 1) {
                                if (getJtAQJCLists.taskLists != null && getJtAQJCLists.taskLists.size() == 0) {
                                    loadNoData();
                                }else {
                                    loadNonet();
                                }
                            } else {
                                xlv_aqjc.stopLoadMore();
                            }
                        }
                        if (("" + taskLists.size()).equals(getJtAQJCLists.totalRecorder)) {
                            xlv_aqjc.setPullLoadFinish();
                        }
                    } else {
                        loadNonet();
                    }
                    // Both indicators are stopped after every parsed outcome, since either gesture
                    // may have started this request.
                    xlv_aqjc.stopLoadMore();
                    xlv_aqjc.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON is reported like a failed request.
                    loadNonet();
                    xlv_aqjc.stopLoadMore();
                    xlv_aqjc.stopRefresh();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s.toString());
                loadSuccess();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A failed request ends with the no-network state and stops both pull indicators.
                loadNonet();
                xlv_aqjc.stopLoadMore();
                xlv_aqjc.stopRefresh();
            }
        });
    }

    /**
     * 适配器
     */
    private class AqjcAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the fragment's taskLists field each time, so a replaced or appended list is
            // what the count reflects.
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
            ViewHolder viewHolder;
            // Only a new row inflates item_inspection and finds its three text views; a recycled
            // row reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_inspection,
                        null);

                viewHolder = new ViewHolder();
                viewHolder.tv_content = (TextView) convertView
                        .findViewById(R.id.tv_content);
                viewHolder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                viewHolder.tv_status = (TextView) convertView
                        .findViewById(R.id.tv_status);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The describe text is set before the status switch, so it is shown even for a status
            // code the switch does not list.
            GetJtAQJCLists.TaskInfo taskBean = taskLists.get(position);

            viewHolder.tv_content.setText(taskBean.describe);

            String sub_project_status = taskBean.status;
            // Status codes 1, 2, 4 and 5 each set their own label, background colour and check
            // time; an unlisted code leaves the status and time views as they were, which for a
            // reused row are the previous row's values.
            switch (sub_project_status) {

                case "1":// 待处理
                    viewHolder.tv_status.setText("待处理");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#6bb352"));
                    viewHolder.tv_content.setText(taskBean.describe);
                    // TextUtils.isEmpty covers both null and empty, so a record without a check
                    // date shows the bare label; otherwise the date is formatted with BAR_YMD.
                    if (!TextUtils.isEmpty(taskBean.check_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.check_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }

                    break;
                case "2":// 待整改
                    viewHolder.tv_status.setText("待整改");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#d93333"));
                    viewHolder.tv_content.setText(taskBean.describe);
                    if (!TextUtils.isEmpty(taskBean.check_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.check_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;

                case "4":// 待签字
                    viewHolder.tv_status.setText("待签字");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#e87403"));
                    viewHolder.tv_content.setText(taskBean.describe);
                    if (!TextUtils.isEmpty(taskBean.check_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.check_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;

                case "5":// 已销项
                    viewHolder.tv_status.setText("已销项");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#0f96e3"));
                    viewHolder.tv_content.setText(taskBean.describe);
                    if (!TextUtils.isEmpty(taskBean.check_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.check_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;
                // Any other status code changes nothing beyond the describe text set above the
                // switch.
                default:
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_content;
            TextView tv_time;
            TextView tv_status;
        }

    }


    private void bindViews() {
        xlv_aqjc = (XListView) view.findViewById(R.id.xlv_base);

    }

    private void fetchIntent() {

    }


}
