/*
 * Shows a paged, pull-to-refresh list of inspection records fetched from the server. The list is
 * filtered by the constructor_visible and inspection_status values from the fragment arguments
 * plus the project_group_id stored in preferences. initView reads the arguments and wires up the
 * list; after that, onResume, onRefresh, onReloadClick and onLoadMore all lead into getData, which
 * issues one GET for the current pageIndex. Its callback either replaces the list and adapter
 * (page 1) or appends to them (later pages), and it rolls pageIndex back when a later page fails.
 * Tapping a row opens TaskBaoyanEndActivity for that record's project_task_id.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.dailymanager.TaskBaoyanEndActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报验计划
 */
public class DataBaoyanTaskFragment extends BaseFragment implements
        XListView.IXListViewListener {

    private XListView xlv;
    /**
     * 1-based page number sent as pageIndex. Page 1 means a full reload and any higher value means
     * an append; it is decremented again whenever that append fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count reported by the last successful response; once pageIndex reaches it, pull-to-load
     * is switched off.
     */
    private int totalPage = 0;
    private View view;
    private RelativeLayout rl_content;
    /**
     * Rows currently shown: replaced wholesale by a page-1 response and extended by each later
     * page.
     */
    private List<RequestResult.Inspection> list = new ArrayList<RequestResult.Inspection>();
    private MyAdapter adapter;
    /**
     * Filter values copied from the fragment arguments and sent unchanged as query parameters on
     * every request.
     */
    private int constructor_visible;
    private int inspection_status;
    private RedPaperUtil redPaperUtil = new RedPaperUtil(context);

    @Override
    public View initView() {
        // The view must exist before bindViews looks up its children, and bindViews must run
        // before initDatas touches xlv, so this order is required.
        view = createViewLoad(R.layout.base_xlistview,
                0, R.id.rl_content);
        fetchIntent();
        bindViews();
        initDatas();
        return view;
    }

    /**
     * Requires the fragment to have been given arguments; a key that is absent reads as 0 through
     * Bundle.getInt.
     */
    private void fetchIntent() {
        Bundle bundle = getArguments();
        constructor_visible = bundle.getInt("constructor_visible");
        inspection_status = bundle.getInt("inspection_status");
    }

    private void initDatas() {
        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
        xlv.setXListViewListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment restarts from page 1 and re-enables pull-to-load, because
        // reaching the last page earlier may have switched it off.
        xlv.setPullLoadEnable(true);
        pageIndex = 1;
        getData();
    }

    private void bindViews() {
        xlv = (XListView) view.findViewById(R.id.xlv_base);
        rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private void getData() {
        // Only the first page goes through loadStart; load-more requests keep the existing list on
        // screen.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> hasMap = new HashMap<String, String>();
        // The saved token goes out as the Authorization header. project_group_id falls back to an
        // empty string when none is stored.
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The filters and paging values all travel as query-string parameters of a GET to
        // getGeneralInspections.
        String url = ConstantUtils.getGeneralInspections;
        params.addQueryStringParameter("constructor_visible",
                "" + constructor_visible);
        params.addQueryStringParameter("inspection_status", ""
                + inspection_status);
        String project_group_id = SpUtils.getInstance(context).getString(
                "project_group_id", "");
        params.addQueryStringParameter("project_group_id", ""
                + project_group_id);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    // 请求之前进行调用
                    public void onStart() {
                        super.onStart();
                    }

                    // 请求失败的时候进行调用，一般都进行toast提示
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        xlv.stopLoadMore();
                        xlv.stopRefresh();
                        // A failed first page leaves nothing to show, so the no-network state is
                        // used. A failed later page undoes the increment made in onLoadMore (for
                        // example 3 back to 2), so the next pull asks for page 3 again.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex--;
                            ToastUtils.shortgmsg(context, "加载更多失败");
                            xlv.stopLoadMore();
                        }
                    }

                    // 成功的时候进行调用
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("tag", responseInfo.result.toString());
                        xlv.stopLoadMore();
                        xlv.stopRefresh();
                        try {
                            // The response is an envelope: errcode is compared as the string
                            // "200", and msg holds the JSON text of the actual result, which is
                            // decoded into RequestResult.
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                RequestResult requestResult = JsonUtils.ToGson(msg, RequestResult.class);
                                totalPage = requestResult.totalPage;
                                // Page 1 replaces list and builds a new adapter over it; an empty
                                // or absent inspections list shows the no-data state instead.
                                if (pageIndex == 1) {
                                    // 设置数据和适配器
                                    loadSuccess();
                                    list = requestResult.inspections;
                                    if (list != null && list.size() != 0) {
                                        adapter = new MyAdapter(context, list);
                                        xlv.setAdapter(adapter);
                                    } else {
                                        loadNoData();
                                    }

                                } else {
                                    // Later pages append their rows to list and then tell the
                                    // adapter to redraw.
                                    list.addAll(requestResult.inspections);
                                    adapter.notifyDataSetChanged();
                                }
                                // With totalPage 3, loading page 3 or any page beyond it stops
                                // further pull-to-load until a refresh or resume turns it back on.
                                if (pageIndex >= totalPage) {
                                    xlv.setPullLoadFinish();
                                    xlv.setPullLoadEnable(false);
                                }
                            } else {
                                // A non-200 errcode is handled like a network failure, but the
                                // server's msg text is also shown as a toast.
                                if (pageIndex == 1) {
                                    loadNonet();
                                    ToastUtils.shortgmsg(context, msg);
                                } else {
                                    pageIndex--;
                                    ToastUtils.shortgmsg(context, msg);
                                    xlv.stopLoadMore();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse errors fall back the same way, again undoing the page
                            // increment when a later page was requested.
                            if (pageIndex == 1) {
                                loadNonet();
                            } else {
                                pageIndex--;
                            }
                        }
                    }

                });

    }

    @Override
    public void onRefresh() {
        // Starts over from page 1 and re-enables pull-to-load before fetching.
        pageIndex = 1;
        xlv.setPullLoadEnable(true);
        getData();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before fetching; every failure path in getData decrements it back.
        pageIndex++;
        getData();
        Log.e("tag", "加载更多正在进行");
    }

    // 结果对象
    class RequestResult implements Serializable {
        /**
         * Shape of the decoded msg payload. Field names must match the JSON keys for Gson, which
         * leaves a field null when its key is missing.
         */
        public int totalRecorder;
        public int totalPage;
        public int curPage;
        public List<Inspection> inspections;
        /**
         * One inspection row. speciaty_code_id selects the specialty label, inspection_time is
         * formatted through TimeTools.parseTimeYMDHM, and project_task_id is passed on when the
         * row is tapped.
         */
        class Inspection implements Serializable {
            public int speciaty_code_id;
            public String code_name;
            public String name;
            public String inspection_time;
            public String project_task_id;
        }
    }

    class MyAdapter extends BaseListAdapter<RequestResult.Inspection> {

        public MyAdapter(Context context, List<RequestResult.Inspection> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row inflates the layout and caches its TextViews in a
            // ViewHolder stored as the tag, while a reused row just reads that holder back.
            ViewHolder viewHolder;
            if (convertView==null){
                convertView = inflater.inflate(R.layout.item_data_baoyan_task_fragment, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name);
                viewHolder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                viewHolder.tv_baoyan_time = (TextView) convertView.findViewById(R.id.tv_baoyan_time);
                viewHolder.tv_zhuanye = (TextView) convertView.findViewById(R.id.tv_zhuanye);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final RequestResult.Inspection inspection = list.get(position);
            viewHolder.tv_code_name.setText(inspection.code_name);
            viewHolder.tv_task_name.setText(inspection.name);
            String parseTimeYMDHM = TimeTools.parseTimeYMDHM(inspection.inspection_time);
            viewHolder.tv_baoyan_time.setText("报验时间:" + parseTimeYMDHM);
            // Specialty code 0 hides the label, and codes 1 to 5 each set one fixed label; for
            // example, 2 shows 专业:水暖.
            if (inspection.speciaty_code_id == 0) {
                viewHolder.tv_zhuanye.setVisibility(View.GONE);
            } else {
                viewHolder.tv_zhuanye.setVisibility(View.VISIBLE);
                if (inspection.speciaty_code_id == 1) {
                    viewHolder.tv_zhuanye.setText("专业:土建");

                } else if (inspection.speciaty_code_id == 2) {
                    viewHolder.tv_zhuanye.setText("专业:水暖");

                } else if (inspection.speciaty_code_id == 3) {
                    viewHolder.tv_zhuanye.setText("专业:电气");

                } else if (inspection.speciaty_code_id == 4) {
                    viewHolder.tv_zhuanye.setText("专业:安全");

                } else if (inspection.speciaty_code_id == 5) {
                    viewHolder.tv_zhuanye.setText("专业:计量");
                }
            }

            // The listener is attached again on each bind, so a recycled row opens the record it
            // currently shows; the id is sent as a String extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TaskBaoyanEndActivity.class);
                    intent.putExtra("project_task_id", "" + inspection.project_task_id);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView tv_code_name;
            private TextView tv_task_name;
            private TextView tv_baoyan_time;
            private TextView tv_zhuanye;

        }

    }
}
