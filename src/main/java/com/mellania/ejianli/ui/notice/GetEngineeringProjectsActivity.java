/*
 * Lists the buildings of the current project group and returns the user's choice to the calling
 * activity through setResult. onCreate reads the intent flags, binds the list, optionally adds a
 * header row for the whole group, then fetches the list over HTTP; the reload action repeats the
 * fetch. The msg field of the response JSON is parsed into GetTaskProjects. Its group summary
 * fills the header, and its project list feeds the adapter. Item positions are mapped back to
 * projects by subtracting the header row when it is present.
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

/**
 * 获取工程
 */
public class GetEngineeringProjectsActivity extends BaseActivity {

    private ListView lv;
    private TextView tv_project_name;
    private TextView tv_count;
    /**
     * Holds the latest parsed response; the header click reads its group id and name, so a
     * successful load must come before that click.
     */
    private GetTaskProjects getTaskProjects;
    /**
     * Set to getTaskProjects.projects once a non-empty load succeeds; item clicks index into it.
     */
    private List<GetTaskProjects.Project> projects;
    /**
     * When true, a header row for the whole group sits at list position 0 and shifts every project
     * down by one.
     */
    private boolean isExistProject = false;

    /**
     * Only 0 makes a project click return a result; any other value leaves project clicks without
     * effect. It stays 0 when the intent has no pageType.
     */
    private int pageType=0;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.base_listview);
        // Order matters: fetchIntent sets isExistProject before initDatas decides on the header,
        // and bindViews assigns lv before the listener and header are attached to it.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getData();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        isExistProject = intent.getBooleanExtra("isExistProject",false);
        pageType = intent.getIntExtra("pageType",pageType);
    }

    private void initDatas() {
        setBaseTitle("选择楼");
        if(isExistProject){
            // The header reuses the list item layout with a different icon. Its name and count
            // views are kept in fields so onSuccess can fill them once data arrives, and it is
            // added before any adapter is set.
            View view = LayoutInflater.from(context).inflate(R.layout.item_notice_project, null);
            tv_project_name = (TextView)view.findViewById(R.id.tv_base_iv_and_tv);
            tv_count = (TextView)view.findViewById(R.id.tv_count);
            ImageView iv=(ImageView)view.findViewById(R.id.iv_base_iv_and_tv);
            iv.setBackgroundResource(R.drawable.lou_xm);
            lv.addHeaderView(view);
        }
    }

    private void bindViews() {
        lv = (ListView)findViewById(R.id.lv_base_listview);
    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // With a header, position 0 returns the group itself with isProject true, and
                // position n returns the project at index n-1; tapping position 3, for example,
                // returns the project at index 2.
                if(isExistProject){
                    if(position == 0){
                        Intent intent = new Intent();
                        intent.putExtra("id", getTaskProjects.pg.project_group_id);
                        intent.putExtra("name", getTaskProjects.pg.name);
                        intent.putExtra("isProject",true);
                        // Every result uses the keys id, name and isProject, so the caller can
                        // tell a whole group from a single project.
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        GetTaskProjects.Project p = projects.get(position-1);
                        Intent intent = new Intent();
                        intent.putExtra("name", p.name);
                        intent.putExtra("id", p.project_id);
                        intent.putExtra("isProject",false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }else{
                    // Without a header, list positions match project indexes directly.
                    GetTaskProjects.Project p = projects.get(position);
                    if(pageType==0){
                        Intent intent = new Intent();
                        intent.putExtra("name", p.name);
                        intent.putExtra("id", p.project_id);
                        intent.putExtra("isProject",false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            }
        });
    }

    private void getData() {
        // Puts the page into its loading state. The failure callback ends in loadNonet, and the
        // success callback calls loadSuccess and may then switch to loadNoData or loadNonet.
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(
                getApplicationContext()).get("token", null);
        // The token goes in the Authorization header. The project group id is read with "" as its
        // default, so a missing id is sent as an empty parameter.
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        params.addQueryStringParameter("project_group_id", project_group_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getAcceptanceProjects, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.shortgmsg(context,
                                context.getString(R.string.net_error));
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The loading state ends before parsing. A later parse error switches the
                        // page to the error state so it can be reloaded.
                        loadSuccess();
                        UtilLog.e("tag",arg0.result.toString());
                        try {
                            // errcode is compared as text with "200". getString throws if errcode
                            // or msg is missing, and that lands in the catch block below.
                            JSONObject json=new JSONObject(arg0.result);
                            String str=json.getString("errcode");
                            String msg=json.getString("msg");
                            if(str.equals("200")){
                                // msg carries the payload as a nested JSON string, which JsonUtils
                                // turns into GetTaskProjects.
                                getTaskProjects=JsonUtils.ToGson(msg, GetTaskProjects.class);
                                // A null or empty project list shows the no-data state and leaves
                                // any earlier adapter in place.
                                if(getTaskProjects.projects!=null&& getTaskProjects.projects.size()>0){
                                    projects=getTaskProjects.projects;
                                    if(isExistProject){
                                        tv_project_name.setText(getTaskProjects.pg.name);
                                        // pg.count is a numeric string capped for display: "120"
                                        // shows as "99+" and "7" shows as "7". A non-numeric value
                                        // throws NumberFormatException, which the catch block
                                        // handles as an error.
                                        if(Integer.parseInt(getTaskProjects.pg.count)>=99){
                                            tv_count.setText("99+");
                                        }else{
                                            tv_count.setText(getTaskProjects.pg.count);
                                        }
                                    }
                                    MyAdapter adapter=new MyAdapter(context, projects);
                                    lv.setAdapter(adapter);
                                }else{
                                    loadNoData();
                                }

                            }else{
                                // Any errcode other than "200" is handled like a network failure:
                                // a toast plus the error state that offers a reload.
                                ToastUtils.shortgmsg(context,
                                        context.getString(R.string.net_error));
                                loadNonet();
                            }


                        }catch (Exception e){
                            // Any parse or JSON failure is printed and shows the error state.
                            e.printStackTrace();
                            ToastUtils.shortgmsg(context,
                                    context.getString(R.string.net_error));
                            loadNonet();
                        }

                    }
                });

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Repeats the same request. The header added in initDatas stays in place and is filled
        // again.
        getData();
    }

    /**
     * Binds project rows from the list passed in, which is the same list the click handler
     * indexes, so rows and click positions line up.
     */
    private class MyAdapter extends BaseListAdapter<GetTaskProjects.Project> {
        public MyAdapter(Context context, List<GetTaskProjects.Project> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are looked up once per inflated row and then reused through the tag when the
            // ListView recycles convertView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_notice_project, null);
                viewHolder = new ViewHolder();
                viewHolder.tv=(TextView)convertView.findViewById(R.id.tv_base_iv_and_tv);
                viewHolder.iv=(ImageView)convertView.findViewById(R.id.iv_base_iv_and_tv);
                viewHolder.tv_count=(TextView)convertView.findViewById(R.id.tv_count);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.iv.setBackgroundResource(R.drawable.lt2);
            GetTaskProjects.Project p = list.get(position);
            viewHolder.tv.setText(p.name);
            // A count of 99 or more shows "99+", 0 hides the badge, and anything else shows the
            // number; for example, 150 gives "99+" and 12 gives "12". Every branch sets visibility
            // because a recycled row may still carry the previous row's state.
            if(p.count >= 99){
                viewHolder.tv_count.setText("99+");
                viewHolder.tv_count.setVisibility(View.VISIBLE);
            }else if(p.count == 0){
                viewHolder.tv_count.setText("");
                viewHolder.tv_count.setVisibility(View.GONE);
            }else{
                viewHolder.tv_count.setText(p.count + "");
                viewHolder.tv_count.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv;
            ImageView iv;
            TextView tv_count;
        }


    }
}
