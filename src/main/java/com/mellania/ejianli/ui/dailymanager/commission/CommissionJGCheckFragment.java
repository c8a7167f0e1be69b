/*
 * Shows a paged, pull-to-refresh list of tasks fetched from the getBLJGTaskLists endpoint, and
 * opens a detail screen when a row is tapped. initView builds the view, finds the XListView and
 * wires its click, refresh and load-more listeners. onResume then calls onRefresh, which resets
 * pageIndex to 1 and calls getDatas. getDatas sends a GET with the stored token and
 * project_group_id, and its callback either replaces taskList with page one or appends later
 * pages. pageIndex and totalPage are shared between the list callbacks and the HTTP callback, and
 * a failed later page rolls pageIndex back so the same page is asked for again.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.CommissionJGBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.finalacceptance.TaskDetailsActivity;
import com.mellania.ejianli.ui.finalacceptance.TaskUserDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommissionJGCheckFragment extends BaseFragment implements XListView.IXListViewListener {

    View view;
    private XListView xListView;
    /**
     * 1-based page number sent as pageIndex; getDatas and its callback use the value 1 to choose
     * between replacing and appending rows, and between a full-screen error state and a toast.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count from the last successful response; once pageIndex reaches it, load-more is
     * switched off.
     */
    private int totalPage = 0;
    private List<CommissionJGBean.TaskBean> taskList = new ArrayList<CommissionJGBean.TaskBean>();
    private MyAdapter adapter;
    /**
     * Read once when the listeners are bound and passed to the per-user task screen; getDatas
     * reads its own copy from preferences on every request.
     */
    private String project_group_id;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        bindViews();
        bindListener();
        return view;
    }

    private void bindViews() {
        xListView = (XListView) view.findViewById(R.id.xlv_base);
    }

    private void bindListener() {
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the rest are shifted down by one to index taskList, so
                // tapping position 3 opens taskList.get(2).
                if (position >= 1) {
                    CommissionJGBean.TaskBean taskBean = taskList.get(position - 1);

                    // Statuses 1, 2 and 4 open the per-user task screen with both ids and is_copy
                    // 0; any other status opens the task details screen with type 1 and from 1.
                    // Both ids must be numeric strings, because Integer.parseInt throws on
                    // anything else.
                    if ("1".equals(taskBean.status) || "2".equals(taskBean.status) || "4".equals(taskBean.status)) {
                        Intent intent = new Intent(context, TaskUserDetailsActivity.class);
                        intent.putExtra("com_acceptance_task_id", Integer.parseInt(taskBean.com_acceptance_task_id));
                        intent.putExtra("com_acceptance_task_user_id", Integer.parseInt(taskBean.com_acceptance_task_user_id));
                        intent.putExtra("status", taskBean.status);
                        intent.putExtra("is_copy", 0);   //代表不是抄送
                        intent.putExtra("project_group_id", project_group_id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, TaskDetailsActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("com_acceptance_task_id", Integer.parseInt(taskBean.com_acceptance_task_id));
                        intent.putExtra("status", taskBean.status);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    }
                }


            }
        });

        // This fragment receives both the pull-to-refresh and the load-more callbacks, and both
        // gestures start enabled.
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and reloads from the first page.
        onRefresh();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload always restarts from the first page, so the full-screen loading state is shown
        // again.
        pageIndex = 1;
        getDatas();
    }


    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Switched back on because an earlier load may have turned it off on reaching the last
        // page.
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request is sent; the callbacks undo this if the page fails, so the
        // next pull asks for the same page again.
        pageIndex++;
        getDatas();
    }

    private void getDatas() {
        // Only the first page swaps in the loading state; later pages keep the current rows on
        // screen.
        if (pageIndex == 1) {
            loadStart();
        }

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        // A missing id is sent below as the text null, because Java string concatenation turns
        // null into that word.
        String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);
        params.addHeader("Authorization", token);

        params.addQueryStringParameter("project_group_id", "" + project_group_id);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getBLJGTaskLists, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A first-page failure replaces the screen with the no-network state. A later
                // failure at pageIndex 3 drops it back to 2 and closes the load-more indicator.
                if (pageIndex == 1) {
                    loadNonet();
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    pageIndex--;
                    Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                    xListView.stopLoadMore();
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The response carries errcode and msg; on errcode 200, msg is itself JSON
                    // text that Gson parses into the bean.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        CommissionJGBean taskInfoBean = gson.fromJson(msg, CommissionJGBean.class);
                        totalPage = taskInfoBean.totalPage;
                        if (pageIndex == 1) {
                            // An empty or missing first page shows the no-data state rather than
                            // an empty list.
                            if (taskInfoBean.tasks != null && taskInfoBean.tasks.size() > 0) {
                                taskList = taskInfoBean.tasks;
                                adapter = new MyAdapter(context, taskList);
                                xListView.setAdapter(adapter);
                                loadSuccess();
                                xListView.stopRefresh();
                            } else {
                                loadNoData();
                            }
                        } else {
                            // A later page with no tasks still notifies the adapter and can still
                            // end paging below.
                            if (taskInfoBean.tasks != null) {
                                taskList.addAll(taskInfoBean.tasks);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        xListView.stopLoadMore();
                        // With totalPage 3, loading page 3 disables load-more until the next
                        // refresh; a totalPage of 0 or 1 disables it after the first page.
                        if (pageIndex >= totalPage) {
                            xListView.setPullLoadFinish();
                            xListView.setPullLoadEnable(false);
                        }
                    } else {
                        // Any errcode other than 200 is treated like a network failure on page
                        // one; later pages roll back pageIndex and show the server's msg.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex--;
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            xListView.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON rolls back the same way as a failed request, but without a
                    // toast.
                    if (pageIndex == 1) {
                        loadNonet();
                    } else {
                        pageIndex--;
                        xListView.stopLoadMore();
                    }
                }
            }
        });
    }

    class MyAdapter extends BaseListAdapter<CommissionJGBean.TaskBean> {

        public MyAdapter(Context context, List<CommissionJGBean.TaskBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row looks up its views once and stores them in its tag, and
            // a reused row reads them back.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_my_acc_tasklist, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_my_construction);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_my_construction);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_my_construction);
                holder.tv_time_desc = (TextView) convertView.findViewById(R.id.tv_time_desc_my_construction);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_tag_type = (TextView) convertView.findViewById(R.id.tv_tag_type);
                holder.iv_task_tag = (ImageView) convertView.findViewById(R.id.iv_task_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CommissionJGBean.TaskBean taskBean = list.get(position);
            holder.tv_name.setText(taskBean.task_name);
            // Stays empty unless a known status supplies a timestamp, in which case the formatting
            // below is skipped.
            String time = "";
            // Status picks the label, colour, time caption and which timestamp to show. Any other
            // status clears these and leaves time empty.
            switch (taskBean.status) {
                case "1":
                    holder.tv_status.setText("待执行");
                    holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_assigned));
                    time = taskBean.plan_end_time + "";
                    holder.tv_time_desc.setText("预计完成时间:");
                    break;
                case "2":
                    holder.tv_status.setText("执行中");
                    holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_in_task));
                    time = taskBean.plan_end_time + "";
                    holder.tv_time_desc.setText("预计完成时间:");
                    break;
                case "3":
                    holder.tv_status.setText("待审核");
                    holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_confirm));
                    time = taskBean.finish_time + "";
                    holder.tv_time_desc.setText("完成时间:");
                    break;
                case "4":
                    holder.tv_status.setText("被驳回");
                    holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_reject));
                    time = taskBean.repeat_time + "";
                    holder.tv_time_desc.setText("驳回时间:");
                    break;
                default:
                    // A recycled row may still hold another task's label, colour and time, so
                    // every field is reset here.
                    holder.tv_status.setText("");
                    holder.tv_status.setBackgroundColor(Color.TRANSPARENT);
                    holder.tv_time_desc.setText("");
                    holder.tv_time.setText("");
                    break;
            }
            // Only the first ten characters of the formatted time are shown; substring throws if
            // the formatted text is shorter than that.
            if (!TextUtils.isEmpty(time)) {
                holder.tv_time.setText(TimeTools.parseTimeSlash(time).substring(0, 10));
            }


            return convertView;
        }

        class ViewHolder {
            public TextView tv_name;
            public TextView tv_content;
            public TextView tv_time;
            public TextView tv_time_desc;
            public TextView tv_status;
            public ImageView iv_task_tag;
            public TextView tv_tag_type;
        }
    }
}
