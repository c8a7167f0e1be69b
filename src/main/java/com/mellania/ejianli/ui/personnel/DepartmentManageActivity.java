/*
 * Lists the attendance departments of the user's unit within one project group, each with its
 * headcount and manager. onCreate attaches an adapter to the departments list and then calls
 * getData. getData sends a GET to getAttendaceUnitDepartment and refills that same list in place,
 * so the adapter only needs notifyDataSetChanged. The response's "msg" field is itself JSON text,
 * which is parsed into GetAttendaceUnitDepartment. The reload action reruns the same request.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetAttendaceUnitDepartment;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;


/**
 * 部门管理：列出本单位在项目中的考勤部门（getAttendaceUnitDepartment），显示人数和负责人。
 * 调用方传 project_group_id、manager、personal_management_id、unit_manager_id。
 */
public class DepartmentManageActivity extends BaseActivity {

    private ListView lv_screen_list;
    private String project_group_id;
    private String personal_management_id;
    /**
     * Shared by reference with the adapter. It is cleared and refilled, never replaced, so the
     * adapter keeps seeing the current data.
     */
    private List<GetAttendaceUnitDepartment.DepartmentBean> departments = new ArrayList<GetAttendaceUnitDepartment.DepartmentBean>();
    private DepartmentAdapter departmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.screen_list_view);
        setBaseTitle("部门管理");
        project_group_id = getIntent().getStringExtra("project_group_id");
        personal_management_id = getIntent().getStringExtra("personal_management_id");
        lv_screen_list = (ListView) findViewById(R.id.lv_screen_list);
        // The adapter is created before the first request, so the callback always has an adapter
        // to notify.
        departmentAdapter = new DepartmentAdapter(context, departments);
        lv_screen_list.setAdapter(departmentAdapter);
        getData();
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String unit_id = SpUtils.getInstance(context).get("unit_id", null);
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 keeps xUtils from answering this GET from its cache, so every load
        // and reload asks the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("unit_id", unit_id);
        // personal_management_id is optional. When the caller did not pass it, the query carries
        // only project_group_id and unit_id.
        if (personal_management_id != null) {
            params.addQueryStringParameter("personal_management_id", personal_management_id);
        }
        // The endpoint is built from base_url_host plus a fixed path.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.base_url_host + "/getAttendaceUnitDepartment", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        // msg holds nested JSON text, so it is parsed a second time into the
                        // result type.
                        GetAttendaceUnitDepartment result = JsonUtils.ToGson(msg, GetAttendaceUnitDepartment.class);
                        // Clearing first makes a reload replace the old rows rather than append to
                        // them. A null result or null list leaves the list empty.
                        departments.clear();
                        if (result != null && result.departments != null) {
                            departments.addAll(result.departments);
                        }
                        departmentAdapter.notifyDataSetChanged();
                        // An empty list shows the "暂无部门" prompt with the no-data state instead of
                        // a blank list.
                        if (departments.isEmpty()) {
                            setNoDataPrompt("暂无部门");
                            loadNoData();
                        } else {
                            loadSuccess();
                        }
                    } else {
                        // Any errcode other than "200" shows msg as a toast and switches to the
                        // no-network state.
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed shows the no-data state, not the network
                    // error.
                    loadNoData();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private class DepartmentAdapter extends BaseListAdapter<GetAttendaceUnitDepartment.DepartmentBean> {

        public DepartmentAdapter(Context context, List<GetAttendaceUnitDepartment.DepartmentBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and reused. Both TextViews are looked up again on every
                // call because no holder is kept.
                convertView = inflater.inflate(R.layout.item_screen_text, null);
            }
            TextView tv_item_screen_title = (TextView) convertView.findViewById(R.id.tv_item_screen_title);
            TextView tv_item_screen_desc = (TextView) convertView.findViewById(R.id.tv_item_screen_desc);
            GetAttendaceUnitDepartment.DepartmentBean department = list.get(position);
            tv_item_screen_title.setText(department.department_name);
            // A null personnel_number shows as "人数：0". The manager part is appended only when
            // manager_name is present, giving "人数：5    负责人：" followed by the name for a department
            // of five.
            String desc = "人数：" + (department.personnel_number == null ? "0" : department.personnel_number);
            if (department.manager_name != null) {
                desc = desc + "    负责人：" + department.manager_name;
            }
            tv_item_screen_desc.setText(desc);
            return convertView;
        }
    }
}
