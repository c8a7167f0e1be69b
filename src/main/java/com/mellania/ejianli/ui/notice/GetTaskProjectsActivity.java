/*
 * Shows the buildings that belong to the saved project group, fetched as task projects, and
 * returns the one tapped to the calling screen as an activity result. onCreate reads the launch
 * extras, finds the list, installs the click handler and optionally a header row for the whole
 * group, then fires a GET request. That request's callback parses the reply into a GetTaskProjects
 * bean and sets MyAdapter over its projects. Clicking the header or a row packs id, name and
 * isProject into the result and finishes. The bean and list are held in fields that the click
 * handler reads after the load.
 */
package com.mellania.ejianli.ui.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetTaskProjects;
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

import java.util.List;

import org.json.JSONObject;

public class GetTaskProjectsActivity extends BaseActivity {
    private ListView lv;
    /**
     * Rows the adapter shows; a click position maps into this list, minus one when the group
     * header occupies position 0. It remains null until a load brings a non-empty list.
     */
    private List<GetTaskProjects.Project> projects;
    /**
     * Header views, set only when isExistProject is true; code that touches them checks the same
     * flag first.
     */
    private TextView tv_project_name, tv_count;
    /**
     * The last parsed reply, read by a header click for pg.project_group_id and pg.name.
     */
    private GetTaskProjects getTaskProjects;
    /*是否在列表顶部显示项目组*/
    private boolean isExistProject = false;
    /*为0时点击条目返回所选的楼*/
    private int pageType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content layout must exist before bindViews looks up the list, and isExistProject
        // must be read before initDatas. The header therefore goes in before the asynchronous
        // reply attaches the adapter.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getData();
    }


    private void fetchIntent() {
        Intent intent = getIntent();
        // Missing extras keep the defaults: no header, and pageType 0 so a row tap returns the
        // building.
        isExistProject = intent.getBooleanExtra("isExistProject", false);
        pageType = intent.getIntExtra("pageType", pageType);
    }

    private void initDatas() {
        setBaseTitle("选择楼");
        if (isExistProject) {
            // Builds the group header from the row layout with the group icon; its text and count
            // are filled in once data arrives.
            View item_head = LayoutInflater.from(context).inflate(R.layout.item_notice_project, null);
            tv_project_name = (TextView) item_head.findViewById(R.id.tv_base_iv_and_tv);
            tv_count = (TextView) item_head.findViewById(R.id.tv_count);
            ImageView iv = (ImageView) item_head.findViewById(R.id.iv_base_iv_and_tv);
            iv.setBackgroundResource(R.drawable.lou_xm);
            lv.addHeaderView(item_head);
        }
    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header shifts rows by one: position 0 returns the group, and position 2
                // returns projects.get(1).
                if (isExistProject) {
                    if (position == 0) {
                        Intent intent = new Intent();
                        // A true isProject tells the caller the id is the group's
                        // project_group_id, not a project_id.
                        intent.putExtra("id", getTaskProjects.pg.project_group_id);
                        intent.putExtra("name", getTaskProjects.pg.name);
                        intent.putExtra("isProject", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        GetTaskProjects.Project project = projects.get(position - 1);
                        Intent intent = new Intent();
                        intent.putExtra("name", project.name);
                        intent.putExtra("id", project.project_id);
                        intent.putExtra("isProject", false);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    GetTaskProjects.Project project = projects.get(position);
                    // Only pageType 0 returns a result; for other values the tap does nothing and
                    // the screen stays open.
                    if (pageType == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("name", project.name);
                        intent.putExtra("id", project.project_id);
                        intent.putExtra("isProject", false);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }


    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        // The token saved in preferences is sent as the Authorization header on every request,
        // reloads included.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        // The group id and task_belong "0" travel as query parameters on a fixed URL; a missing
        // group id is sent as an empty value.
        params.addQueryStringParameter("task_belong", "0");
        params.addQueryStringParameter("project_group_id", project_group_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTaskProjects, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Runs before parsing, so the no-data and error branches below replace it with
                // their own state.
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    // errcode must be the string "200"; msg holds the JSON text that ToGson turns
                    // into the bean.
                    String code = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (code.equals("200")) {
                        getTaskProjects = JsonUtils.ToGson(msg, GetTaskProjects.class);
                        // A null or empty list shows the no-data state and leaves any earlier
                        // adapter and projects untouched.
                        if (getTaskProjects.projects == null || !(getTaskProjects.projects.size() > 0)) {
                            loadNoData();
                            return;
                        }
                        // The field and the adapter share this list, so click positions map to the
                        // rows shown.
                        projects = getTaskProjects.projects;
                        if (isExistProject) {
                            tv_project_name.setText(getTaskProjects.pg.name);
                            // pg.count arrives as a string. Values of 99 and above read "99+", so
                            // 150 gives "99+" and 42 gives "42". A non-numeric count throws after
                            // projects is assigned but before the adapter is set, and the catch
                            // shows the no-net state.
                            if (Integer.parseInt(getTaskProjects.pg.count) >= 99) {
                                tv_count.setText("99+");
                            } else {
                                tv_count.setText(getTaskProjects.pg.count);
                            }
                        }
                        // A new adapter replaces the old one on each successful load.
                        MyAdapter myAdapter = new MyAdapter(context, projects);
                        lv.setAdapter(myAdapter);
                    } else {
                        // A non-"200" errcode gets the same toast and no-net state as a failed
                        // request.
                        ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                        loadNonet();
                    }
                } catch (Exception e) {
                    // Parse errors and missing keys fall through to the no-net state with the
                    // network-error toast.
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                    loadNonet();
                }
            }
        });
    }

    /**
     * Fills item_notice_project rows with the building icon, each project's name and its count
     * badge.
     */
    private class MyAdapter extends BaseListAdapter<GetTaskProjects.Project> {

        public MyAdapter(Context context, List<GetTaskProjects.Project> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // View-holder recycling: child views are found once per inflated row and kept in the
            // row's tag for later reuse.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_notice_project, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv_base_iv_and_tv);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_base_iv_and_tv);
                holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.iv.setBackgroundResource(R.drawable.lt2);
            GetTaskProjects.Project project = list.get(position);
            holder.tv.setText(project.name);
            // Visibility is set in every branch since recycled rows may carry GONE from a zero
            // count; 250 shows "99+", 0 hides the badge, 12 shows "12".
            if (project.count >= 99) {
                holder.tv_count.setText("99+");
                holder.tv_count.setVisibility(View.VISIBLE);
            } else if (project.count == 0) {
                holder.tv_count.setText("");
                holder.tv_count.setVisibility(View.GONE);
            } else {
                holder.tv_count.setText("" + project.count);
                holder.tv_count.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv, tv_count;
            ImageView iv;
        }
    }
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }
}
