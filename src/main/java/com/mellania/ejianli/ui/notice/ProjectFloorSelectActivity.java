/*
 * Loads the projects of the stored project group and unit from the server, shows them in a list,
 * and hands the tapped entry back to the calling screen through setResult before finishing. When
 * the caller passes "isExistProject", a header row standing for the whole project group is added
 * above the projects. A tap on that header returns the group itself. onCreate runs the setup steps
 * in a fixed order, and then getData issues a GET whose callback fills the shared projects field
 * and sets the adapter. The item click listener reads that same field to map a list position back
 * to a project. Every result carries "id", "name" and "isProject", and "isProject" is true only
 * for the group header.
 */
package com.mellania.ejianli.ui.notice;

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
import com.mellania.ejianli.bean.FloorInfoOfUnits;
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

import org.json.JSONObject;

/**
 * 选择项目和楼层界面
 */
public class ProjectFloorSelectActivity extends BaseActivity {


    private ImageView iv_back;
    private TextView tv_project_name, tv_count;
    private ListView lv;
    /**
     * When true, position 0 of the list is the group header, so every project sits one position
     * later than its index in projects.
     */
    private boolean isExistProject = false;

    private String project_group_id;
    private String project_group_name;
    /**
     * Starts empty and is replaced by the parsed response list, so clicks always index into the
     * list the adapter was built from.
     */
    private List<FloorInfoOfUnits.MsgEntity.ProjectsEntity> projects = new ArrayList<FloorInfoOfUnits.MsgEntity.ProjectsEntity>();


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewLoad(R.layout.activity_project_floor_select, R.id.rl_top, R.id.lv_base_listview);
        // Order matters: fetchIntent must set isExistProject and project_group_id before initDatas
        // and getData read them, and bindViews must assign lv before initDatas adds a header to
        // it.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getData();
    }


    private void fetchIntent() {
        isExistProject = getIntent().getBooleanExtra("isExistProject", false);
        // Both values come from shared preferences with a null default; the group id is later used
        // both as a query parameter and as a URL path segment.
        project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
        project_group_name = SpUtils.getInstance(getApplicationContext()).get("project_group_name", null);
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        setBaseTitle("请选择");

        // The header is attached here, before getData sets the adapter; its text is only filled in
        // once the request succeeds.
        if (isExistProject) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_notice_project, null);
            tv_project_name = (TextView) view.findViewById(R.id.tv_base_iv_and_tv);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_base_iv_and_tv);
            iv.setBackgroundResource(R.drawable.lou_xm);
            lv.addHeaderView(view);

        }

    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }


    /**
     * 绑定监听器
     */
    private void bindListeners() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positon, long id) {

                // Positions include the header when it exists; with a header, tapping position 3
                // returns projects.get(2).
                if (isExistProject) {
                    if (positon == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("id", project_group_id);
                        intent.putExtra("name", project_group_name);
                        // The group id and name come from preferences, not from the server
                        // response.
                        intent.putExtra("isProject", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        FloorInfoOfUnits.MsgEntity.ProjectsEntity pe = projects.get(positon - 1);
                        Intent intent = new Intent();
                        intent.putExtra("name", pe.getName());
                        // Appending "" turns the project id into a string so every result carries
                        // "id" as a string.
                        intent.putExtra("id", pe.getProject_id() + "");
                        intent.putExtra("isProject", false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    FloorInfoOfUnits.MsgEntity.ProjectsEntity pe = projects.get(positon);
                    Intent intent = new Intent();
                    intent.putExtra("name", pe.getName());
                    intent.putExtra("id", pe.getProject_id() + "");
                    intent.putExtra("isProject", false);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    /**
     * 加载网络数据
     */
    private void getData() {
        // The token and unit id are read from preferences on each call, so a reload picks up any
        // updated values.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);

        String unit_id = SpUtils.getInstance(getApplicationContext()).get("unit_id", null);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("unit_id", unit_id);

        // The ids go into the path as well as the query string, giving a URL like
        // getProjectsOfUnit + "/" + group id + "/" + unit id.
        String url = ConstantUtils.getProjectsOfUnit + "/" + project_group_id + "/" + unit_id;

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException e, String s) {

                ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The success state is shown before parsing; later branches switch it to the
                // no-data or no-network state if the body is unusable.
                loadSuccess();

                UtilLog.e("tag", responseInfo.result.toString());
                //各种数据处理
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // errcode is compared as the string "200". A missing key throws, and the catch
                    // below shows the no-network state.
                    String errocode = json.getString("errcode");
                    String msg = json.getString("msg");

                    if (errocode.equals("200")) {

                        // The whole body is parsed a second time with Gson into the typed bean;
                        // the JSONObject pass above only checks errcode.
                        FloorInfoOfUnits pi = JsonUtils.ToGson(responseInfo.result, FloorInfoOfUnits.class);
                        if (isExistProject) {
                            tv_project_name.setText(project_group_name);
                            tv_count.setVisibility(View.GONE);
                        }
                        // Replacing the field keeps item clicks and the adapter working on the
                        // same list.
                        projects = pi.getMsg().getProjects();
                        if (projects != null && projects.size() > 0) {

                            MyAdapter adapter = new MyAdapter(context, projects);
                            lv.setAdapter(adapter);

                        } else {
                            // A null or empty project list leaves the adapter unset and shows the
                            // no-data state.
                            loadNoData();
                        }
                    } else {
                        // A non-200 errcode is handled the same way as a transport failure.
                        ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                        loadNonet();
                    }

                } catch (Exception e) {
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
     * Renders each project as a row with a fixed icon and no count; the list and the inflater come
     * from BaseListAdapter.
     */
    private class MyAdapter extends BaseListAdapter<FloorInfoOfUnits.MsgEntity.ProjectsEntity> {

        public MyAdapter(Context context, List<FloorInfoOfUnits.MsgEntity.ProjectsEntity> list) {
            super(context, list);
        }

        class ViewHolder {
            TextView tv;
            ImageView iv;
            TextView tv_count;

        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled through a ViewHolder stored as the view tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_notice_project, null);
                viewHolder = new ViewHolder();

                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_iv_and_tv);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_base_iv_and_tv);
                viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The icon and the hidden count are set on every bind, so a recycled row never keeps
            // an older state.
            viewHolder.iv.setBackgroundResource(R.drawable.lt2);

            FloorInfoOfUnits.MsgEntity.ProjectsEntity ploov = list.get(position);

            viewHolder.tv.setText(ploov.getName());
            viewHolder.tv_count.setVisibility(View.GONE);
            return convertView;
        }

    }

}
