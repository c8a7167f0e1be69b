/*
 * Shows a paged, pull-to-refresh list of quality-inspection tasks from the server, filtered by
 * task_type, status and model, and by my_task_range when the task type is "0". getDatas is the
 * single loader. onResume, onRefresh and onReloadClick reset pageIndex to 1, and onLoadMore
 * advances it. A first-page response replaces the list and its adapter, later pages are appended,
 * and a failed later page moves pageIndex back. Tapping a row opens a screen chosen by the task's
 * status and, for status "4", by whether the signed-in user is the inspected user. MyAdapter draws
 * each row with its title, a status-dependent date, a backlog dot and a coloured patrol-type tag.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.QualityTaskBean;
import com.mellania.ejianli.fragment.BaseFragment;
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

/**
 * 品质检查Fragment
 */
@SuppressLint("ValidFragment")
public class QualityInspectionFragment extends BaseFragment implements XListView.IXListViewListener {

    View view;
    private XListView xListView;
    /**
     * pageIndex counts from 1, each request asks for pageSize (20) rows, and totalPage holds the
     * page count from the latest successful response.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int totalPage = 0;
    private MyAdapter adapter;
    private String status;
    /**
     * Holds the rows in server order; the click handler maps a list position p to taskList index p
     * - 1.
     */
    private List<QualityTaskBean.TaskBean> taskList = new ArrayList<QualityTaskBean.TaskBean>();
    private String task_type;
    private String model;
    private String user_id;
    private String my_task_range;

    /**
     * With this constructor the filter fields stay null unless arguments are supplied before
     * initView runs.
     */
    public QualityInspectionFragment() {
    }

    /**
     * These filter values are sent with every list request. my_task_range is sent only when
     * task_type is "0". They are kept in the arguments too, for a re-created fragment.
     */
    public QualityInspectionFragment(String task_type, String status, String model,String my_task_range) {
        this.task_type = task_type;
        this.status = status;
        this.model = model;
        this.my_task_range = my_task_range;
        Bundle args = new Bundle();
        args.putString("task_type", task_type);
        args.putString("status", status);
        args.putString("model", model);
        args.putString("my_task_range", my_task_range);
        setArguments(args);
    }

    @Override
    public View initView() {
        // Stored arguments take priority over the constructor fields. Without them, the fields
        // stay null, and the "" + concatenation in getDatas then sends the text "null".
        if (getArguments() != null) {
            task_type = getArguments().getString("task_type");
            status = getArguments().getString("status");
            model = getArguments().getString("model");
            my_task_range = getArguments().getString("my_task_range");
        }
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        bindViews();
        bindListener();
        return view;
    }

    private void bindViews() {
        xListView = (XListView) view.findViewById(R.id.xlv_base);

    }

