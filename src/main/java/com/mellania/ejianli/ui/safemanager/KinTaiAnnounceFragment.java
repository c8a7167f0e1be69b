/*
 * Shows a pull-to-refresh, paged list of announcements fetched by GET from
 * ConstantUtils.getAnnouncements and opens a detail screen when a row is tapped. The condition and
 * status passed to the constructor go into every request. When condition is "1", the request also
 * sends the project group id that is kept in SpUtils, and the user can change it through
 * ProjectListActivity. Resume, refresh, reload and load-more all set pageIndex and then call
 * getDatas. Its callbacks either replace or extend announceBeanList, which AnnounceAdapter reads
 * for each row.
 */
package com.mellania.ejianli.ui.safemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.AnnounceListBean;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.dailymanager.ProjectListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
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

/**
 * Turns off the lint check that flags a fragment built through a constructor that takes arguments.
 */
@SuppressLint("ValidFragment")
public class KinTaiAnnounceFragment extends BaseFragment implements XListView.IXListViewListener{


    View view;
    private XListView xListView;

    /**
     * The next page to request, counted from 1; each first-page path sets it back to 1.
     */
    private int pageIndex = 1;//页数
    private int pageSize = 20;//条数
    /**
     * The page count from the server's last successful response; when pageIndex reaches it,
     * load-more is turned off.
     */
    private int totalPage = 0;

    private String user_id;
    private AnnounceAdapter announceAdapter;

    /**
     * Shared with AnnounceAdapter, which reads this field on every call, so assigning a new list
     * on page 1 takes effect without passing anything to the adapter.
     */
    private List<AnnounceListBean.AnnounceBean> announceBeanList = new ArrayList<>();
    private String condition;
    private String status;

    /**
     * Both values are stored as given and sent as query parameters on every request.
     */
    public KinTaiAnnounceFragment(String condition,String status) {
        this.condition = condition;
        this.status = status;
    }

    @Override
    public View initView() {
        // The two ids passed with the layout are the project bar and the list view that bindViews
        // looks up again.
        view = createViewLoad(R.layout.fragment_announce, R.id.rl_project, R.id.xlv_base);
        bindViews();
        bindListener();
        return view;
    }
    private String project_group_id;
    @Override
    public void initData() {
        super.initData();
        // Reads the project group that setProjectInfo last saved; an empty id makes getDatas show
        // the no-data state when condition is "1".
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        String project_group_name = SpUtils.getInstance(context).getString("project_group_name", "");
        tv_name.setText(project_group_name);
        // The project picker bar is hidden only when condition is "0"; any other value, null
        // included, shows it.
        if("0".equals(condition)){
            rl_project.setVisibility(View.GONE);
        }else{
            rl_project.setVisibility(View.VISIBLE);
        }
    }

    private TextView tv_name;
    private RelativeLayout rl_project;

    private void bindViews() {
        xListView = (XListView) view.findViewById(R.id.xlv_base);
        rl_project = (RelativeLayout) view.findViewById(R.id.rl_project);
        tv_name = (TextView) view.findViewById(R.id.tv_name);

    }

