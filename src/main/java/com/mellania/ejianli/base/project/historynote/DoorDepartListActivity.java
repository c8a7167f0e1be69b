/*
 * Shows one row per department with its head count for a given date and kind, fetched once when
 * the screen is created. onCreate reads the date and kind extras, finds the views, sets the title
 * and reads the stored project group id, then sends the request. A progress bar shows while the
 * request runs. The no-data text appears for an empty list, a non-200 errcode or an unparsable
 * reply. Tapping a row's detail area opens the department web screen for that department, group
 * and date.
 */
package com.mellania.ejianli.base.project.historynote;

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
import com.mellania.ejianli.bean.GetKaoQinDeptCollectBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.personnel.DoorWebDepartmentActivity;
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

public class DoorDepartListActivity extends BaseActivity {
    private ListView listview;
    private ProgressBar pb_load;
    private TextView tv_load_no_data;
    /**
     * Read from preferences with an empty-string default, then sent with the request and passed to
     * each row's detail screen.
     */
    private String project_group_id;
    /**
     * Date extra, sent as the "date" query and forwarded to the detail screen under the same key.
     */
    private String nowDate;
    /**
     * Sent as the query parameter "Kind", with a capital K.
     */
    private String kind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.door_depart_list);
        fetchIntent();
        bindViews();
        intDatas();
        // getDatas must follow intDatas, because the request reads project_group_id.
        getDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        nowDate = intent.getStringExtra("nowDate");
        kind = intent.getStringExtra("kind");
    }

    private void bindViews() {
        listview = (ListView) findViewById(R.id.listview);
        pb_load = (ProgressBar) findViewById(R.id.pb_load_door_depart_list);
        tv_load_no_data = (TextView) findViewById(R.id.tv_load_no_data_door_depart_list);

    }

    private void intDatas() {
        setBaseTitle("部门统计");
        project_group_id = SpUtils.getInstance(context).getString("project_group_id","");
    }

    private void getDatas() {
        pb_load.setVisibility(View.VISIBLE);
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getKaoQinDeptCollect;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("date",nowDate);
        params.addQueryStringParameter("Kind",kind);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only the spinner is hidden and a toast is shown; the list and the
                // no-data text keep their current visibility.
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
                    Log.d("123456789",msg);
                    // A reply missing errcode or msg throws JSONException, which the catch below
                    // turns into the no-data text.
                    if (errcode.equals("200")) {
                        GetKaoQinDeptCollectBean getKaoQinDeptCollectBean = JsonUtils.ToGson(responseInfo.result, GetKaoQinDeptCollectBean.class);
                        List<GetKaoQinDeptCollectBean.MsgBean.CollectBean> collectBeenList = getKaoQinDeptCollectBean.getMsg().getCollect();
                        // A null or empty collect list shows the no-data text instead of the list.
                        if (collectBeenList != null && collectBeenList.size() > 0){
                            listview.setVisibility(View.VISIBLE);
                            pb_load.setVisibility(View.GONE);
                            tv_load_no_data.setVisibility(View.GONE);
                            // Each successful reply gets a new adapter that wraps the returned
                            // list directly.
                            DoorAdapter doorAdapter = new DoorAdapter(DoorDepartListActivity.this,collectBeenList);
                            listview.setAdapter(doorAdapter);
                        } else {
                            tv_load_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        pb_load.setVisibility(View.GONE);
                        tv_load_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_load_no_data.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Adapter with one row per department entry; rows are reused through a ViewHolders object
     * stored as the view tag.
     */
    private class DoorAdapter extends BaseAdapter {
        private Activity activity;
        private List<GetKaoQinDeptCollectBean.MsgBean.CollectBean> items;

        public DoorAdapter(Activity activity, List<GetKaoQinDeptCollectBean.MsgBean.CollectBean> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handler uses the position captured in getView, not
            // the id.
            return 0;
        }

        public class ViewHolders{
            public TextView tv_department_name;
            public TextView tv_department_num;
            public LinearLayout to_detail;
        }
        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolders holder = null;
            // Child views are inflated and looked up only for a new row; a recycled row takes its
            // holder from the tag.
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
            holder.tv_department_name.setText(items.get(i).getDeptName());
            // The count is shown with the 人 suffix; for example, a count of 12 shows "12人".
            holder.tv_department_num.setText(items.get(i).getCount()+"人");
            // A new listener is set on each bind, so a recycled row opens the department at its
            // current position i.
            holder.to_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,DoorWebDepartmentActivity.class);
                    intent.putExtra("project_group_id",project_group_id);
                    intent.putExtra("date",nowDate);
                    intent.putExtra("from","department");
                    // The department id is turned into a string by concatenation; "from" is set to
                    // "department" for the detail screen.
                    intent.putExtra("DeptID",""+items.get(i).getDeptID());
                    // The detail screen is started for a result with request code 10001.
                    startActivityForResult(intent,10001);
                }
            });
            return convertView;
        }
    }
}
