/*
 * Shows a paged, pull-to-refresh list of safety environment inspections fetched by GET from
 * ConstantUtils.getjtSafetyEnvironmentInspections. The list is filtered by the status,
 * internal_control and myall arguments and by an optional type chosen from a row of chips.
 * pageIndex is the shared state: resume, pull refresh, a chip click and a RESULT_OK from a detail
 * screen all reset it to 1, while load-more sets it from the last reply's curPage. getDatas
 * records which page it asked for, ignores replies for any other page, and then either replaces
 * the list and its adapter (page 1) or appends to them. Tapping a row opens the add screen for
 * status "-1" and the detail screen for any other status.
 */
package com.mellania.ejianli.ui.jintai.safety;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetjtSafetyEnvironmentInspections;
import com.mellania.ejianli.bean.GetjtSafetyEnvironmentType;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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

public class SafetyFragment extends BaseFragment {

    private XListView xlv_safety;
    private View view;
    /**
     * A 1-based page to request: page 1 replaces the list and any higher page appends to it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private String status;
    /**
     * The last accepted reply, whose curPage and totalPage drive load-more. It stays null until
     * the first success.
     */
    private GetjtSafetyEnvironmentInspections getjtSafetyEnvironmentInspections;
    /**
     * Replaced by the server's own list on each page-1 reply and grown by addAll on later pages.
     * The adapter reads this field directly, so it sees either change.
     */
    private List<GetjtSafetyEnvironmentInspections.EnvironmentInspection> environmentInspections =
            new ArrayList<>();
    private SafeEnvironmentAdapter safeEnvironmentAdapter;
    private final int TO_DETAIL = 2;
    private LinearLayout ll_type;
    /**
     * Holds at most one type id, set by a chip click; an empty list means no type filter.
     */
    private List<String> environment_inspection_types = new ArrayList<>();
    private int internal_control;
    private int myall;

    @Override
    public View initView() {
        // bindViews needs the view returned by createViewLoad, and bindListener needs the bound
        // XListView, so this order must hold.
        view = createViewLoad(R.layout.fragment_safety, R.id.ll_type, R.id.xlv_base);
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        return view;
    }

    private void initDatas() {
        xlv_safety.setPullRefreshEnable(true);
        xlv_safety.setPullLoadEnable(true);
    }

