/*
 * Shows a paged, pull-to-refresh list of daily inspection records fetched with an HTTP GET, with a
 * row of type chips (built by setTypes) that filter it. getDatas builds its query from shared
 * state: pageIndex, the selected type ids, and status, internal_control and myall read from the
 * fragment arguments. onResume, pull-to-refresh, a chip tap and a RESULT_OK from a child screen
 * all reset pageIndex to 1 and refetch, while load-more advances from the server's last curPage. A
 * first-page reply replaces the list and the adapter; later pages append to it. Tapping a row
 * opens an editor for status "-1" and a detail screen otherwise.
 */
package com.mellania.ejianli.ui.qualitymanager.dailyinspection;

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

public class DailyListFragment extends BaseFragment {

    private View view;
    /**
     * One-based page to request. The network callbacks compare it with the page they asked for, so
     * it must only change right before a new getDatas call.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private SafeEnvironmentAdapter safeEnvironmentAdapter;
    /**
     * Last page reply that parsed successfully, or null before the first one. onLoadMore reads its
     * curPage and totalPage to choose the next page.
     */
    private GetjtSafetyEnvironmentInspections getjtSafetyEnvironmentInspections;
    /**
     * Backing list of the adapter. On page 1 it is replaced by the server's own list object, not
     * copied into; later pages append to it.
     */
    private List<GetjtSafetyEnvironmentInspections.EnvironmentInspection> environmentInspections = new ArrayList<>();
    private XListView xlv_safety;
    private LinearLayout ll_type;
    private String status;
    /**
     * Request code shared by the editor and the detail screen, so a RESULT_OK from either reloads
     * the list.
     */
    private final int TO_DETAIL = 2;
    /**
     * Type ids used as a filter. It holds at most one id, and an empty list means all types.
     */
    private List<String> environment_inspection_types = new ArrayList<>();
    private int internal_control;
    /**
     * Sent to the server as is_all. It defaults to 0 when the argument is absent.
     */
    private int myall = 0;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_daily_list, R.id.ll_type, R.id.xlv_base);
        // bindViews must run before bindListener, because the listeners are attached to
        // xlv_safety, which bindViews looks up.
        fetchIntent();
        bindViews();
        bindListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to page 1 makes every return to the fragment reload from the start, replacing
        // rather than appending.
        pageIndex = 1;
        getDatas();
    }

    /**
     * Adds types.size()+1 chips to ll_type: index 0 is the all-types chip ("全部"), selected at
     * first, and index i shows types[i-1]; for example, 3 types give 4 chips. A null or empty list
     * adds nothing. ll_type must already be bound, so this must be called after initView, and the
     * click handler expects these chips to be ll_type's children 0 to types.size().
     */
    public void setTypes(final List<GetjtSafetyEnvironmentType.TypeInfo> types) {
        if (types != null && types.size() > 0) {
            for (int i = 0; i < types.size() + 1; i++) {
                View view = View.inflate(context, R.layout.item_hidden_trouble_type_fragment, null);
                final TextView tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
                if (i == 0) {
                    tv_type_name.setText("全部");
                    tv_type_name.setSelected(true);
                } else {
                    tv_type_name.setText(types.get(i - 1).type_name);
                    tv_type_name.setSelected(false);
                }
                // A final copy of the loop index so that each chip's click handler keeps its own
                // position.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every chip is deselected by child index before the tapped one is
                        // selected, so exactly one chip stays highlighted.
                        for (int j = 0; j < types.size() + 1; j++) {
                            ll_type.getChildAt(j).findViewById(R.id.tv_type_name).setSelected(false);
                        }
                        tv_type_name.setSelected(true);
                        environment_inspection_types.clear();
                        // Chip 0 leaves the filter empty, meaning all types; any other chip puts
                        // in only the id of its type.
                        if (finalI != 0) {
                            environment_inspection_types.add(types.get(finalI - 1).safety_environment_inspection_type_id);

                        }
                        // A new filter changes the result set, so paging restarts from the first
                        // page.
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
                // List positions are offset by one from the records: position 1 maps to record 0.
                // Position 0 and any position past the last record are ignored.
                if (position > 0 && position < environmentInspections.size() + 1) {
                    // Records with status "-1" open the editor and all others open the read-only
                    // detail screen. Both receive the record id and TO_DETAIL, so returning with
                    // RESULT_OK triggers a reload.
                    if ("-1".equals(environmentInspections.get(position - 1).status)) {
                        //编辑页面
                        Intent intent = new Intent(context, AddDailyinspectionActivity.class);
                        intent.putExtra("safety_environment_inspection_id", environmentInspections.get(position - 1).safety_environment_inspection_id);
                        startActivityForResult(intent, TO_DETAIL);
                    } else {
                        Intent intent = new Intent(context, DailyInspectionDetailActivity.class);
                        intent.putExtra("safety_environment_inspection_id", environmentInspections.get(position - 1).safety_environment_inspection_id);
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
                // The next page number comes from the server's curPage, not from the local
                // pageIndex.
                if (getjtSafetyEnvironmentInspections != null && getjtSafetyEnvironmentInspections.totalPage > getjtSafetyEnvironmentInspections.curPage) {
                    pageIndex = getjtSafetyEnvironmentInspections.curPage + 1;
                    getDatas();
                } else {
                    // There is either no reply yet or no page left (for example, curPage 5 of
                    // totalPage 5), so only the loading indicators are stopped.
                    xlv_safety.stopLoadMore();
                    xlv_safety.stopRefresh();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; a cancelled child screen leaves the list and its
        // scroll position as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TO_DETAIL:
                    pageIndex = 1;
                    getDatas();
                    break;
            }
        }
    }

    /**
     * Sends one GET for pageIndex, with the stored token as the Authorization header. The reply
     * handler then chooses between replacing and appending by comparing the page with 1.
     */
    private void getDatas() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getjtQualityDailys;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        params.addQueryStringParameter("status", "" + status);
        params.addQueryStringParameter("is_all", "" + myall);
        UtilLog.e("tag", internal_control + "safefragment");
        params.addQueryStringParameter("internal_control", "" + internal_control);
        // The list is sent through List.toString, so a single id x goes out as "[x]". The
        // parameter is left out entirely when no type is selected.
        if (environment_inspection_types != null && environment_inspection_types.size() > 0) {
            params.addQueryStringParameter("environment_inspection_types", "" + environment_inspection_types);
        }

        // Snapshot of the page this request asks for, compared in both callbacks with the page
        // wanted when the reply arrives.
        final int requestPage = pageIndex;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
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
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The reply counts as a success only when errcode is the string "200". In that
                    // case msg holds the page JSON that JsonUtils turns into the response bean.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        getjtSafetyEnvironmentInspections = JsonUtils.ToGson(msg, GetjtSafetyEnvironmentInspections.class);
                        if (getjtSafetyEnvironmentInspections.environmentInspections != null && getjtSafetyEnvironmentInspections.environmentInspections.size() > 0) {
                            // Page 1 installs a new adapter over the fresh list, which also resets
                            // the scroll position. Later pages append to the list and only notify
                            // the existing adapter.
                            if (pageIndex == 1) {
                                environmentInspections = getjtSafetyEnvironmentInspections.environmentInspections;
                                safeEnvironmentAdapter = new SafeEnvironmentAdapter();
                                xlv_safety.setAdapter(safeEnvironmentAdapter);
                            } else {
                                environmentInspections.addAll(getjtSafetyEnvironmentInspections.environmentInspections);
                                safeEnvironmentAdapter.notifyDataSetChanged();
                            }
                            // Load-more is closed once the rows held match the server's total. For
                            // example, with totalRecorder 45 and pageSize 20, the sizes go 20, 40,
                            // 45, and the list closes after page 3.
                            if (getjtSafetyEnvironmentInspections.totalRecorder == environmentInspections.size()) {
                                xlv_safety.setPullLoadFinish();
                            }
                        } else {
                            // An empty first page shows the no-data state. An empty later page
                            // keeps the rows already shown.
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                if (safeEnvironmentAdapter != null) {
                                    safeEnvironmentAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        // A non-200 reply clears the list and shows no-data only on page 1; on
                        // later pages the rows already loaded stay.
                        if (pageIndex == 1) {
                            if (environmentInspections != null) {
                                environmentInspections.clear();
                            }
                            if (safeEnvironmentAdapter != null) {
                                safeEnvironmentAdapter.notifyDataSetChanged();
                            }
                            loadNoData();
                        }
                    }
                    // Both indicators are stopped whichever branch ran, since the same call may
                    // have come from a refresh or from a load-more.
                    xlv_safety.stopLoadMore();
                    xlv_safety.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is treated like an empty one: the no-data state on page 1,
                    // the current rows kept otherwise.
                    if (pageIndex == 1) {
                        loadNoData();
                    }
                    xlv_safety.stopLoadMore();
                    xlv_safety.stopRefresh();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Stale failures are dropped the same way as stale successes. A failure on page 1
                // shows the network-error state, while on later pages the rows already loaded
                // stay.
                if (requestPage != pageIndex) {
                    return;
                }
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
        // getArguments must not be null here. status has no default and is sent as it is.
        status = getArguments().getString("status");
        internal_control = getArguments().getInt("internal_control", 0);
        myall = getArguments().getInt("myall", 0);
    }


    private class SafeEnvironmentAdapter extends BaseAdapter {
        /**
         * The user id is read once, when the adapter is created; a new adapter is created on each
         * first-page load. It defaults to "", which never matches a record's user field unless
         * that field is also "".
         */
        private String local_user_id = SpUtils.getInstance(context).get("user_id", "");

        @Override
        public int getCount() {
            return environmentInspections.size();
        }

        @Override
        public Object getItem(int i) {
            return environmentInspections.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row clicks work by position, so the constant id is never used to find a record.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows reuse the child views cached in their ViewHolder tag instead of
            // looking them up again.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_dail_list_fragment, null);
                holder.tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
                holder.tv_task_type = (TextView) view.findViewById(R.id.tv_task_type);
                holder.tv_task_name = (TextView) view.findViewById(R.id.tv_task_name);
                holder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
                holder.tv_task_time = (TextView) view.findViewById(R.id.tv_task_time);
                holder.iv_my_task = (ImageView) view.findViewById(R.id.iv_my_task);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_unit_name.setText(environmentInspections.get(i).originate_unit_name);
            holder.tv_task_type.setText(environmentInspections.get(i).type_name);
            holder.tv_task_name.setText(environmentInspections.get(i).title);
            holder.tv_user_name.setText(environmentInspections.get(i).duty_user_name);
            // A missing creation time blanks the field so that a recycled row does not show a
            // previous record's time.
            if (environmentInspections.get(i).originate_time != null) {
                holder.tv_task_time.setText("创建时间：" + TimeTools.parseTime(environmentInspections.get(i).originate_time, TimeTools.ZI_YMD));
            } else {
                holder.tv_task_time.setText("");
            }
            // The marker shows only when the signed-in user is the person the status points to:
            // originate_user for -1, duty_user for 1 and 3, change_user for 2. Statuses 4 and 5
            // and any others hide it. Every branch sets the visibility because rows are recycled,
            // and INVISIBLE keeps the row's layout space.
            if ("-1".equals(environmentInspections.get(i).status)) {
                if (local_user_id.equals(environmentInspections.get(i).originate_user)) {
                    holder.iv_my_task.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_my_task.setVisibility(View.INVISIBLE);
                }
            } else if ("1".equals(environmentInspections.get(i).status)) {
                if (local_user_id.equals(environmentInspections.get(i).duty_user)) {
                    holder.iv_my_task.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_my_task.setVisibility(View.INVISIBLE);
                }
            } else if ("2".equals(environmentInspections.get(i).status)) {
                if (local_user_id.equals(environmentInspections.get(i).change_user)) {
                    holder.iv_my_task.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_my_task.setVisibility(View.INVISIBLE);
                }
            } else if ("3".equals(environmentInspections.get(i).status)) {
                if (local_user_id.equals(environmentInspections.get(i).duty_user)) {
                    holder.iv_my_task.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_my_task.setVisibility(View.INVISIBLE);
                }
            } else if ("4".equals(environmentInspections.get(i).status)) {
                holder.iv_my_task.setVisibility(View.INVISIBLE);
            } else if ("5".equals(environmentInspections.get(i).status)) {
                holder.iv_my_task.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_my_task.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        /**
         * Holds the six child views of one row, stored on the row with setTag.
         */
        class ViewHolder {
            public TextView tv_unit_name;
            public TextView tv_task_type;
            public TextView tv_task_name;
            public TextView tv_user_name;
            public TextView tv_task_time;
            public ImageView iv_my_task;
        }
    }
}
