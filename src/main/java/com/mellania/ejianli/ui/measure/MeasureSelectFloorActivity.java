/*
 * Lists the buildings of the current unit and returns the one tapped. onCreate finds the list and
 * attaches an adapter over the shared data list. getData then asks getProjectsOfUnit for the
 * stored project group and unit, parses the msg field into FloorsInfo, and appends its projects to
 * data before refreshing the adapter. A row tap returns that entry's name and project id with
 * RESULT_OK. Reload and refresh both run getData again; refresh empties data first.
 */
package com.mellania.ejianli.ui.measure;

import android.util.Log;

import com.mellania.R;
import com.mellania.ejianli.bean.FloorsInfo;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;

public class MeasureSelectFloorActivity extends com.mellania.ejianli.ui.BaseActivity implements com.mellania.ejianli.view.XListView.IXListViewListener {

    private com.mellania.ejianli.view.XListView xlv_choose_floor;
    /**
     * 楼层列表
     */
    private java.util.List<FloorsInfo.ProjectsEntity> data = new java.util.ArrayList<>();
    private ChooseFloorAdapter changeFloorAdapter;
    private int oldPosition = -2;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setViewTitleAndLoad(R.layout.activity_choose_single_floor);
        this.setBaseTitle("选择楼");
        // bindViews must run first: bindListener and getData use the list view and adapter that it
        // creates.
        this.bindViews();
        this.bindListener();
        this.initData();
        getData();
    }

    private void getData() {

        // Both ids come from SpUtils; a missing unit_id falls back to the empty string.
        this.loadStart();
        String token = com.mellania.ejianli.utils.SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        String unit_id = com.mellania.ejianli.utils.SpUtils.getInstance(context).getString("unit_id", "");
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("unit_id", "" + unit_id);
        // Both ids go into the path and into the query string. Example: group "g" and unit "u"
        // give the base URL followed by "/g/u"; an empty unit_id leaves the URL ending in "/".
        String url = com.mellania.ejianli.utils.ConstantUtils.getProjectsOfUnit + "/" + project_group_id + "/" + unit_id;
        Log.e("TAG", "选择楼selectfloor" + params.getQueryStringParams());
        httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET,
                url,
                params,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                        e.printStackTrace();
                        com.mellania.ejianli.utils.ToastUtils.shortgmsg(context, "网络访问异常，请连接网络");
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                        try {
                            org.json.JSONObject json = new org.json.JSONObject(responseInfo.result);
                            String code = json.getString("errcode");
                            String msg = json.getString("msg");
                            Log.e("TAG", "selectFloor" + msg);

                            // errcode is compared as text, so only the exact string "200" counts
                            // as success.
                            if (code.equals("200")) {
                                loadSuccess();
                                FloorsInfo floor = JsonUtils.ToGson(msg, FloorsInfo.class);
                                // A null or empty project list shows the no-data state instead of
                                // an empty list.
                                if (floor.getProjects() != null && floor.getProjects().size() > 0) {
                                    // Appends rather than replaces, which is why onRefresh clears
                                    // data before calling getData.
                                    data.addAll(floor.getProjects());
                                    changeFloorAdapter.notifyDataSetChanged();
                                } else {

                                    loadNoData();
                                }
                            } else {

                                // Any other errcode, like a parse error below, shows the
                                // no-network state with its reload option.
                                loadNonet();
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                            loadNonet();
                        }

                    }
                });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Runs the request again without clearing data; the results are appended to what is
        // already listed.
        getData();
    }

    private void initData() {
        xlv_choose_floor.setPullLoadEnable(false);
        xlv_choose_floor.setPullRefreshEnable(false);
    }

    private void bindListener() {
        xlv_choose_floor.setXListViewListener(this);
        xlv_choose_floor.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                // Takes one row before the data rows, so the tapped entry is at position - 1 in
                // data.
                FloorsInfo.ProjectsEntity unit = data.get(position - 1);
                android.content.Intent intent = new android.content.Intent();
                intent.putExtra("name", unit.getName());
                intent.putExtra("id", unit.getProject_id());
                Log.e("TAG", "MeasureReport===SelectFloor==2");
                MeasureSelectFloorActivity.this.setResult(RESULT_OK, intent);
                MeasureSelectFloorActivity.this.finish();
            }
        });
    }

    private void bindViews() {

        xlv_choose_floor = (com.mellania.ejianli.view.XListView) findViewById(R.id.xlv_choose_floor);
        changeFloorAdapter = new ChooseFloorAdapter(this, data);
        xlv_choose_floor.setAdapter(changeFloorAdapter);
    }

    @Override
    public void onRefresh() {
        // Cleared first, because getData appends its results.
        this.data.clear();
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 楼列表的适配器
     */
    class ChooseFloorAdapter extends com.mellania.ejianli.adapter.BaseListAdapter<FloorsInfo.ProjectsEntity> {

        public ChooseFloorAdapter(android.content.Context context, java.util.List<FloorsInfo.ProjectsEntity> list) {

            super(context, list);
        }

        @Override
        public android.view.View getItemView(final int position, android.view.View convertView, android.view.ViewGroup parent) {

            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_iv_and_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (android.widget.TextView) convertView.findViewById(R.id.tv_base_iv_and_tv);
                viewHolder.iv = (android.widget.ImageView) convertView.findViewById(R.id.iv_base_iv_and_tv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //控制imageview的宽和高
            android.view.ViewGroup.LayoutParams layoutParams = viewHolder.iv.getLayoutParams();
            // Sets the icon to 30 dp, converted to pixels by dip2px, on every bind, including for
            // recycled views.
            layoutParams.width = com.mellania.ejianli.utils.Util.dip2px(context, 30);
            layoutParams.height = com.mellania.ejianli.utils.Util.dip2px(context, 30);
            viewHolder.iv.setLayoutParams(layoutParams);

            viewHolder.iv.setBackgroundResource(R.drawable.lt2);
            com.mellania.ejianli.bean.FloorsInfo.ProjectsEntity info = list.get(position);
            // Reads from the outer data list; it is the same object the adapter was built with in
            // bindViews.
            viewHolder.tv.setText(data.get(position).getName());
            return convertView;
        }
    }

    class ViewHolder {

        android.widget.ImageView iv;
        android.widget.TextView tv;
    }
}