    /**
     * The list reloads from page 1 on every resume, so it also reloads after
     * returning from any other screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starting at page 1 makes the reply rebuild the list and adapter rather than append to
        // them.
        pageIndex = 1;
        getDatas();
    }

    /**
     * Adds types.size()+1 chips to ll_type. Chip 0 is the preselected all-types chip and clears
     * the filter, while chip i stands for types.get(i - 1); with three types, for example, chip 2
     * filters by the second type's id. A null or empty list adds nothing and leaves no filter.
     */
    public void setTypes(final List<GetjtSafetyEnvironmentType.TypeInfo> types) {
        if (types != null && types.size() > 0) {
            for (int i = 0; i < types.size() + 1; i++) {
                View view = View.inflate(context, R.layout.item_hidden_trouble_type_fragment,
                        null);
                final TextView tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
                if (i == 0) {
                    tv_type_name.setText("全部");
                    tv_type_name.setSelected(true);
                } else {
                    tv_type_name.setText(types.get(i - 1).type_name);
                    tv_type_name.setSelected(false);
                }
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deselects the first types.size()+1 children of ll_type, so the chips
                        // must be that container's first children, in order.
                        for (int j = 0; j < types.size() + 1; j++) {
                            ll_type.getChildAt(j).<TextView>findViewById(R.id
                                    .tv_type_name).setSelected(false);
                        }
                        tv_type_name.setSelected(true);
                        environment_inspection_types.clear();
                        if (finalI != 0) {
                            environment_inspection_types.add(types.get(finalI - 1)
                                    .safety_environment_inspection_type_id);
                        }
                        // A new filter restarts paging so the reply replaces the current rows.
                        pageIndex = 1;
                        getDatas();

                    }
                });
                ll_type.addView(view);
            }
        }

    }

    private void bindListener() {
        xlv_safety.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of environmentInspections, so position 1 is index
                // 0. The check skips position 0 and any position past the last item.
                if (position > 0 && position < environmentInspections.size() + 1) {
                    // Both targets are started with TO_DETAIL, so a RESULT_OK from either one
                    // reloads the list from page 1.
                    if ("-1".equals(environmentInspections.get(position - 1).status)) {
                        Intent intent = new Intent(context, AddSafetyEnvironmentalActivity
                                .class);
                        intent.putExtra("safety_environment_inspection_id", environmentInspections
                                .get(position - 1).safety_environment_inspection_id);
                        startActivityForResult(intent, TO_DETAIL);
                    } else {
                        Intent intent = new Intent(context, SafetyEnvironmentalDetailActivity.class);
                        intent.putExtra("safety_environment_inspection_id", environmentInspections
                                .get(position - 1).safety_environment_inspection_id);
                        startActivityForResult(intent, TO_DETAIL);
                    }


                }

            }
        });

        xlv_safety.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                pageIndex = 1;
                getDatas();
            }

            @Override
            public void onLoadMore() {
                // Uses the server's curPage, not the local pageIndex: with curPage 2 and totalPage
                // 5 it asks for page 3. Before any successful reply, or on the last page, it only
                // ends the loading indicators.
                if (getjtSafetyEnvironmentInspections != null && getjtSafetyEnvironmentInspections.totalPage > getjtSafetyEnvironmentInspections
                        .curPage) {
                    pageIndex = getjtSafetyEnvironmentInspections.curPage + 1;
                    getDatas();
                } else {
                    xlv_safety.stopLoadMore();
                    xlv_safety.stopRefresh();

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for TO_DETAIL reloads from page 1; other request codes and cancelled
        // results are ignored here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TO_DETAIL:
                    pageIndex = 1;
                    getDatas();
                    break;
                default:
                    break;
            }
        }
    }

    private void getDatas() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getjtSafetyEnvironmentInspections;
        RequestParams params = new RequestParams();

        // The stored token is sent as the Authorization header value.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("status", status + "");
        params.addQueryStringParameter("is_all", myall + "");
        UtilLog.e("tag", internal_control + "safefragment");
        params.addQueryStringParameter("internal_control", internal_control + "");
        // The list is sent in its toString form, so a single id 7 goes out as "[7]". With no chip
        // filter the parameter is left out.
        if (environment_inspection_types != null && environment_inspection_types.size() > 0) {
            params.addQueryStringParameter("environment_inspection_types", environment_inspection_types + "");
        }

        // Captured so the callbacks can tell whether pageIndex has moved on since this request was
        // sent.
        final int requestPage = pageIndex;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new
                RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", responseInfo.result.toString());
                        // A reply for a page other than the one now wanted (a load-more overtaken by a
                        // refresh) is dropped; the newer request fills the list.
                        if (requestPage != pageIndex) {
                            return;
                        }
                        loadSuccess();
                        try {
                            // The reply is an envelope whose msg field is itself JSON, which
                            // JsonUtils.ToGson parses into the page object. getString throws
                            // JSONException if errcode or msg is missing, and the catch below
                            // handles that.
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                getjtSafetyEnvironmentInspections = JsonUtils.ToGson(msg,
                                        GetjtSafetyEnvironmentInspections.class);
                                // An empty page 1 shows the no-data state, while an empty later
                                // page leaves the existing rows as they are.
                                if (getjtSafetyEnvironmentInspections.environmentInspections ==
                                        null || getjtSafetyEnvironmentInspections
                                        .environmentInspections.size() <= 0) {
                                    if (pageIndex == 1) {
                                        loadNoData();
                                    } else {
                                        if (safeEnvironmentAdapter != null) {

                                            safeEnvironmentAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // Page 1 swaps in the server's list and a new adapter, which
                                    // also rereads the stored user id. Later pages append to the
                                    // list and refresh the same adapter.
                                    if (pageIndex == 1) {
                                        environmentInspections =
                                                getjtSafetyEnvironmentInspections
                                                        .environmentInspections;
                                        safeEnvironmentAdapter = new SafeEnvironmentAdapter();
                                        xlv_safety.setAdapter(safeEnvironmentAdapter);
                                    } else {
                                        environmentInspections.addAll
                                                (getjtSafetyEnvironmentInspections
                                                        .environmentInspections);
                                        safeEnvironmentAdapter.notifyDataSetChanged();
                                    }
                                    // Loading more stops once the row count reaches totalRecorder.
                                    // With 45 records and pageSize 20, page 3 brings the count to
                                    // 45 and disables it.
                                    if (getjtSafetyEnvironmentInspections.totalRecorder ==
                                            environmentInspections.size()) {
                                        xlv_safety.setPullLoadFinish();
                                    }
                                }

                            } else if (pageIndex == 1) {
                                if (environmentInspections != null) {
                                    environmentInspections.clear();
                                }
                                if (safeEnvironmentAdapter != null) {

                                    safeEnvironmentAdapter.notifyDataSetChanged();
                                }

                                loadNoData();
                            }
                            // Every path ends both indicators, because the request may have come
                            // from either a refresh or a load-more.
                            xlv_safety.stopLoadMore();
                            xlv_safety.stopRefresh();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error keeps the existing rows when it happens on a later
                            // page.
                            if (pageIndex == 1) {
                                loadNoData();
                            }
                            xlv_safety.stopLoadMore();
                            xlv_safety.stopRefresh();
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Applies the same stale-reply rule as onSuccess.
                        if (requestPage != pageIndex) {
                            return;
                        }
                        // Only a failed first page shows the no-network state; a failed later page
                        // keeps the rows already loaded.
                        if (pageIndex == 1) {
                            loadNonet();
                        }
                        xlv_safety.stopLoadMore();
                        xlv_safety.stopRefresh();

                    }
                });
    }

    private void bindViews() {
        xlv_safety = (XListView) view.findViewById(R.id.xlv_safety);
        ll_type = (LinearLayout) view.findViewById(R.id.ll_type);
    }

    private void fetchIntent() {
        // Requires the fragment to be created with an arguments Bundle; getInt falls back to 0
        // when internal_control or myall is absent.
        status = getArguments().getString("status");
        internal_control = getArguments().getInt("internal_control", 0);
        myall = getArguments().getInt("myall", 0);

    }

    /**
     * Renders environmentInspections rows into item_hidden_trouble views and recycles them through
     * ViewHolder.
     */
    private class SafeEnvironmentAdapter extends BaseAdapter {
        /**
         * Read once per adapter. Because each page-1 reply builds a new adapter, a refresh picks
         * up a changed user id.
         */
        private String local_user_id = SpUtils.getInstance(context).get("user_id", "");

        @Override
        public int getCount() {
            return environmentInspections.size();
        }

        @Override
        public Object getItem(int position) {
            return environmentInspections.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item id is 0, so rows are addressed by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_hidden_trouble, null);

                holder.tv_unit_name = (TextView) convertView
                        .findViewById(R.id.tv_unit_name);
                holder.tv_task_type = (TextView) convertView
                        .findViewById(R.id.tv_task_type);
                holder.tv_task_name = (TextView) convertView
                        .findViewById(R.id.tv_task_name);
                holder.tv_user_name = (TextView) convertView
                        .findViewById(R.id.tv_user_name);

                holder.tv_task_time = (TextView) convertView
                        .findViewById(R.id.tv_task_time);
                holder.iv_my_task = (ImageView) convertView
                        .findViewById(R.id.iv_my_task);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_unit_name.setText(environmentInspections.get(position)
                    .originate_unit_name);
            holder.tv_task_type.setText(environmentInspections.get(position)
                    .type_name);
            holder.tv_task_name.setText(environmentInspections.get(position).title);
            holder.tv_user_name.setText(environmentInspections.get(position).duty_user_name);
            // Without originate_time the text is cleared, so a recycled row does not keep the
            // previous row's time.
            if (environmentInspections.get(position).originate_time != null) {
                holder.tv_task_time.setText("创建时间：" + TimeTools.parseTime(environmentInspections
                        .get(position).originate_time, TimeTools.ZI_YMD) + "");
            } else {
                holder.tv_task_time.setText("");
            }

            // iv_my_task marks rows whose current actor is this user: originate_user for status
            // -1, duty_user for 1 and 3, and change_user for 2. Every branch sets visibility
            // because a recycled view keeps the last row's state, and INVISIBLE keeps the icon's
            // space in the layout. equals on local_user_id returns false when the compared field
            // is null.
            if ("-1".equals(environmentInspections.get(position).status)) {//创建
                if (local_user_id.equals(environmentInspections.get(position).originate_user)) {
                    holder.iv_my_task.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_my_task.setVisibility(View.INVISIBLE);

                }
            } else if ("1".equals(environmentInspections.get(position).status)) {//派发
                if (local_user_id.equals(environmentInspections.get(position).duty_user)) {
                    holder.iv_my_task.setVisibility(View.VISIBLE);
                } else {

                    holder.iv_my_task.setVisibility(View.INVISIBLE);
                }
            } else if ("2".equals(environmentInspections.get(position).status)) {//修改
                if (local_user_id.equals(environmentInspections.get(position).change_user)) {
                    holder.iv_my_task.setVisibility(View.VISIBLE);
                } else {

                    holder.iv_my_task.setVisibility(View.INVISIBLE);
                }
            } else if ("3".equals(environmentInspections.get(position).status)) {//提交

                if (local_user_id.equals(environmentInspections.get(position).duty_user)) {
                    holder.iv_my_task.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_my_task.setVisibility(View.INVISIBLE);
                }
            } else if ("4".equals(environmentInspections.get(position).status)) {//整改
                holder.iv_my_task.setVisibility(View.INVISIBLE);
            } else if ("5".equals(environmentInspections.get(position).status)) {//已完成
                holder.iv_my_task.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_my_task.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }


        /**
         * Caches each row's child views via setTag, so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            public TextView tv_unit_name;
            public TextView    tv_task_type;
            public TextView    tv_task_name;
            public TextView    tv_user_name;
            public TextView    tv_task_time;
            public ImageView   iv_my_task;
        }
    }
}
