/*
 * Shows a paged, pull-to-refresh list of safety-danger records that match the search filters
 * passed in the launching Intent, and opens a detail screen for a tapped row. onCreate copies the
 * filters into fields, finds the XListView, wires its listeners and then requests page 1. A
 * refresh resets pageIndex to 1, and load-more asks for curPage + 1 only while the last parsed
 * response reports more pages. Each response either replaces the shared dangers list (page 1, with
 * a new adapter) or appends to it, and the inner adapter draws rows from that same field.
 */
package com.mellania.ejianli.ui.jintai.hiddentrouble;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetjtSafetyDangers;
import com.mellania.ejianli.ui.BaseActivity;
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

/**
 * 隐患搜索结果列表
 */
public class HiddenTroubleResultActivity extends BaseActivity {


    private XListView xlv_hidden_trouble;
    private HiddenTroubleAdapter hiddenTroubleAdapter;
    /**
     * One-based page number sent with every request; it also decides whether a response replaces
     * the rows (1) or is appended to them.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * The last successfully parsed response, or null before the first one; onLoadMore reads
     * curPage and totalPage from it to pick the next page.
     */
    private GetjtSafetyDangers getjtSafetyDangers;
    /**
     * Request code passed when the detail screen is started.
     */
    private final int TO_DETAIL = 2;
    /**
     * Rows shown by the adapter. On page 1 this field is pointed at the response's own list, and
     * later pages are appended to that list.
     */
    private List<GetjtSafetyDangers.Danger> dangers = new ArrayList<>();
    private String time_type;
    private String start_time;
    private String end_time;
    private String unit_name;
    private String Keyword;
    /**
     * Replaced in fetchIntent by the serializable extra, so it can be null when no extra was sent;
     * getDatas checks for that.
     */
    private List<String> danger_types = new ArrayList<>();
    private String is_danger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the filters must be read before the first request, and the view must be
        // found before listeners and list flags are set on it.
        setViewTitleAndLoad(R.layout.base_xlistview);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getDatas();
    }

    private void bindListener() {
        xlv_hidden_trouble.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HiddenTroubleDetailActivity.class);
                // List positions are one ahead of dangers indices, so position 1 opens
                // dangers.get(0).
                intent.putExtra("safety_danger_id", dangers.get(position - 1).safety_danger_id);
                startActivityForResult(intent,TO_DETAIL);
            }
        });


        xlv_hidden_trouble.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getDatas();
            }

            @Override
            public void onLoadMore() {

                // With curPage 2 and totalPage 3, the next request is page 3; with curPage equal
                // to totalPage, or no response yet, only the spinners are stopped.
                if (getjtSafetyDangers != null && getjtSafetyDangers.totalPage > getjtSafetyDangers.curPage) {

                    pageIndex = getjtSafetyDangers.curPage + 1;
                    getDatas();

                } else {
                    xlv_hidden_trouble.stopLoadMore();
                    xlv_hidden_trouble.stopRefresh();
                }
            }
        });

    }


    /**
     * 获取列表信息
     */
    private void getDatas() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getjtSafetyDangers;

        RequestParams params = new RequestParams();
        // The token is null if none has been stored, and it is still sent as the header value.
        params.addHeader("Authorization", token);

        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");

        // Only filters that were supplied are added to the query; absent ones leave the parameter
        // out entirely.
        if (time_type != null) {
            params.addQueryStringParameter("time_type", "" + time_type);
        }
        if (start_time != null) {
            params.addQueryStringParameter("start_time", "" + start_time);
        }
        if (end_time != null) {
            params.addQueryStringParameter("end_time", "" + end_time);

        }

        if (unit_name != null) {
            params.addQueryStringParameter("unit_name", "" + unit_name);

        }
        if (Keyword != null) {
            params.addQueryStringParameter("Keyword", "" + Keyword);

        }
        if (danger_types != null && danger_types.size()>0) {
            // The list is sent as its toString text, which for standard Java lists looks like "[a,
            // b]".
            params.addQueryStringParameter("danger_types", "" + danger_types);

        }
        if (is_danger != null) {
            params.addQueryStringParameter("is_danger", "" + is_danger);
        }
        UtilLog.e("tag",start_time+"--"+end_time);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                UtilLog.e("tag", responseInfo.result.toString());

                // Called before parsing, so it runs even when the body then fails to parse or
                // carries an error code.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as text, and msg holds a second JSON document that Gson
                    // turns into the response bean.
                    if (errcode.equals("200")) {

                        getjtSafetyDangers = JsonUtils.ToGson(msg, GetjtSafetyDangers.class);

                        if (getjtSafetyDangers.dangers != null && getjtSafetyDangers.dangers.size() > 0) {

                            // A first page drops all earlier rows by swapping the list and
                            // installing a fresh adapter; later pages grow the same list and only
                            // notify.
                            if (pageIndex == 1) {
                                dangers = getjtSafetyDangers.dangers;
                                hiddenTroubleAdapter = new HiddenTroubleAdapter();
                                xlv_hidden_trouble.setAdapter(hiddenTroubleAdapter);

                            } else {

                                dangers.addAll(getjtSafetyDangers.dangers);
                                hiddenTroubleAdapter.notifyDataSetChanged();
                            }

                            // Stops further pull-loading once every record is held; for example,
                            // 45 records at 20 per page reach 45 after page 3.
                            if (getjtSafetyDangers.totalRecorder == dangers.size()) {

                                xlv_hidden_trouble.setPullLoadFinish();
                            }
                        } else {
                            // An empty first page shows the no-data state, while an empty later
                            // page leaves the rows already shown.
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                if (hiddenTroubleAdapter != null) {
                                    hiddenTroubleAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        // A non-200 code empties the list and shows no-data only for page 1; a
                        // failed later page keeps its rows.
                        if (pageIndex == 1) {
                            if (dangers != null) {
                                dangers.clear();
                            }
                            if (hiddenTroubleAdapter != null) {
                                hiddenTroubleAdapter.notifyDataSetChanged();
                            }
                            loadNoData();
                        }
                    }
                    xlv_hidden_trouble.stopLoadMore();
                    xlv_hidden_trouble.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error, only a first-page request switches the screen to no-data.
                    if (pageIndex == 1) {
                        loadNoData();
                    }
                    xlv_hidden_trouble.stopLoadMore();
                    xlv_hidden_trouble.stopRefresh();
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure shows the no-network state only for the first page, so rows
                // already loaded stay visible after a failed load-more.
                if (pageIndex == 1) {
                    loadNonet();
                }
                xlv_hidden_trouble.stopLoadMore();
                xlv_hidden_trouble.stopRefresh();
            }
        });
    }

    private void initData() {
        setBaseTitle("搜索详情");
        xlv_hidden_trouble.setPullLoadEnable(true);
        xlv_hidden_trouble.setPullRefreshEnable(true);
    }

    private void bindViews() {
        xlv_hidden_trouble = (XListView) findViewById(R.id.xlv_base);
    }

    private void fetchIntent() {
        time_type = getIntent().getStringExtra("time_type");
        start_time = getIntent().getStringExtra("start_time");
        end_time = getIntent().getStringExtra("end_time");
        unit_name = getIntent().getStringExtra("unit_name");
        Keyword = getIntent().getStringExtra("Keyword");
        is_danger = getIntent().getStringExtra("is_danger");
        danger_types = (List<String>) getIntent().getSerializableExtra("danger_types");

    }


    /**
     * Reads the outer dangers field on each call, so it keeps working after onSuccess points that
     * field at a new list.
     */
    private class HiddenTroubleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dangers.size();
        }

        @Override
        public Object getItem(int position) {
            return dangers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item id is 0; the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the row's text views only for a new row, and recycled rows reuse
            // the holder stored in the tag.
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
            holder.tv_unit_name.setText(dangers.get(position).originate_unit_name);
            holder.tv_task_type.setText(dangers.get(position).type_name);
            holder.tv_task_name.setText(dangers.get(position).title);
            holder.tv_user_name.setText(dangers.get(position).duty_user_name);
            // A missing time clears the text so a recycled row does not keep the previous record's
            // date.
            if (dangers.get(position).originate_time != null) {
                holder.tv_task_time.setText("创建时间：" + TimeTools.parseTime(dangers.get(position).originate_time, TimeTools.ZI_YMD));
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


}