    private void bindListener() {
        // The user id is read once, when the listeners are bound, and defaults to an empty string.
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and each task sits at position - 1, so the first task is
                // at position 1.
                if (position >= 1) {
                    // A status of "-1" reopens the task in the new-inspection editor, carrying its
                    // patrol_id, backlog flag and this fragment's task_type.
                    if ("-1".equals(taskList.get(position - 1).status)) {
                        Intent intent = new Intent(context, NewQualityInspectionActivity.class);
                        intent.putExtra("patrol_id", taskList.get(position - 1).patrol_id);
                        intent.putExtra("my_backlog", taskList.get(position - 1).my_backlog);
                        intent.putExtra("internallyPiloting", "1");
                        intent.putExtra("model", model);
                        intent.putExtra("task_type", task_type);
                        startActivity(intent);
                    } else if ("1".equals(taskList.get(position - 1).status) || "2".equals(taskList.get(position - 1).status)
                            || "3".equals(taskList.get(position - 1).status)) {
                        // Statuses "1", "2" and "3" all open the same detail screen.
                        Intent intent = new Intent(context, QualityInspectionDetailActivity.class);
                        intent.putExtra("patrol_id", taskList.get(position - 1).patrol_id);
                        intent.putExtra("model", model);
                        startActivity(intent);
                    } else if ("4".equals(taskList.get(position - 1).status)) {
                        // 当前用户为被检查人时进入整改页面
                        if (user_id.equals(taskList.get(position - 1).be_patrol_user)) {
                            Intent intent = new Intent(context, QualityChangeActivity.class);
                            intent.putExtra("patrol_id", taskList.get(position - 1).patrol_id);
                            intent.putExtra("model", model);
                            startActivity(intent);
                        } else {
                            // For status "4", any user other than the inspected user gets the same
                            // detail screen as statuses 1–3.
                            Intent intent = new Intent(context, QualityInspectionDetailActivity.class);
                            intent.putExtra("patrol_id", taskList.get(position - 1).patrol_id);
                            intent.putExtra("model", model);
                            startActivity(intent);
                        }
                    } else { // 其他
                        // Any other status, including "5" to "8" and a null status, opens the
                        // rectification detail screen.
                        Intent intent = new Intent(context, QualityChangeDetailActivity.class);
                        intent.putExtra("patrol_id", taskList.get(position - 1).patrol_id);
                        intent.putExtra("model", model);
                        startActivity(intent);
                    }
                }
            }
        });
        // Pull-down and pull-up gestures call onRefresh and onLoadMore on this fragment.
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this fragment reloads page 1 and turns load-more back on, so edits made
        // in the opened screens show up in the list.
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Retrying from the error state always starts again at page 1.
        pageIndex = 1;
        getDatas();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is advanced before the request. Failure paths undo the increment, so the next
        // pull asks for the same page again.
        pageIndex++;
        getDatas();
    }

    private void getDatas() {
        // Only a first-page load shows the loading state, so loading more keeps the current rows
        // on screen.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token is read with a null default and sent unchanged as the Authorization header.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("task_type", "" + task_type);
        params.addQueryStringParameter("status", "" + status);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("model", "" + model);
        // my_task_range is added only for task type "0". For other types it is left out of the
        // query.
        if("0".equals(task_type)){
            params.addQueryStringParameter("my_task_range", ""+ my_task_range);
        }
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getJtPatrolListByStatus, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String errmsg) {
                // On a first-page failure the no-network state and a toast appear. On a later
                // page, pageIndex rolls back (a failed page 3 leaves it at 2) and the footer
                // spinner stops.
                if (pageIndex == 1) {
                    loadNonet();
                    UtilLog.e("tag", errmsg.toString());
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
                    // The body must hold errcode (numeric text) and msg (JSON text of a
                    // QualityTaskBean). A missing key throws JSONException, which is only printed.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        QualityTaskBean qualityTaskBean = gson.fromJson(msg,
                                QualityTaskBean.class);
                        // The page count is refreshed on every successful response, so it always
                        // reflects the latest server count.
                        totalPage = qualityTaskBean.totalPage;
                        if (pageIndex == 1) {
                            // An empty first page shows the no-data state and leaves the current
                            // list and adapter as they were.
                            if (qualityTaskBean.taskLists == null || qualityTaskBean.taskLists.size() <= 0) {
                                loadNoData();
                            } else {
                                // A non-empty first page replaces the list with the server's list,
                                // builds a new adapter and ends the pull-down spinner.
                                taskList = qualityTaskBean.taskLists;
                                adapter = new MyAdapter(context, taskList);
                                xListView.setAdapter(adapter);
                                loadSuccess();
                                xListView.stopRefresh();
                            }

                        } else {
                            // Later pages are appended to taskList, and the existing adapter is
                            // told to redraw.
                            taskList.addAll(qualityTaskBean.taskLists);
                            adapter.notifyDataSetChanged();
                        }
                        xListView.stopLoadMore();

                        // Load-more is switched off once the loaded page reaches the page count.
                        // For example, with totalPage 3 this happens after page 3; with totalPage
                        // 0 it already happens after page 1.
                        if (pageIndex >= totalPage) {
                            xListView.setPullLoadFinish();
                            xListView.setPullLoadEnable(false);
                        }
                    } else {
                        // Any errcode other than 200 is handled like a network failure on the
                        // first page. On later pages it rolls pageIndex back and shows the
                        // server's msg.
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
                }
            }
        });
    }

    /**
     * Binds TaskBean rows to the item_inspection layout and reuses recycled row views through a
     * ViewHolder kept in the view's tag.
     */
    class MyAdapter extends BaseListAdapter<QualityTaskBean.TaskBean> {

        public MyAdapter(Context context, List<QualityTaskBean.TaskBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_inspection, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                viewHolder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
                convertView.setTag(viewHolder);
            } else {
                // A recycled row already carries its holder, so its child views are not looked up
                // again.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            QualityTaskBean.TaskBean taskBean = list.get(position);
            // The plain title is set first. Statuses "5" to "8" then replace it with the
            // rectification title.
            viewHolder.tv_content.setText(taskBean.titile);
            // 有待办时显示提示点
            if ("1".equals(taskBean.my_backlog)) {
                viewHolder.iv_point.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the dot's space in the row, unlike GONE.
                viewHolder.iv_point.setVisibility(View.INVISIBLE);
            }
            // A switch on a String throws NullPointerException on null, so status must be set for
            // every row. Statuses "-1" to "3" show the inspection date; an empty date leaves only
            // the label, without a colon.
            switch (taskBean.status) {
                case "-1":
                case "1":
                    viewHolder.tv_content.setText(taskBean.titile);
                    if (!TextUtils.isEmpty(taskBean.patrol_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.patrol_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;
                case "2":
                    viewHolder.tv_content.setText(taskBean.titile);
                    if (!TextUtils.isEmpty(taskBean.patrol_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.patrol_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;
                case "3":
                    viewHolder.tv_content.setText(taskBean.titile);
                    if (!TextUtils.isEmpty(taskBean.patrol_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.patrol_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;
                case "4":
                    viewHolder.tv_content.setText(taskBean.titile);

                    // Status "4" shows the signing time instead of the inspection date.
                    if (!TextUtils.isEmpty(taskBean.sign_time)) {
                        viewHolder.tv_time.setText("签字时间：" + TimeTools.parseTime(taskBean.sign_time, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("签字时间");
                    }
                    break;
                case "5":
                    // Statuses "5" to "7" show the rectification title with the rectification
                    // time.
                    viewHolder.tv_content.setText(taskBean.rectification_titile);
                    if (!TextUtils.isEmpty(taskBean.rectification_time)) {
                        viewHolder.tv_time.setText("整改时间：" + TimeTools.parseTime(taskBean.rectification_time, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("整改时间");
                    }
                    break;
                case "6":
                    viewHolder.tv_content.setText(taskBean.rectification_titile);
                    if (!TextUtils.isEmpty(taskBean.rectification_time)) {
                        viewHolder.tv_time.setText("整改时间：" + TimeTools.parseTime(taskBean.rectification_time, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("整改时间");
                    }
                    break;
                case "7":
                    viewHolder.tv_content.setText(taskBean.rectification_titile);
                    if (!TextUtils.isEmpty(taskBean.rectification_time)) {
                        viewHolder.tv_time.setText("整改时间：" + TimeTools.parseTime(taskBean.rectification_time, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("整改时间");
                    }
                    break;
                case "8":
                    viewHolder.tv_content.setText(taskBean.rectification_titile);
                    // Status "8" keeps the rectification title but shows the output time.
                    if (!TextUtils.isEmpty(taskBean.output_time)) {
                        viewHolder.tv_time.setText("销项时间：" + TimeTools.parseTime(taskBean.output_time, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("销项时间");
                    }
                    break;

            }
            // Patrol types "1", "2" and "3" show a labelled tag in a fixed colour each. Any other
            // value hides the tag with GONE, so it takes no space. patrol_type must also be
            // non-null for this switch.
            switch (taskBean.patrol_type) {
                case "1":// 巡查
                    viewHolder.tv_status.setVisibility(View.VISIBLE);
                    viewHolder.tv_status.setText("巡查");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#e87403"));
                    break;
                case "2":// 综合检查
                    viewHolder.tv_status.setVisibility(View.VISIBLE);
                    viewHolder.tv_status.setText("综合检查");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#d93333"));
                    break;
                case "3":// 专项检查
                    viewHolder.tv_status.setVisibility(View.VISIBLE);
                    viewHolder.tv_status.setText("专项检查");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#6bb352"));
                    break;
                default:
                    viewHolder.tv_status.setVisibility(View.GONE);
                    break;
            }
            return convertView;
        }

        /**
         * Caches one row's child views so that recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView tv_content, tv_time, tv_status;
            ImageView iv_point;
        }
    }

}