    private void bindListener() {
        // Read here but not used anywhere else in this class.
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions here are one ahead of announceBeanList, so position 0 is ignored and
                // the row at position i maps to index i-1.
                if (i >= 1) {
                    Intent intent = new Intent(context, KinTaiAnnounceDetailActivity.class);
                    intent.putExtra("jt_announcement_id",announceBeanList.get(i-1).jt_announcement_id);
                    startActivity(intent);
                }
            }
        });
        // This fragment receives onRefresh and onLoadMore from the list's pull gestures.
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        rl_project.setOnClickListener(this);
    }
    /**
     * Request code that links the ProjectListActivity launch to its result in onActivityResult.
     */
    private static final int SELECT_PROJECT = 1;
    private InProjectGroups inProjectGroups;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_project:
                Intent intent = new Intent(context, ProjectListActivity.class);
                startActivityForResult(intent, SELECT_PROJECT);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult is delivered before onResume, so the project chosen here is already
        // stored when onResume reloads page 1.
        if (requestCode == SELECT_PROJECT && resultCode == Activity.RESULT_OK) {
            inProjectGroups = (InProjectGroups) data.getSerializableExtra("projectInfo");
            setProjectInfo();
        }
    }

    /**
     * Puts the picked group on screen, keeps its id for the next request and saves the group to
     * SpUtils under several keys, so initData restores it later.
     */
    private void setProjectInfo() {
        tv_name.setText(inProjectGroups.getName());
        project_group_id = inProjectGroups.getProject_group_id() + "";
        String unit_id = inProjectGroups.getUnit_id() + "";
        Gson gson = new Gson();
        String projectinfo = gson.toJson(inProjectGroups);
        SpUtils.getInstance(context).save("unit_id_a", unit_id);
        SpUtils.getInstance(context).save("project_group_id", inProjectGroups.getProject_group_id() + "");
        SpUtils.getInstance(context).save("project_img", inProjectGroups.getImg1() + "");
        SpUtils.getInstance(context).save("proname", inProjectGroups.getName());
        SpUtils.getInstance(context).save("project_group_name", inProjectGroups.getName());
        SpUtils.getInstance(context).save("project_name", inProjectGroups.getName());
        SpUtils.getInstance(context).save("peojectgroupinfo", projectinfo);
        SpUtils.getInstance(context).save("projectgroupstarttime",inProjectGroups.getStart_time()+"");
        // The system value is parsed to an int before saving, so the stored type differs from the
        // string keys above.
        SpUtils.getInstance(context).save("sytem",Integer.parseInt(inProjectGroups.getSystem()));
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, including on return from the detail or project screens,
        // the list is reloaded from page 1.
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        pageIndex = 1;
        getDatas();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    /**
     * Moves to the next page before the request; a failed or rejected response moves it back.
     */
    @Override
    public void onLoadMore() {
        pageIndex++;
        getDatas();
    }

    /**
     * When condition is "1" and no project group is selected, shows the no-data state without
     * sending any request.
     */
    private void getDatas() {
        //        1 表示项目组，0 全部
        if("1".equals(condition)&&TextUtils.isEmpty(project_group_id)){
            loadNoData();
            return;
        }
        // The loading view is shown only for page 1, so loading more keeps the current rows on
        // screen.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The saved token is sent as the Authorization header; if no token is saved, the default
        // null is passed.
        String token = SpUtils.getInstance(context.getApplicationContext()).get(
                "token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("condition", condition + "");
        params.addQueryStringParameter("status", status);
        Log.e("TAG","status"+status);
        // The group filter is sent only for condition "1".
        if("1".equals(condition)) {
            params.addQueryStringParameter("project_group_id", project_group_id + "");
        }
        // Records the page this request is for, so a callback can tell whether pageIndex has moved
        // on since the request was sent.
        final int requestPage = pageIndex;
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getAnnouncements,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Drops a response that no longer matches pageIndex. For example, if a
                        // refresh resets the page to 1 while page 3 is still loading, the late
                        // page-3 result is ignored.
                        if (requestPage != pageIndex) {
                            return;
                        }
                        if (pageIndex == 1) {
                            loadNonet();
                            Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                        } else {
                            // Undoes the increment from onLoadMore. For example, page 2 to 3
                            // fails, so the value returns to 2 and the next pull asks for page 3
                            // again.
                            pageIndex--;
                            Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                            xListView.stopLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (requestPage != pageIndex) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag",responseInfo.result);
                            // The body's msg field holds JSON for the list itself, which Gson then
                            // parses into AnnounceListBean.
                            if (Integer.parseInt(errcode) == 200) {
                                Gson gson = new Gson();
                                AnnounceListBean announceListBean = gson.fromJson(msg, AnnounceListBean.class);
                                totalPage = announceListBean.totalPage;
                                // Page 1 replaces the list and sets a new adapter; an empty or
                                // missing page 1 shows the no-data state instead.
                                if (pageIndex == 1) {
                                    if (announceListBean.announcements != null && announceListBean.announcements.size() > 0) {
                                        announceBeanList = announceListBean.announcements;
                                        //设置适配器
                                        announceAdapter = new AnnounceAdapter();
                                        xListView.setAdapter(announceAdapter);
                                        loadSuccess();
                                        xListView.stopRefresh();
                                    } else {
                                        loadNoData();
                                    }
                                } else {
                                    // Later pages append to the current list and refresh the
                                    // adapter already in place.
                                    announceBeanList.addAll(announceListBean.announcements);
                                    announceAdapter.notifyDataSetChanged();
                                }
                                xListView.stopLoadMore();
                                // With totalPage 3, loading page 3 makes 3 >= 3 true, so load-more
                                // is turned off until onResume, onRefresh or refresh turns it on
                                // again.
                                if (pageIndex >= totalPage) {
                                    xListView.setPullLoadFinish();
                                    xListView.setPullLoadEnable(false);
                                }
                            }else {
                                if (pageIndex == 1) {
                                    loadNonet();
                                } else {
                                    // An errcode other than 200 on a later page rolls the page
                                    // back and shows the server's msg text.
                                    pageIndex--;
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    xListView.stopLoadMore();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If the body cannot be read as JSON, page 1 shows the no-network
                            // state and later pages roll back, the same as a network failure.
                            if (pageIndex == 1) {
                                loadNonet();
                            } else {
                                pageIndex--;
                                Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                                xListView.stopLoadMore();
                            }
                        }
                    }
                });
    }
    /**
     * 刷新数据
     */
    public void refresh() {
        // Public entry point that reloads from page 1 in the same way as a pull-to-refresh.
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    //适配器
    class AnnounceAdapter extends BaseAdapter {


        /**
         * All row data comes from the outer announceBeanList, so the counts and items always
         * follow its current contents.
         */
        @Override
        public int getCount() {
            return announceBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return announceBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // Inflates a row only when there is none to reuse and keeps its views in a ViewHolder
            // tag, so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_announce, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AnnounceListBean.AnnounceBean announceBean = announceBeanList.get(i);
            viewHolder.tv_title.setText(announceBean.title);
            // When insert_time is empty, the label keeps its prefix and no date follows it.
            if(!TextUtils.isEmpty(announceBean.insert_time)){
                viewHolder.tv_time.setText("创建时间："+TimeTools.parseTime(announceBean.insert_time, TimeTools.ZI_YMD));

            }else{
                viewHolder.tv_time.setText("创建时间：");

            }
            // Only rows whose valid_period_type is "2" and that have a valid_period_end can show
            // the out_of_date icon; every other case shows the right icon.
            if("2".equals(announceBean.valid_period_type)){

                if(!TextUtils.isEmpty(announceBean.valid_period_end)){
                    // Keeps the first ten digits of the millisecond clock. For a 13-digit value
                    // such as 1700000000123, that gives 1700000000, whole seconds, which is
                    // compared with valid_period_end parsed as a long.
                    String time = System.currentTimeMillis()+"";
                    time = time.substring(0,10);
                    long endtime = Long.parseLong(time);
                    if(endtime>Long.parseLong(announceBean.valid_period_end)){
                        viewHolder.iv_icon.setImageResource(R.drawable.out_of_date);
                    }else{
                        viewHolder.iv_icon.setImageResource(R.drawable.right);
                    }
                }else{
                    viewHolder.iv_icon.setImageResource(R.drawable.right);
                }
            }else{
                viewHolder.iv_icon.setImageResource(R.drawable.right);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_title;
            TextView tv_time;
        }
    }
}
