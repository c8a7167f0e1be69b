/*
 * Shows the document-standard catalogue for the "system" extra. Each row shows a title, an image
 * and a nested list of child entries, and tapping a child that has a mime value opens it with a
 * VIEW intent. onCreate attaches an adapter over the empty dataList before reading extras and
 * requesting data. A successful reply replaces dataList and notifies the adapter, which reads the
 * field directly, and every row shares one BitmapUtils built in onCreate.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.StandardDataBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.BitmapUtils;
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

public class StandardDataActivity extends BaseActivity {
    private ListView listView;
    private String system;
    private List<StandardDataBean.CatalogueBean> dataList = new ArrayList<>();
    private StandardDataAdapter mDataAdapter;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewTitleAndLoad(R.layout.base_listview);
        setBaseTitle("资料标准");
        listView = (ListView) findViewById(R.id.lv_base_listview);
        listView.setDividerHeight(0);
        mDataAdapter = new StandardDataAdapter();
        listView.setAdapter(mDataAdapter);
        // Built once before the request, so it exists by the time getView first uses it.
        bitmapUtils = new BitmapUtils(getApplicationContext());
        //默认图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.standard_normal);
        fetchIntent();
        getData();
    }

    private void fetchIntent() {
        system = getIntent().getStringExtra("system");
        token = SpUtils.getInstance(context).get("token", null);
    }

    private void getData() {
        // The system value is appended as a path segment; a missing extra is appended as the text
        // "null" by string concatenation.
        String url = ConstantUtils.getDocGuide + "/" + system;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getDocGuide", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    Log.e("TAG", jsonObject.toString());
                    // On "200", msg is parsed as the payload; a catalogue that is null or empty
                    // shows the no-data state and leaves the list unchanged.
                    if (errcode.equals("200")) {
                        StandardDataBean data = JsonUtils.ToGson(msg, StandardDataBean.class);
                        if (data.catalogue != null && data.catalogue.size() > 0) {
                            // The adapter reads dataList on every call, so reassigning the field
                            // and then notifying is enough to show the new rows.
                            dataList = data.catalogue;
                            mDataAdapter.notifyDataSetChanged();
                        } else {
                            loadNoData();
                        }
                    } else {
                        // Any other errcode shows the no-net state, without a toast.
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("getDocGuide", msg);
                loadNonet();
            }
        });
    }

    class StandardDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.standard_list_item, null);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.image_view = (ImageView) convertView.findViewById(R.id.image_view);
                holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_title.setText(dataList.get(position).name);
            // The catalogue's mime value is used as the row image URL, and standard_normal is
            // shown if loading fails.
            bitmapUtils.display(holder.image_view, dataList.get(position).mime);

            if (dataList.get(position).childe != null && dataList.get(position).childe.size() > 0) {
                setChildData(holder.ll_child, position);
            } else {
                // 复用的条目可能还留着上一项的子项
                holder.ll_child.removeAllViews();
            }
            return convertView;
        }
    }

    private BitmapUtils bitmapUtils;

    private void setChildData(LinearLayout ll_child, int position) {
        // Clears first because a recycled row still holds its former children; a row that had 3
        // reused for one with 2 would otherwise show 5.
        ll_child.removeAllViews();
        final List<StandardDataBean.CatalogueBean.ChildeBean> childList = dataList.get(position).childe;
        for (int i = 0; i < childList.size(); i++) {
            View childView = View.inflate(StandardDataActivity.this, R.layout.item_content_text, null);
            TextView tv_content = (TextView) childView.findViewById(R.id.tv_content);
            tv_content.setText(childList.get(i).name);
            // Copied into a final local per child so each listener opens its own entry rather than
            // the last one in the loop.
            final String mine = childList.get(i).mime;
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty mime cannot be opened, so only a toast is shown.
                    if (TextUtils.isEmpty(mine)) {
                        Toast.makeText(StandardDataActivity.this, "暂无文件！", Toast.LENGTH_SHORT).show();
                    } else {
                        //打开浏览器
                        String str = "" + mine;
                        Intent intent = new Intent();
                        // This action string is the same as Intent.ACTION_VIEW, so the system
                        // picks an app for the URI, such as a browser for a web address.
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(str);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            });
            ll_child.addView(childView);
        }
    }

    /**
     * Caches a catalogue row's title, image and child container in the row's tag.
     */
    static class ViewHolder {
        TextView tv_title;
        ImageView image_view;
        LinearLayout ll_child;
    }
}
