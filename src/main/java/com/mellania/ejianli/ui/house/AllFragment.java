/*
 * Fetches house delivery tasks page by page with an authenticated GET and shows them in a
 * pull-to-refresh list. initView binds the list, turns on refresh and load-more, sends the first
 * request, then wires the listeners. Refresh, resume and reload restart at page 1, while load-more
 * asks for the page after the last response's curPage. Each request bumps a shared counter, and a
 * callback drops its reply unless it still belongs to the newest request. Page 1 replaces the rows
 * and builds a new adapter; later pages append to the same list. Tapping a row opens
 * HouseTaskDetailActivity with that task's ids and both filters.
 */
package com.mellania.ejianli.ui.house;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetHouseDeliveryTasks;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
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
 * Lists house delivery tasks for one project_group_id and condition, 20 per page, with
 * pull-to-refresh and load-more. Both filters are fixed by the constructor, kept in the arguments
 * for a re-created fragment, and sent with every request.
 */
@SuppressLint("ValidFragment")
public class AllFragment extends BaseFragment{
    private View view;
    /**
     * 1-based page to request next. Refresh, resume and reload reset it to 1, and onLoadMore
     * raises it only from the last response's curPage.
     */
    private int pageIndex=1;
    private int pageSize=20;
    /**
     * Sequence number of the newest request. getData increments it, and each callback keeps its
     * own copy so it can tell whether a newer request has been sent since.
     */
    private int requestSeq;
    private XListView xlv;
    /**
     * Most recent parsed response, overwritten by every successful non-empty page. onLoadMore
     * reads its curPage and totalPage to decide whether another page exists.
     */
    private GetHouseDeliveryTasks getHouseDeliveryTasks;
    private AllFragmentAdapter adapter;
    /**
     * Backing rows for the adapter. After page 1 this is the very list held by that response, and
     * later pages are appended to it in place.
     */
    private List<GetHouseDeliveryTasks.HouseDeliveryTask> list = new ArrayList<>();
    private String condition;
    private String project_group_id;

    /**
     * No-argument constructor used when the system re-creates the fragment; condition and
     * project_group_id then come only from the arguments read in initView.
     */
    public AllFragment(){
    }

    public AllFragment(String condition,String project_group_id){
        this.condition=condition;
        this.project_group_id=project_group_id;
        Bundle args = new Bundle();
        args.putString("condition", condition);
        args.putString("project_group_id", project_group_id);
        setArguments(args);
    }
    @Override
    public View initView() {
        // Values from the arguments overwrite the constructor fields, so both creation paths end
        // up with the same filter values.
        if (getArguments() != null) {
            condition = getArguments().getString("condition");
            project_group_id = getArguments().getString("project_group_id");
        }
        view = createViewLoad(R.layout.all_fragment, 0, R.id.xlv_all);
        bindViews();
        initDatas();
        getData();
        bindListeners();
        return view;
    }

    private void initDatas() {
        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
    }


    private void bindViews() {
        xlv  = (XListView) view.findViewById(R.id.xlv_all);
    }


