/*
 * Lists the sub-counts under one entry picked in AllbDoorControlActivity for one day. onCreate
 * first reads nowDate, id and name from the intent, then looks up views, sets the title and reads
 * project_group_id from stored preferences, and finally sends a single request. That order
 * matters, since intDatas and getDatas use fields set earlier. The response's msg field is parsed
 * as ChildCountResult and shown through DoorAdapter as name and count rows, which have no tap
 * action.
 */
package com.mellania.ejianli.ui.personnel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ChildCountResult;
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

public class AllbDoorDepartListActivity extends BaseActivity {


    private ListView listview;
    private ProgressBar pb_load;
    private TextView tv_load_no_data;


    private String project_group_id;
    /**
     * Epoch seconds as a string, forwarded by the parent screen and sent as the date parameter.
     */
    private String nowDate;
    /**
     * Entry id from the parent row, sent as the id parameter so the server returns that entry's
     * sub-counts.
     */
    private String id;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.allb_door_depart_list);

        fetchIntent();

        bindViews();

        intDatas();

        getDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        nowDate = intent.getStringExtra("nowDate");
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
    }

    private void bindViews() {

        listview = (ListView) findViewById(R.id.listview);

        pb_load = (ProgressBar) findViewById(R.id.pb_load_door_depart_list);

        tv_load_no_data = (TextView) findViewById(R.id.tv_load_no_data_door_depart_list);

    }

    private void intDatas() {
        // Concatenating with "" turns a missing name extra into the text "null" instead of passing
        // null.
        setBaseTitle("" + name);
        // Unlike the parent screen, this one takes the group id from stored preferences, with ""
        // as the given default, not from the intent.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

    }

    private void getDatas() {
        // Same request shape as the parent's getData plus the id parameter, with the stored token
        // as the Authorization header.
        pb_load.setVisibility(View.VISIBLE);
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getYthAttendanceSubCounts;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("date", nowDate);
        params.addQueryStringParameter("id", id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String arg1) {
                        pb_load.setVisibility(View.GONE);
                        ToastUtils.shortgmsg(context, "请检查网络后重新请求");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("assigntask", responseInfo.result.toString());
                        pb_load.setVisibility(View.GONE);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            Log.d("123456789", msg);
                            if (errcode.equals("200")) {

                                // msg itself holds the counts JSON and is parsed again as
                                // ChildCountResult.
                                ChildCountResult childCountResult = JsonUtils.ToGson(msg, ChildCountResult.class);
                                List<ChildCountResult.ChildCountBean> countBeanList = childCountResult.counts;
                                // An empty or missing list shows the no-data label.
                                if (countBeanList != null && countBeanList.size() > 0) {
                                    listview.setVisibility(View.VISIBLE);
                                    pb_load.setVisibility(View.GONE);
                                    tv_load_no_data.setVisibility(View.GONE);
                                    DoorAdapter doorAdapter = new DoorAdapter(AllbDoorDepartListActivity.this,countBeanList);
                                    listview.setAdapter(doorAdapter);
                                } else {
                                    tv_load_no_data.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // Any errcode other than "200" shows the no-data label.
                                pb_load.setVisibility(View.GONE);
                                tv_load_no_data.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when the body is not JSON or lacks errcode or msg, since
                            // getString throws for a missing key.
                            tv_load_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }



    /**
     * Binds each ChildCountBean to item_door_list, the same row layout the parent uses; to_detail
     * is looked up but given no listener.
     */
    private class DoorAdapter extends BaseAdapter {
        private List<ChildCountResult.ChildCountBean> items;
        private Activity activity;

        public DoorAdapter(Activity activity, List<ChildCountResult.ChildCountBean> items) {
            super();
            this.activity = activity;
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolders holder = null;
            // A recycled row reuses the holder in its tag, so the views are looked up only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolders();
                convertView = View.inflate(activity, R.layout.item_door_list, null);
                holder.tv_department_name = (TextView) convertView.findViewById(R.id.tv_department_name);
                holder.tv_department_num = (TextView) convertView.findViewById(R.id.tv_department_num);
                holder.to_detail = (LinearLayout) convertView.findViewById(R.id.to_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders) convertView.getTag();
            }
            holder.tv_department_name.setText(items.get(position).name);
            // The count gets the 人 suffix, so 12 is shown as "12人".
            holder.tv_department_num.setText(items.get(position).count + "人");
            return convertView;
        }
        /**
         * The adapter's own holder class, so the casts in getView use this type rather than the
         * parent screen's ViewHolders.
         */
        public class ViewHolders {
            public TextView tv_department_name;
            public TextView tv_department_num;
            public LinearLayout to_detail;
        }
    }

}
