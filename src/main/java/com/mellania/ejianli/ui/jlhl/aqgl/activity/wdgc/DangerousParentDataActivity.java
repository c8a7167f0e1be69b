/*
 * Shows the top-level list of dangerous-works design items and opens the child data screen for the
 * tapped one. onCreate reads the project group id from SpUtils and the node id from the Intent,
 * then calls getData. getData sends a GET with the stored token. On a "200" response with items,
 * it replaces designBeanList and sets a new DataAdapter. An item click looks up designBeanList by
 * position and passes that bean, serialized, plus the node id to DangerousChildDataActivity.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DangerousDesignListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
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
 * @ Description: 危大工程资料 一级页面
 */
public class DangerousParentDataActivity extends BaseActivity {

    private ImageView iv_back;
    private ListView list_view;
    /**
     * Starts empty, so getCount returns 0 until a response arrives. getData then replaces the
     * reference rather than filling this list.
     */
    private List<DangerousDesignListBean.DangerousDesignBean> designBeanList = new ArrayList<>();
    private String project_group_id;
    /**
     * Taken from the Intent extra, null if the caller did not supply it, and forwarded unchanged
     * to the child screen.
     */
    private String dangerous_task_node_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_dangerous_parent_data, R.id.rl_top, R.id.list_view);

        fetchIntent();
        bindViews();
        setListener();

        getData();
    }

    private void fetchIntent() {
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        dangerous_task_node_id = getIntent().getStringExtra("dangerous_task_node_id");
    }

    private void bindViews() {
        list_view = (ListView) findViewById(R.id.list_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        //子条目的点击事件
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DangerousChildDataActivity.class);
                DangerousDesignListBean.DangerousDesignBean dangerousDesignBean =
                        designBeanList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dangerousDesignBean", dangerousDesignBean);
                intent.putExtras(bundle);
                intent.putExtra("dangerous_task_node_id", dangerous_task_node_id);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        // The URL is the constant as-is, with no path segment or query parameter added.
        String url = ConstantUtils.getDangerousDesignItmes;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", arg1.toString());
                // A failed request both shows a toast and switches to the no-network state, where
                // a reload is possible.
                ToastUtils.shortgmsg(context, "获取数据失败");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result.toString());
                // The loading state is cleared before parsing; a JSONException shows the
                // no-network state so the user can reload.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // A non-"200" errcode shows the no-network state. On "200", "msg" is a JSON
                    // string parsed into DangerousDesignListBean, and a null or empty designs list
                    // shows the no-data state instead of an adapter.
                    if (errcode.equals("200")) {
                        DangerousDesignListBean dangerousDesignListBean = JsonUtils.ToGson(msg, DangerousDesignListBean.class);

                        if (dangerousDesignListBean.designs != null && dangerousDesignListBean.designs.size() > 0) {
                            designBeanList = dangerousDesignListBean.designs;
                            DataAdapter dataAdapter = new DataAdapter();
                            list_view.setAdapter(dataAdapter);
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();

    }

    /**
     * Caches the icon and title views of a reused item_note_history row.
     */
    static class ViewHolder {
        public ImageView iv_icon;
        public TextView tv_name;
    }

    public class DataAdapter extends BaseAdapter {

        /**
         * 危大工程的 一级目录
         */
        @Override
        public int getCount() {
            return designBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return designBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on position, not on the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_note_history, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title_note_history);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_note_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The layout's icon is hidden in every row, leaving only the design name.
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_name.setText(designBeanList.get(position).name);
            return convertView;
        }
    }
}
