/*
 * Shows the history records of one monthly pricing task, identified by monthly_price_task_id from
 * the launching intent. onCreate binds the list and reads the intent and the stored token. Each
 * onResume and each reload click then sends an authorized GET and parses the JSON envelope. On
 * errcode "200" with a non-empty historys list, it fills the list through an inner BaseAdapter,
 * and an empty list shows the no-data view. Another errcode shows the server's msg as a toast,
 * while JSON errors and request failures show the no-network view. Tapping a row's page label
 * opens MonthlyPricingExecuteTaskActivity for that task with type "3".
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.bean.MonthlyHistoryBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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
 * 月度定价任务 - 历史记录
 */
public class MonthPricingHistoryActivity extends BaseActivity {

    @BindView(R.id.lv_base_listview)
    ListView xListView;
    /**
     * Replaced only by a successful non-empty load and read by parseData; it is null before that.
     */
    private List<MonthlyHistoryBean.HistoryBean> historys;
    private String monthly_price_task_id;
    private String localUserId;
    private String token;
    private String project_group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        ButterKnife.bind(this);
        setBaseTitle("历史记录");
        fetchIntent();
    }

    /**
     * 解析上个页面传递过来的数据
     */
    private void fetchIntent() {
        monthly_price_task_id = getIntent().getStringExtra("monthly_price_task_id");
        // Unlike the task id, these three values come from stored preferences; a key that was
        // never saved gives null.
        token = SpUtils.getInstance(context).get("token",null);
        localUserId = SpUtils.getInstance(context).get("user_id",null);
        project_group_id = SpUtils.getInstance(context).get("project_group_id",null);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // For a task id of 7 the request goes to getMonthlyPriceHashistorys + "/7".
        String url = ConstantUtils.getMonthlyPriceHashistorys+"/"+monthly_price_task_id;
        RequestParams params = new RequestParams();
        // The stored token is passed as the raw Authorization header value.
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getHistories", responseInfo.result.toString());
                // The loading state is cleared first, so the branches below only switch to no-data
                // or no-network where needed.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Both keys must be present, or getString throws and the no-network view is
                    // shown.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    Log.e("TAG", json.toString());
                    // On a non-200 code, msg is shown as plain text in a toast rather than parsed.
                    // On "200" it is the JSON that Gson turns into MonthlyHistoryBean.
                    if (errcode.equals("200")) {
                        MonthlyHistoryBean monthlyHistoryBean = JsonUtils.ToGson(msg, MonthlyHistoryBean.class);
                        if (monthlyHistoryBean.historys != null && monthlyHistoryBean.historys.size() > 0) {
                            historys = monthlyHistoryBean.historys;
                            parseData();
                        } else {
                            loadNoData();
                        }

                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("getHistories", s);
            loadNonet();
            }
        });

    }

    /**
     * 根据数据情况, 进行展示
     */
    private void parseData() {
        // Building a fresh adapter each time means a reload shows exactly the latest response.
        MonthlyHistoryAdapter monthlyHistoryAdapter = new MonthlyHistoryAdapter(this, historys);
        xListView.setAdapter(monthlyHistoryAdapter);
        monthlyHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume keeps the list current after returning from the execute-task
        // page. The id and token were read in onCreate, which always runs before the first
        // onResume.
        getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }


    /**
     * 填充数据
     */
    class MonthlyHistoryAdapter extends BaseAdapter {
        private Context mContext;
        private List<MonthlyHistoryBean.HistoryBean> historyBeanList;


        public MonthlyHistoryAdapter(Context context, List<MonthlyHistoryBean.HistoryBean> historyBeanList) {
            mContext = context;
            this.historyBeanList = historyBeanList;

        }

        @Override
        public int getCount() {
            return historyBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row inflates the layout and looks up its views; a reused row gets them
            // back from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_history_monthly, null);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_page = (TextView) convertView.findViewById(R.id.tv_page);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.et_content = (EditText) convertView.findViewById(R.id.et_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The check is null-safe: is_finish "1" labels the row 驳回, and "0" or null labels it
            // 被驳回.
            if ("1".equals(historyBeanList.get(position).is_finish)) {
                holder.tv_type.setText("类型：" + "驳回");
            } else {
                holder.tv_type.setText("类型：" + "被驳回");
            }

            // Cuts the formatted finish time to its first 11 characters, which requires that text
            // to be at least 11 characters long.
            holder.tv_time.setText(TimeTools.parseTimeBar(historyBeanList.get(position).finish_time).substring(0, 11));
            holder.et_content.setText(historyBeanList.get(position).result);


            // Rebinding the click on each call ties it to this position, which matters because the
            // row view may be reused for another record.
            holder.tv_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MonthlyPricingExecuteTaskActivity.class);
                    intent.putExtra("monthly_price_task_id", historyBeanList.get(position).monthly_price_task_id);
                    intent.putExtra("type", "3");
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the looked-up child views of one row so later binds skip findViewById.
         */
        class ViewHolder {
            TextView tv_type;
            TextView tv_time;
            TextView tv_page;
            EditText et_content;


        }

    }

}
