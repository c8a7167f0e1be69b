/*
 * Lets the user pick one final inspection item under a patrol theme. It fetches the theme's items
 * by the id from the intent, lists their names, and on a tap returns the chosen item to the
 * caller. getData sets the title, sends the authorised GET request and, on a non-empty result,
 * stores the items in itemBeanList through setData. The adapter and the item click handler both
 * read itemBeanList, so they work only after a successful load. onReloadClick runs the same
 * request again.
 */
package com.mellania.ejianli.ui.processcheck;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.LabelItemListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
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
 * @desc 选择最终巡检项
 */

public class LabelItemActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private RelativeLayout rl_back;
    private ListView list_view;
    private String patrol_third_theme_id;//主题id
    private LabelItemListBean labelItemListBean;
    private List<LabelItemListBean.LabelItemBean> itemBeanList;
    private String theme_name;//主题name
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_label_item, R.id.ll_top, R.id.list_view);
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    /**
     * Sets the title from the theme name before the request, so it shows even when loading fails.
     * The URL is the item endpoint with "/" and the theme id appended, and the stored token goes
     * in the Authorization header.
     */
    private void getData() {
        tv_title.setText(theme_name);
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getPatrolThirditem + "/" + patrol_third_theme_id;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("tag", msg);
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only code "200" is treated as data. Any other code shows the no-network
                    // state and a toast with the server's msg appended.
                    if (errcode.equals("200")) {

                        labelItemListBean = JsonUtils.ToGson(msg, LabelItemListBean.class);
                        // A null or empty item list shows the no-data state and a toast asking the
                        // user to choose another theme, and no adapter is set.
                        if (labelItemListBean.items != null && labelItemListBean.items.size() > 0) {
                            setData();
                        } else {
                            loadNoData();
                            ToastUtils.shortgmsg(context, "主题包含元素为空，请重新选择！");
                        }

                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                    ToastUtils.shortgmsg(context, "请求失败");
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private void setData() {
        // Keeps the parsed list in a field so the adapter and onItemClick index the same items.
        itemBeanList = labelItemListBean.items;
        PatrolItemAdapter patrolItemAdapter = new PatrolItemAdapter();
        list_view.setAdapter(patrolItemAdapter);
    }

    /**
     * The row position is used directly as an index into itemBeanList. The chosen bean goes into
     * the launching intent under "labelItemBean" with RESULT_OK, and the screen closes at once.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("labelItemBean", itemBeanList.get(position));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void bindViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        list_view = (ListView) findViewById(R.id.list_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    private void fetchIntent() {
        patrol_third_theme_id = getIntent().getStringExtra("patrol_third_theme_id");
        theme_name = getIntent().getStringExtra("theme_name");

    }

    private void setListener() {
        rl_back.setOnClickListener(this);
        list_view.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    class PatrolItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemBeanList.get(position);
        }

        /**
         * Every row reports id 0, so the id passed to onItemClick carries no information and the
         * position is used instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the shared single-text row only when there is no recycled view, and
            // otherwise takes the holder from the recycled view's tag.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.base_item_tv, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(itemBeanList.get(position).item_name);

            return convertView;
        }
    }

    /**
     * Holds only the name text view, since each row shows just the item name.
     */
    static class ViewHolder {
        private TextView tv_name;
    }
}
