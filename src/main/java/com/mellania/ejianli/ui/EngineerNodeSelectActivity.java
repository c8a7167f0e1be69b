/*
 * Lets the user pick one acceptance-code node from a server list and returns it to the calling
 * activity. getData takes "specialty" and "condition" from the launching Intent, plus the token,
 * project and check-type values from shared preferences, and sends them as a GET query. When
 * errcode is "200", the "msg" payload is parsed into data. Both NodeAdapter and the item-click
 * listener read rows from data.codes. A click returns the row's code_tree_id and name with result
 * code 2, while the back button finishes without setting a result.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.bean.EnginNodeBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineerNodeSelectActivity extends Activity {
    @BindView(R.id.ll_base_left)
    LinearLayout llBaseLeft;
    @BindView(R.id.list_view)
    ListView listView;
    /**
     * Assigned only in the success callback, just before the adapter is created, so getCount and
     * getView always read a parsed list.
     */
    private EnginNodeBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer_node_select);
        // ButterKnife.bind assigns the @BindView fields, so it must run before llBaseLeft or
        // listView is used.
        ButterKnife.bind(this);
        llBaseLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
    }

    public void getData() {

        Intent intent = getIntent();
        String specialty = intent.getStringExtra("specialty");
        Log.i("EnGGGGG_fasasdasdsad", specialty);
        String condition = intent.getStringExtra("condition");//获得请求条件

        String token = SpUtils.getInstance(this).get("token", null);
        String project_id = SpUtils.getInstance(this).get("projectid", null);
        // code_attr_id is always sent as "1", whatever screen opened this activity.
        String code_attr_id = Integer.toString(1);
        String type = SpUtils.getInstance(this).getString("new_check_type", null);
        String project_group_id = SpUtils.getInstance(this).getString("project_group_id", null);
        String project_or_group = SpUtils.getInstance(this).getString("all_village", null);


        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_id", project_id);
        params.addQueryStringParameter("code_attr_id", code_attr_id);
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("specialty", specialty);
        params.addQueryStringParameter("condition", condition);
        params.addQueryStringParameter("project_or_group", project_or_group);
        // project_group_id is added only when the stored all_village value is exactly "1";
        // otherwise project_id alone identifies the target in the query.
        if ("1".equals(project_or_group)) {
            params.addQueryStringParameter("project_group_id", project_group_id);
        }

        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getAcceptanceCodes, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("ENGIN_FFFwwwSADA", "未连接成功" + s);
                Toast.makeText(EngineerNodeSelectActivity.this, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String check_result = responseInfo.result;
                Log.i("check_result", check_result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String mzg = json.getString("msg");
                    // getString turns a numeric errcode 200 into "200", so both the number and the
                    // string pass this check; any other value shows the no-node toast.
                    if (str.equals("200")) {
                        Log.i("ENGIN_SUCCEDLL", "连接成功");

                        String result = responseInfo.result;
                        Log.i("KOLOLOLO_SE", result);


                        Gson gson = new Gson();
                        // Each successful response replaces data and installs a new adapter, so
                        // the list always matches the latest parse.
                        data = gson.fromJson(mzg, EnginNodeBean.class);
                        NodeAdapter adapter = new NodeAdapter();

                        listView.setAdapter(adapter);

                    } else {
                        Toast.makeText(EngineerNodeSelectActivity.this, "暂无节点信息", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EngineerNodeSelectActivity.this, "暂无节点信息", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The listener is registered at once, not after the response. Position i indexes
        // data.codes directly, because the adapter shows the rows in the same order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("code_tree_id", data.codes.get(i).code_tree_id);
                intent.putExtra("code_name", data.codes.get(i).name);
                // The caller recognises this result by code 2 and reads the extras "code_tree_id"
                // and "code_name".
                setResult(2, intent);
                finish();

            }
        });
    }

    /**
     * The adapter keeps no copy of the list; each call reads the outer data field.
     */
    class NodeAdapter extends BaseAdapter {
        private String baseurl = "http://203.0.113.10/app/imgs/code";

        @Override
        public int getCount() {
            return data.codes.size();
        }

        @Override
        public Object getItem(int i) {
            return data.codes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // The holder is created once per inflated row and stored in the view's tag, so
            // recycled rows skip findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(EngineerNodeSelectActivity.this, R.layout.item_node_select, null);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.iv_note_icon = (ImageView) view.findViewById(R.id.iv_note_icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The icon URL is the base address plus "/" + code_tree_id + ".png", e.g. id 15 gives
            // base + "/15.png". The notpivture drawable is shown while that image loads.
            String url = baseurl + "/" + data.codes.get(i).code_tree_id + ".png";
            BitmapUtils bitmapUtils = new BitmapUtils(EngineerNodeSelectActivity.this);
            bitmapUtils.configDefaultLoadingImage(R.drawable.notpivture);
            bitmapUtils.display(holder.iv_note_icon, url);
            holder.tv_name.setText(data.codes.get(i).name);

            return view;
        }

        class ViewHolder {
            TextView tv_name;
            ImageView iv_note_icon;
        }
    }
}
