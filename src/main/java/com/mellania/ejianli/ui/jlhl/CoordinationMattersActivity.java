/*
 * Shows the coordination items of one project group as a paged list and opens a detail screen when
 * a row is tapped. Items are fetched from the server 20 at a time, using the stored token. The
 * shared list data drives everything: its size picks the next page in getData, the adapter renders
 * it, and the click handler indexes into it. onResume, onRefresh and onLoadMore all lead to
 * getData, whose callback either replaces data for page 1 or appends to it. onCreate must run
 * fetchIntent and bindViews before bindListener, because the listeners and requests need the
 * token, the group id and the list view.
 */
package com.mellania.ejianli.ui.jlhl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.base.project.NegotiateDetail;
import com.mellania.ejianli.bean.NegotiateListInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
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
 * 协调事宜列表
 */
public class CoordinationMattersActivity extends BaseActivity implements XListView.IXListViewListener {


    /**
     * Pull-to-refresh and load-more list whose refresh and load-more events come back to onRefresh
     * and onLoadMore.
     */
    private XListView xlv_coordination;
    private NegotiateAdapter negotiateAdapter;
    private String token;
    private String project_group_id;
    /**
     * Page number of the latest request, kept so the response callback can tell a first page
     * (replace) from a later one (append).
     */
    private int pageIndex;

    /**
     * Items gathered across pages; the size of this list is the only page cursor, so anything that
     * changes it also changes which page is requested next.
     */
    private List<NegotiateListInfo.MsgEntity.CoordinationsEntity> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_coordination_matters);
        setBaseTitle("协调事宜");
        fetchIntent();
        bindViews();
        bindListener();
    }

    /**
     * Runs on first display and on every return to this screen. A request is sent only when the
     * held items fill whole pages, and its page follows from the current size of data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (data.size() % 20 == 0) {
            getData();
        }
    }

    private void getData() {
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        // Integer division turns the item count into the next page: 0 items gives page 1, 20 gives
        // page 2, and 25 also gives page 2.
        pageIndex = data.size() / 20 + 1;
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", "20");

        // The progress dialog is shown before sending and dismissed in both the failure and the
        // success callback.
        Dialog dialog = Util.createProgressDialog(context, "正在请求数据...");

        dialog.show();

        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPhoneCoordinations, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On failure data stays as it was; only the dialog and the list's loading
                // indicators are cleared.
                Log.e("TAG", e.toString());
                dialog.dismiss();
                xlv_coordination.stopLoadMore();
                xlv_coordination.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A missing errcode key throws JSONException, which lands in the catch below
                    // with a parse-failure toast.
                    String errcode = jsonObject.getString("errcode");

                    // Any other errcode leaves data unchanged and falls through to stopping the
                    // indicators.
                    if (errcode.equals("200")) {
                        NegotiateListInfo negotiateListInfo = JsonUtils.ToGson(responseInfo.result, NegotiateListInfo.class);
                        if (negotiateListInfo.getMsg().getCoordinations() != null) {
                            // Page 1 replaces the list and attaches a new adapter; later pages
                            // append to data and notify the existing adapter.
                            if (pageIndex == 1) {
                                data.clear();
                                data.addAll(negotiateListInfo.getMsg().getCoordinations());
                                negotiateAdapter = new NegotiateAdapter();
                                xlv_coordination.setAdapter(negotiateAdapter);

                            } else {
                                data.addAll(negotiateListInfo.getMsg().getCoordinations());
                                negotiateAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than 20 items is taken as the last one, so
                            // pull-to-load is switched off; a full page of exactly 20 leaves it
                            // on.
                            if (negotiateListInfo.getMsg().getCoordinations().size() < 20) {
                                xlv_coordination.setPullLoadFinish();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "没有数据，请返回", Toast.LENGTH_SHORT).show();
                        }
                    }
                    xlv_coordination.stopLoadMore();
                    xlv_coordination.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                    xlv_coordination.stopLoadMore();
                    xlv_coordination.stopRefresh();
                }


            }
        });
    }

    private void bindListener() {
        xlv_coordination.setXListViewListener(this);
        xlv_coordination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, NegotiateDetail.class);
                // Tap positions are one higher than data indices, so position 1 opens data.get(0);
                // the item's coordination_id is passed as negotiateId.
                intent.putExtra("negotiateId", data.get(position - 1).getCoordination_id());
                startActivity(intent);
            }
        });
    }

    private void bindViews() {
        xlv_coordination = (XListView) findViewById(R.id.xlv_coordination);
    }

    private void fetchIntent() {

        // Token saved in shared preferences, null if absent, and sent as the Authorization header
        // on each request.
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        project_group_id = getIntent().getStringExtra("project_group_id");
    }

    @Override
    public void onRefresh() {

        // Emptying data first makes getData compute page 1, so the response replaces the list
        // instead of appending to it.
        data.clear();
        if (negotiateAdapter != null) {
            negotiateAdapter.notifyDataSetChanged();
        }
        getData();

    }

    /**
     * 适配器
     */
    private class NegotiateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_negotitatelist_info, null);

                holder.tv_title_negotiate = (TextView) convertView.findViewById(R.id.tv_negotiate_title_list);
                holder.tv_content_negotiate = (TextView) convertView.findViewById(R.id.tv_negotiate_content_list);
                holder.tv_time_negotiate = (TextView) convertView.findViewById(R.id.tv_negotiate_time_list);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_title_negotiate.setText(data.get(position).getTitle());
            holder.tv_content_negotiate.setText(data.get(position).getSummary());
            String time = data.get(position).getStart_time();
            // Only a non-null start_time is formatted with TimeTools into the ZI_YMD pattern.
            if (time != null) {
                holder.tv_time_negotiate.setText(TimeTools.parseTime(time, TimeTools.ZI_YMD));
            }

            return convertView;
        }

        class ViewHolder {
            public TextView tv_title_negotiate;
            public TextView tv_content_negotiate;
            public TextView tv_time_negotiate;
        }
    }


    @Override
    public void onLoadMore() {
        // The next page comes from the current item count; for example, 40 held items request page
        // 3.
        getData();
    }
}
