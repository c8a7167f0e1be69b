/*
 * Lists the companies in the current project group and returns the one tapped. On create it reads
 * project_group_id and unit_type from shared preferences and requests the group's units with
 * with_user set to 0. When the reply holds any units, their names are shown in a list; an empty or
 * failed reply switches to the no-data or no-network state. Tapping a row puts unit_name and
 * unit_id on the Intent that started this activity and returns it with RESULT_OK, so the caller
 * also gets back its own extras. The back icon finishes without setting a result.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UserOfProject;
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

public class BuildDiaryUnitActivity extends BaseActivity {


    private ListView list_view;
    private UserOfProject userOfProject;
    /**
     * Starts empty and is replaced by the server's list; the adapter reads this field on every
     * call, so it always shows the current list.
     */
    private List<UserOfProject.MsgEntity.UnitsEntity> units = new ArrayList<>();
    private ImageView iv_back;
    /**
     * Empty string when the preference is missing, and sent unchanged in the query.
     */
    private String project_group_id;
    private DepartmentAdapter departmentAdapter;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_build_diary_unit, R.id.rl_top, R.id.list_view);
        fetchIntent();
        bindViews();
        setListener();
        // The request is asynchronous, so the title set next appears before any data arrives.
        getData();
        tv_title.setText("公司列表");
    }

    private void fetchIntent() {
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        list_view = (ListView) findViewById(R.id.list_view);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reusing the launching Intent carries its existing extras into the result along
                // with the two new ones.
                Intent intent = getIntent();
                intent.putExtra("unit_name", units.get(position).getName());
                // unit_id is appended to an empty string so the result holds it as text, for
                // example 12 becomes "12".
                intent.putExtra("unit_id", units.get(position).getUnit_id() + "");
                setResult(RESULT_OK, intent);
                finish();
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

    private void getData() {
        loadStart();
        // Null if no token is stored; passed unchanged as the Authorization header.
        String  token = SpUtils.getInstance(context).get("token", null);

        String url = ConstantUtils.getUsersOfProjectGroupByUnitV2;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Authorization", token);
        requestParams.addQueryStringParameter("project_group_id", project_group_id);
        String unit_type = SpUtils.getInstance(this).getString("unit_type", "");
        // A unit_type of "2" widens the query to unitKinds 2,3; any other value, including the
        // empty default, asks for 2 only.
        if ("2".equals(unit_type)) {
            requestParams.addQueryStringParameter("unitKinds", "2,3");
        } else {
            requestParams.addQueryStringParameter("unitKinds", "2");
        }
        requestParams.addQueryStringParameter("with_user", "0");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "没有数据");
                UtilLog.e("tag", "" + s.toString());
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                // The success state is shown before parsing and is then replaced by the no-data
                // state if the reply is unusable.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);

                    String errcode = json.getString("errcode");
                    // A missing msg key throws here and ends in the no-data state, as does a
                    // missing errcode.
                    json.getString("msg");

                    if (errcode.equals("200")) {
                        // The whole reply, not only its msg part, is mapped into UserOfProject.
                        userOfProject = JsonUtils.ToGson(responseInfo.result, UserOfProject.class);

                        units = userOfProject.getMsg().getUnits();
                        // The adapter is attached only when there is at least one unit, so
                        // getCount never sees a null list.
                        if (units != null && units.size() > 0) {
                            setData();
                        } else {
                            loadNoData();
                        }

                    } else {
                        loadNoData();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    private void setData() {
        departmentAdapter = new DepartmentAdapter();
        list_view.setAdapter(departmentAdapter);

    }

    /**
     * Row adapter over the units field; each row shows one unit's name.
     */
    private class DepartmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                // Rows are inflated once and then reused through the ViewHolder stored as the
                // view's tag.
                convertView = View.inflate(context, R.layout.item_people_name, null);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            UserOfProject.MsgEntity.UnitsEntity unitsEntity = units.get(position);

            holder.tv_company_name.setText(unitsEntity.getName());
            // The select marker is cleared on every bind, so a recycled row never keeps a selected
            // look.
            holder.iv_select.setSelected(false);

            return convertView;
        }

        class ViewHolder {
            public ImageView iv_select;
            public TextView tv_company_name;
        }
    }
}
