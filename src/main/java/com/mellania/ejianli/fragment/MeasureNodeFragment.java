/*
 * Shows a paged list of measure task nodes for the tab and state given in the fragment arguments,
 * fetched from the server; tapping a node opens the task list screen. initView reads the
 * arguments, wires the clicks and maps the tab and state pair to a numeric condition, but sends no
 * request. onResume, pull-to-refresh, load-more and the reload button all fetch through getData.
 * getData keeps pageIndex, totalPage and the shared node list in step: page 1 replaces the list
 * and its adapter, later pages append to the same list, and a failed later page steps pageIndex
 * back. Each row is drawn from the node's status, review, rectification and drawing fields.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureNodeResult;
import com.mellania.ejianli.ui.MeasureTaskListActivity;
import com.mellania.ejianli.ui.measure.MeasureSelectUnitActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureNodeFragment extends BaseFragment implements XListView.IXListViewListener {
    private View view;
    private XListView xlv;
    private ImageView iv_tuzhirenwu;
    private TextView tv_no_data;
    /**
     * Defaults to true and stays true unless the arguments carry isOpenDrawSign=false; it only
     * decides whether the drawing-layout button is shown.
     */
    private boolean isOpenDrawSign = true; //是否开启图纸放线功能;
    /**
     * One-based page number sent to the server; set to 1 before a full reload and raised by
     * onLoadMore.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count from the last successful response; once pageIndex reaches it, load-more is
     * switched off.
     */
    private int totalPage = 0;
    /**
     * Server-side filter that initDatas derives from the tab and state arguments; see the mapping
     * there.
     */
    private int condition;//获取实测实量节点条件
    /**
     * The same list object the adapter renders: page 1 assigns it and later pages call addAll on
     * it, so the adapter only needs notifyDataSetChanged.
     */
    private List<MeasureNodeResult.MeasureNode> list;
    private String projectId;//项目id
    private MyAdapter adapter;
    private int curentTabState;//点击的tab页
    private int currentState;// 当前item的位置

    @Override
    public View initView() {
        // createViewLoad comes from BaseFragment and takes the layout and the list id; getData
        // drives the loading, success and no-network states through it.
        view = createViewLoad(R.layout.fragment_measure_node, 0, R.id.xlv_base);
        xlv = (XListView) view.findViewById(R.id.xlv_base);
        iv_tuzhirenwu = (ImageView) view.findViewById(R.id.iv_tuzhirenwu);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        // The arguments must be read first because initDatas picks the condition and the button
        // visibility from them.
        fetchIntent();
        bindListeners();
        initDatas();
        return view;
    }

    private void bindListeners() {
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Click positions run one ahead of list indices, so position 1 opens list.get(0).
                MeasureNodeResult.MeasureNode node = list.get(position - 1);
                // Passes the tab index and the tapped node's name, people, task id and project
                // name as extras.
                Intent intent = new Intent(context, MeasureTaskListActivity.class);
                intent.putExtra("curentTabState", curentTabState);
                intent.putExtra("name", node.name);
                intent.putExtra("assigner_name", node.assigner_name);
                intent.putExtra("leader_name", node.leader_name);
                intent.putExtra("leaderId", node.leader);
                intent.putExtra("actual_measure_task_id", node.actual_measure_task_id);
                intent.putExtra("project_name", node.project_name);
                startActivity(intent);
            }
        });
        // 图纸放线按钮
        iv_tuzhirenwu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MeasureSelectUnitActivity.class);
                startActivity(intent);
            }
        });
    }

    private void fetchIntent() {
        Bundle bundle = getArguments();
        // getInt returns 0 for a missing key, so an absent tab or state falls into the first
        // branch of each mapping in initDatas; the arguments bundle itself must be set.
        curentTabState = bundle.getInt("tab");
        currentState = bundle.getInt("state");
        // Passing the field as the default keeps it true when the key is absent.
        isOpenDrawSign = bundle.getBoolean("isOpenDrawSign", isOpenDrawSign);
        UtilLog.e("imm", "tab" + curentTabState + "state" + currentState);
    }

    private void initDatas() {
        if (isOpenDrawSign) {
            iv_tuzhirenwu.setVisibility(View.VISIBLE);
        } else {
            iv_tuzhirenwu.setVisibility(View.GONE);
        }
        // Load-more starts enabled; getData turns it off once the last page arrives.
        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
        xlv.setXListViewListener(this);
        xlv.setFooterDividersEnabled(true);
        xlv.setHeaderDividersEnabled(true);
        // Read once per initView, and every request from this fragment sends this value.
        projectId = SpUtils.getInstance(context).getString("project_group_id", "");
        // Tab 0 maps states 0, 1 and 2 to 6, 3 and 4; tab 1 maps them to 26, 23 and 24; any other
        // tab maps them to 16, 13 and 14. Any state outside 0 to 2 gets the last value of its tab,
        // e.g. tab 1 with state 7 gives 25, and tab 2 with state 2 gives 14.
        if (curentTabState == 0) {//根据不通tab来设置不同的参数
            if (currentState == 0) {
                condition = 6;
            } else if (currentState == 1) {
                condition = 3;
            } else if (currentState == 2) {
                condition = 4;
            } else {
                condition = 5;
            }
        } else if (curentTabState == 1) {
            if (currentState == 0) {
                condition = 26;
            } else if (currentState == 1) {
                condition = 23;
            } else if (currentState == 2) {
                condition = 24;
            } else {
                condition = 25;
            }
        } else {
            if (currentState == 0) {
                condition = 16;
            } else if (currentState == 1) {
                condition = 13;
            } else if (currentState == 2) {
                condition = 14;
            } else {
                condition = 15;
            }
        }
    }

    private void getData() {
        // Re-enabled on every request because an earlier last-page response may have turned it
        // off.
        xlv.setPullLoadEnable(true);
        tv_no_data.setVisibility(View.GONE);
        String token = SpUtils.getInstance(activity).get("token", null);
        // Only the first page switches the whole view to the loading state; later pages show only
        // the list footer.
        if (pageIndex == 1) {
            loadStart();
        }
        UtilLog.e("tag", "当前实测适量的权限" + condition);
        // 1.创建一个httpUtils
        HttpUtils http = new HttpUtils();
        // 2.发送请求
        RequestParams params = new RequestParams();
        // The stored token goes into the Authorization header unchanged.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("condition", condition + "");
        params.addQueryStringParameter("project_group_id", projectId);
        // pageIndex is read here when the request is sent, and the callbacks below read it again
        // when the response arrives, so it must not change while a request is in flight.
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualMeasureNodes, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failed first page shows the no-network view, whose reload button calls getData
                // with pageIndex still at 1.
                if (pageIndex == 1) {
                    loadNonet();
                    ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
                } else {
                    // Undoes the increment from onLoadMore so the next pull asks for the same page
                    // again; e.g. if page 3 fails, pageIndex returns to 2 and the next load-more
                    // requests 3.
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "加载更多失败");
                    xlv.stopLoadMore();
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // 3.获取到返回的错误码
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(errcode) == 200) {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        // The msg field holds the result JSON as a string, which Gson parses into
                        // the page data; for any other errcode, msg is shown as plain message text
                        // instead.
                        MeasureNodeResult measureNodeResult = gson.fromJson(msg, MeasureNodeResult.class);
                        totalPage = measureNodeResult.totalPage;
                        if (pageIndex == 1) {
                            // Page 1 replaces the list and builds a new adapter, which drops the
                            // rows from any earlier load.
                            list = measureNodeResult.nodes;
                            if (list != null && list.size() > 0) {
                                loadSuccess();
                                adapter = new MyAdapter(context, list);
                                xlv.setAdapter(adapter);
                            } else {
                                loadSuccess();
                                // An empty or missing first page still ends the loading state,
                                // then shows the no-data text that was hidden at the start of
                                // getData.
                                tv_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Appends to the list the adapter already holds, so this path needs an
                            // earlier first page to have set both list and adapter.
                            list.addAll(measureNodeResult.nodes);
                            adapter.notifyDataSetChanged();
                        }
                        xlv.stopLoadMore();
                        xlv.stopRefresh();
                        // With totalPage 3, the responses for pages 1 and 2 leave load-more on and
                        // page 3 turns it off; a totalPage of 0 turns it off right after page 1.
                        if (pageIndex >= totalPage) {
                            xlv.setPullLoadFinish();
                            xlv.setPullLoadEnable(false);
                        }
                    } else {
                        // Follows the same rollback rules as onFailure, but later pages show the
                        // server's msg.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex--;
                            ToastUtils.shortgmsg(context, msg);
                            xlv.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Renders each node into a recycled row and keeps the row's child views in a ViewHolder stored
     * as the row tag.
     */
    class MyAdapter extends BaseListAdapter<MeasureNodeResult.MeasureNode> {

        public MyAdapter(Context context, List<MeasureNodeResult.MeasureNode> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_measure_ture_list, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_code_state = (TextView) convertView.findViewById(R.id.tv_code_state_item_measure_true);
                viewHolder.tv_content_zhenggai = (TextView) convertView.findViewById(R.id.tv_content_zhenggai_measure_true);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_item_measure_true);
                viewHolder.tv_finish_time = (TextView) convertView.findViewById(R.id.tv_finish_time_item_measure_true);
                viewHolder.tv_zuzhizhe = (TextView) convertView.findViewById(R.id.tv_zuzhizhe_item_measure_true);
                viewHolder.tv_zhuzeren = (TextView) convertView.findViewById(R.id.tv_zhuzeren_item_measure_true);
                viewHolder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor_item_measure_true);
                viewHolder.tv_unit_tag = (TextView) convertView.findViewById(R.id.tv_unit_tag);
                viewHolder.iv_draw_sign = (ImageView) convertView.findViewById(R.id.iv_draw_sign);
                viewHolder.tv_fujian = (TextView) convertView.findViewById(R.id.tv_fujian);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MeasureNodeResult.MeasureNode node = list.get(position);
            // Each flag sets visibility both ways because a recycled row may still carry the
            // previous node's state.
            if (node.is_review == 1) {
                viewHolder.tv_fujian.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_fujian.setVisibility(View.GONE);
            }
            // Status 1 and 2 show "in progress" in blue, 3 shows "confirming" in black, 4 shows
            // "rejected" in red, and every other value shows "confirmed" in green.
            if (node.task_status == 1 || node.task_status == 2) {//任务状态
                viewHolder.tv_code_state.setText("执行中");
                viewHolder.tv_code_state.setTextColor(getResources().getColor(
                        R.color.font_blue));
            } else if (node.task_status == 3) {
                viewHolder.tv_code_state.setText("确定中");
                viewHolder.tv_code_state.setTextColor(getResources().getColor(
                        R.color.font_black));
            } else if (node.task_status == 4) {
                viewHolder.tv_code_state.setText("已驳回");
                viewHolder.tv_code_state.setTextColor(getResources().getColor(
                        R.color.font_red));
            } else {
                viewHolder.tv_code_state.setText("已确定");
                viewHolder.tv_code_state.setTextColor(getResources().getColor(
                        R.color.font_green));
            }
            if (node.need_rectification == 1) {//是有有整改项
                viewHolder.tv_content_zhenggai.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_content_zhenggai.setVisibility(View.GONE);
            }
            viewHolder.tv_content.setText(node.name);
            viewHolder.tv_zuzhizhe.setText(node.assigner_name);
            viewHolder.tv_zhuzeren.setText(node.leader_name);
            viewHolder.tv_finish_time.setText(TimeTools.parseTimeYmd(node.expect_time));
            // Without a drawing id, the row shows only the project under a unit label and hides
            // the drawing mark. With one, it shows project, unit and room joined by ">", e.g.
            // "P>U2>301", under a household label, with the drawing mark visible.
            if (StringUtil.isNullOrEmpty(node.actual_measure_drawing_id)) {//没有户信息
                viewHolder.tv_floor.setText(node.project_name);
                viewHolder.tv_unit_tag.setText("单位:");
                viewHolder.iv_draw_sign.setVisibility(View.GONE);
            } else {//有户信息
                viewHolder.tv_floor.setText(node.project_name + ">" + node.unit_name + ">" + node.room_code);
                viewHolder.tv_unit_tag.setText("户:");
                viewHolder.iv_draw_sign.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            private TextView tv_code_state;//状态
            private TextView tv_content_zhenggai;//整改
            private TextView tv_content;//内容
            private TextView tv_finish_time;//截止时间
            private TextView tv_zuzhizhe;
            private TextView tv_zhuzeren;
            private TextView tv_floor;//楼层
            private TextView tv_unit_tag;//单位或户的标示
            private ImageView iv_draw_sign;//图纸放线标示
            private TextView tv_fujian;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilLog.e("imm", "onResume  condition" + condition);
        // Data is requested on every resume, so coming back from the task list reloads from
        // page 1.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onRefresh() {
        // Resets paging and re-enables load-more before fetching page 1 again.
        pageIndex = 1;
        xlv.setPullLoadEnable(true);
        getData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request is sent; the failure paths in getData step it back.
        pageIndex++;
        getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reloads with the current pageIndex, which is 1 whenever getData has shown the no-network
        // view.
        getData();
    }
}