    private void bindListeners() {
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),HouseTaskDetailActivity.class);
                // Rows are looked up at position - 1, so click position 1 maps to list index 0.
                // Each id extra is added only when the task has it.
                if (list.get(position - 1).house_delivery_task_member_id != null)
                    intent.putExtra("task_member_id",list.get(position-1).house_delivery_task_member_id);
                if (list.get(position - 1).house_delivery_task_id != null)
                    intent.putExtra("task_delivery_id",list.get(position-1).house_delivery_task_id);
                intent.putExtra("condition",condition);
                intent.putExtra("project_group_id",project_group_id);
                startActivity(intent);
            }
        });
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and turns load-more back on, which setPullLoadFinish
                // may have disabled after the last page.
                pageIndex = 1;
                xlv.setPullLoadEnable(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                // Example: curPage 2 with totalPage 3 requests page 3, while curPage 3 with
                // totalPage 3 stops both spinners and marks loading finished. With no successful
                // page yet the response is null and takes the same stop path.
                if (getHouseDeliveryTasks != null && getHouseDeliveryTasks.totalPage > getHouseDeliveryTasks.curPage) {
// 有下一页数据
                    pageIndex = getHouseDeliveryTasks.curPage + 1;
                    getData();
                }
                else {
                    xlv.stopLoadMore();
                    xlv.stopRefresh();
                    xlv.setPullLoadFinish();
                }
            }
        });
    }

    private void getData() {

        // The stored token goes into the Authorization header; when none is stored, the default
        // null is passed.
        String token = SpUtils.getInstance(getActivity()).get("token", null);
        // Example: a refresh sends seq 4 and a load-more then sends seq 5. When the seq 4 reply
        // arrives, 4 != 5, so it is ignored.
        final int seq = ++requestSeq;
        // Only a first-page load shows the full-page loading state; later pages rely on the list's
        // own load-more spinner.
        if (pageIndex == 1)
            loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        params.addQueryStringParameter("project_group_id",project_group_id);
        params.addQueryStringParameter("condition",condition);
        params.addQueryStringParameter("pageIndex",pageIndex+"");
        params.addQueryStringParameter("pageSize",pageSize+"");
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getHouseDeliveryTasks, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String msg) {
                UtilLog.e("tag",msg.toString());
                // A stale failure is logged but changes nothing on screen.
                if (seq != requestSeq)
                    return;
                loadSuccess();
                xlv.stopRefresh();
                xlv.stopLoadMore();
                // pageIndex is only changed just before getData is called, so while seq matches it
                // is still the page this request asked for. A failed first page switches to the
                // no-network screen, and a failed later page only shows a toast and keeps the rows
                // already shown.
                if (pageIndex == 1)
                    loadNonet();
                else
                    ToastUtils.shortgmsg(context, "请求失败，请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag",responseInfo.result.toString());
                if (seq != requestSeq)
                    return;
                try {
                    // Spinners stop before parsing, so a malformed later page that ends in the
                    // JSONException branch still leaves the list usable and unchanged.
                    loadSuccess();
                    xlv.stopRefresh();
                    xlv.stopLoadMore();
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The task payload arrives as a JSON string under msg, which JsonUtils parses
                    // again into the response bean. For any errcode other than "200", msg is the
                    // text shown to the user.
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if ("200".equals(str)){
                        getHouseDeliveryTasks = JsonUtils.ToGson(msg, GetHouseDeliveryTasks.class);
                        if(getHouseDeliveryTasks==null||getHouseDeliveryTasks.tasks==null||
                                getHouseDeliveryTasks.tasks.size()<=0){
                            // An empty first page means no tasks at all; an empty later page just
                            // says there is no more.
                            if(pageIndex==1)
                                loadNoData();
                            else
                                ToastUtils.shortgmsg(context,"没有更多数据");
                            return;
                        }
                        if(pageIndex==1){
                            list=getHouseDeliveryTasks.tasks;
                            adapter = new AllFragmentAdapter();
                            xlv.setAdapter(adapter);

                        }else {
                            // Because list is the page-1 response's own list, appending here also
                            // grows that response object's tasks.
                            list.addAll(getHouseDeliveryTasks.tasks);
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        if(pageIndex==1)
                            loadNonet();
                        else
                            ToastUtils.shortgmsg(context,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error on a later page leaves the rows as they were, with no message.
                    if (pageIndex == 1)
                        loadNonet();
                }
            }
        });

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload retries with the current pageIndex rather than forcing page 1.
        getData();
    }

    public class AllFragmentAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return list!=null?list.size():0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row view is inflated once and its views are cached in a holder; a recycled row
            // reuses that holder through its tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(context,
                        R.layout.item_all_fragment, null);

                holder.tv_node_name = (TextView) convertView
                        .findViewById(R.id.tv_node_name);
                holder.tv_confirm = (TextView) convertView
                        .findViewById(R.id.tv_confirm);
                holder.tv_task = (TextView) convertView
                        .findViewById(R.id.tv_task);
                holder.tv_organizer_name = (TextView) convertView
                        .findViewById(R.id.tv_organizer_name);
                holder.tv_responsibility_name = (TextView) convertView
                        .findViewById(R.id.tv_responsibility_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.iv_zhenggai = (ImageView) convertView.findViewById(R.id.iv_zhenggai);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_node_name.setText(list.get(position).code_name);
            // task_status is a string code from "0" to "5", each with its own label and color. Any
            // other value, including null, blanks the label, so a recycled row never keeps the
            // previous row's status.
            if ("0".equals(list.get(position).task_status)){
                holder.tv_confirm.setText("未分配");
                holder.tv_confirm.setTextColor(context.getResources().getColor(R.color.bg_blue));
            }else if ("1".equals(list.get(position).task_status)){
                holder.tv_confirm.setText("已分配");
                holder.tv_confirm.setTextColor(context.getResources().getColor(R.color.bg_assigned));
            }else if ("2".equals(list.get(position).task_status)){
                holder.tv_confirm.setText("进行中");
                holder.tv_confirm.setTextColor(context.getResources().getColor(R.color.bg_in_task));
            }else if ("3".equals(list.get(position).task_status)){
                holder.tv_confirm.setText("待确认");
                holder.tv_confirm.setTextColor(context.getResources().getColor(R.color.bg_confirm));
            }else if ("4".equals(list.get(position).task_status)){
                holder.tv_confirm.setText("已驳回");
                holder.tv_confirm.setTextColor(context.getResources().getColor(R.color.bg_reject));
            }else if ("5".equals(list.get(position).task_status)){
                holder.tv_confirm.setText("已完成");
                holder.tv_confirm.setTextColor(context.getResources().getColor(R.color.bg_complete));
            }else {
                holder.tv_confirm.setText("");
                holder.tv_confirm.setTextColor(context.getResources().getColor(R.color.bg_complete));
            }
            holder.tv_task.setText(list.get(position).name);
            holder.tv_organizer_name.setText(list.get(position).assigner_name);
            holder.tv_responsibility_name.setText(list.get(position).keyperson_name);
            // A null expected_dt clears the text so a recycled row does not keep the previous
            // row's date.
            if (list.get(position).expected_dt != null){
                holder.tv_time.setText(TimeTools.parseTime(list.get(position).expected_dt, TimeTools.BAR_YMD));
            }else {
                holder.tv_time.setText("");
            }
            // The image is hidden for every row.
            holder.iv_zhenggai.setVisibility(View.GONE);

            return convertView;
        }

        private class ViewHolder{
            public TextView tv_node_name;
            public TextView tv_confirm;
            public TextView tv_task;
            public TextView tv_organizer_name;
            public TextView tv_responsibility_name;
            public TextView tv_time;
            public ImageView iv_zhenggai;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from page 1, replacing any appended pages. If
        // initView has just sent a request too, the counter makes only this later request's reply
        // count.
        pageIndex = 1;
        xlv.setPullLoadEnable(true);
        getData();
    }
}
