/*
 * Lists the top-level reference documents for the system named in the launching intent, and opens
 * the second level for a tapped entry. onCreate turns off both pull gestures, reads the system
 * extra and sends one authorized GET request for level 1. A successful response's msg field is
 * parsed into the reference list, which becomes the adapter's data. A row click starts the detail
 * screen with that entry's id and name and the same system value, and these are what the detail
 * screen requests with.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.ReferenceDataInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：ReferenceDataActivity
 * 描述：参考资料
 */
public class ReferenceDataActivity extends BaseActivity {
    /**
     * Read from the intent before the request and passed on unchanged to the detail screen.
     */
    String system;
    List<ReferenceDataInfo.ReferencesBean> list;
    private XListView xlv_reference;
    private ReferenceDataAdapter referenceDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_reference_data);

        setBaseTitle("规程规范");
        xlv_reference = (XListView) findViewById(R.id.xlv_reference);
        // With both pull gestures off, the list is filled only by the single request in getDetail.
        xlv_reference.setPullLoadEnable(false);
        xlv_reference.setPullRefreshEnable(false);
        fetchIntent();
        getDetail();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        system = intent.getStringExtra("system");
    }

    private void getDetail() {
        // The success and empty paths below replace this loading state.
        loadStart();
        Util.createProgressDialog(context, null);
        // The stored login token goes into the Authorization header; the default is null when none
        // was saved.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getReferences;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("system", system);
        // Level 1 asks for top-level entries; the detail screen sends level 2 together with a
        // parent id.
        params.addQueryStringParameter("level", "1");
        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "返回错误" + s);
                loadNoData();
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    // msg is read as text and handed to Gson, so it must hold the JSON of the
                    // references object; when msg is a nested object, org.json returns its JSON
                    // text here.
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {//成功
                        ReferenceDataInfo referenceDataInfo = JsonUtils.ToGson(msg, ReferenceDataInfo.class);
                        list = referenceDataInfo.getReferences();
                        // A null or empty list shows the no-data state instead of an empty
                        // adapter.
                        if (list != null && list.size() > 0) {
                            referenceDataAdapter = new ReferenceDataAdapter(list);
                            xlv_reference.setAdapter(referenceDataAdapter);
                            loadSuccess();
                        } else {
                            loadNoData();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body, or one missing errcode or msg, lands here with the no-data
                    // state and a parse-failure toast.
                    e.printStackTrace();
                    loadNoData();
                    Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Kept on each inflated row through setTag, so findViewById runs only once per row even as
     * rows are recycled.
     */
    static class ViewHolder {
        public TextView tv_reference_data;
        public RelativeLayout ll_reference_data;
    }

    /**
     * Wraps the response list without copying it; getItemId returns 0 for every row, so rows carry
     * no stable ids.
     */
    class ReferenceDataAdapter extends BaseAdapter {

        private List<ReferenceDataInfo.ReferencesBean> news;

        public ReferenceDataAdapter(List<ReferenceDataInfo.ReferencesBean> news) {
            this.news = news;
        }

        @Override
        public int getCount() {
            return news.size();
        }

        @Override
        public Object getItem(int position) {
            return news.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getApplicationContext(), R.layout.item_reference_data, null);
                holder.tv_reference_data = (TextView) view.findViewById(R.id.tv_reference_data);
                holder.ll_reference_data = (RelativeLayout) view.findViewById(R.id.ll_reference_data);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_reference_data.setText(news.get(position).getName());
            // The listener is set again on every bind, because a recycled row would otherwise keep
            // the position of the entry it showed before.
            holder.ll_reference_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReferenceDataActivity.this, ReferenceDataDetailActivity.class);
                    // These three extras are exactly what ReferenceDataDetailActivity reads in its
                    // fetchIntent.
                    intent.putExtra("parent_reference_id", news.get(position).getReference_id());
                    intent.putExtra("system", system);
                    intent.putExtra("name", news.get(position).getName());
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
