/*
 * Shows the web-page documents attached to one hazardous-work task node and design item, and opens
 * a chosen one in HistoryDataWebViewActivity. onCreate reads the project group id from SpUtils and
 * the two item ids from the launching Intent, then getDatas sends one GET with those ids and the
 * stored token. A 200 reply is mapped into dangerDataHtmlBean, whose mimes list backs MyAdapter,
 * and the row click handler reads the same list by position. Other replies, network failures and
 * JSON errors end in loadNonet or loadNoData.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.base.project.updatehistorydata.HistoryDataWebViewActivity;
import com.mellania.ejianli.bean.DangerDataHtmlBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DangerousDataHtmlActivity extends BaseActivity {
    /**
     * Null until a reply with errcode 200 is mapped. The list gets an adapter only after this
     * field is set with a non-empty mimes list, so row clicks can read it.
     */
    private DangerDataHtmlBean dangerDataHtmlBean;
    private String project_group_id;
    private ImageView iv_back;
    private ListView list_view;
    /**
     * Both ids come from the launching Intent and are passed unchanged as query parameters to the
     * mimes request.
     */
    private String dangerous_task_node_id;
    private String dangerous_design_item_id;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_dangerous_data_html, R.id
                .rl_top, R.id.list_view);
        // fetchIntent must run before getDatas, which sends the ids it reads, and bindViews must
        // run before setListener, which attaches listeners to the views it finds.
        fetchIntent();
        bindViews();
        setListener();
        getDatas();
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only entries whose type is "1" open, and clicks on any other type do nothing.
                // The position indexes mimes, the same list MyAdapter shows, so row and entry
                // match.
                if ("1".equals(dangerDataHtmlBean.mimes.get(position).type)) {
                    Intent intent = new Intent(context, HistoryDataWebViewActivity.class);
                    // The entry's mime field is passed as the page address, along with its task
                    // mime id.
                    intent.putExtra("url", dangerDataHtmlBean.mimes.get(position).mime);
                    intent.putExtra("task_mime_id", dangerDataHtmlBean.mimes.get(position).dangerous_task_mime_id);
                    intent.putExtra("title", "网页浏览");
                    intent.putExtra("type", "-1");
                    startActivity(intent);
                }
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
        }
    }


    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        list_view = (ListView) findViewById(R.id.list_view);
    }

    private void fetchIntent() {
        // The project group id is read from SpUtils with an empty default, not from the Intent.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        dangerous_task_node_id = getIntent().getStringExtra("dangerous_task_node_id");
        dangerous_design_item_id = getIntent().getStringExtra("dangerous_design_item_id");
    }

    private void getDatas() {
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        //添加请求头
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id + "");
        params.addQueryStringParameter("dangerous_task_node_id", dangerous_task_node_id + "");
        params.addQueryStringParameter("dangerous_design_item_id", dangerous_design_item_id + "");
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousTaskMimes, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
                Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    // getString throws JSONException when errcode or msg is missing, and the catch
                    // below turns that into loadNonet.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("getBLConBYTaskLists", arg0.result);
                    // errcode is a string parsed to int, and 200 means msg holds the JSON for
                    // DangerDataHtmlBean.
                    if (Integer.parseInt(errcode) == 200) {
                        dangerDataHtmlBean = JsonUtils.ToGson(msg, DangerDataHtmlBean.class);
                        // A null or empty mimes list calls loadNoData and leaves the list without
                        // an adapter.
                        if (dangerDataHtmlBean.mimes != null && dangerDataHtmlBean.mimes.size() > 0) {
                            adapter = new MyAdapter(context, dangerDataHtmlBean.mimes);
                            list_view.setAdapter(adapter);
                            loadSuccess();
                        } else {
                            loadNoData();
                        }
                    } else {
                        // For any other errcode the server's msg text is shown as the toast.
                        loadNonet();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    class MyAdapter extends BaseListAdapter<DangerDataHtmlBean.MimeBean> {
        public MyAdapter(Context context, List<DangerDataHtmlBean.MimeBean> list) {
            super(context, list);
        }

        /**
         * Binds one mime entry into an item_history_data row, reusing the ViewHolder stored as the
         * view's tag when a recycled view is passed in.
         */
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            //复用convertView
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_history_data,
                        null);
                viewHolder = new ViewHolder();

                viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                viewHolder.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name);
                viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DangerDataHtmlBean.MimeBean mimeBean = list.get(position);
            // Every row shows the same web-page icon, whatever the entry's type.
            viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_html);

            viewHolder.tv_num.setText("文件编号：" + mimeBean.number);
            viewHolder.tv_name.setText("文件名：" + mimeBean.name);
            // The code-name line is hidden on every row.
            viewHolder.tv_code_name.setVisibility(View.GONE);
            // With an insert time, the line reads "<user_name>  于  <time>  上传", with the time
            // formatted by TimeTools.parseTimeYMDHM. Without one the text is cleared, so a reused
            // view does not keep the previous row's upload line.
            if (!TextUtils.isEmpty(mimeBean.insert_time)) {
                viewHolder.tv_time.setText(mimeBean.user_name + "  于  "
                        + TimeTools.parseTimeYMDHM(mimeBean.insert_time) + "  上传");
            } else {
                viewHolder.tv_time.setText("");
            }

            return convertView;
        }

        /**
         * Holds the row's child views so findViewById runs only when a row is inflated.
         */
        class ViewHolder {
            TextView tv_num;
            TextView tv_name;
            TextView tv_time;
            TextView tv_user_name;
            TextView tv_code_name;
            ImageView iv_type;
        }

    }


}
