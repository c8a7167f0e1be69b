/*
 * Fetches the units of one project from the server and lets the user pick one, returning its id
 * and name to the caller. The project id comes from the launching Intent, and getData sends an
 * authorized GET for that project. On errcode "200" it appends the returned units to
 * individualUnits, the same list the adapter displays. loadStart, loadSuccess, loadNoData and
 * loadNonet from BaseActivity switch the page between loading, content, empty and network-error
 * states. Tapping a row puts unitId and unitName into the result Intent, sets RESULT_OK and
 * finishes.
 */
package com.mellania.ejianli.ui.measure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.floorinfo.ProjectUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.XListView;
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

public class MeasureReportSelectUnitActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView xlv_choose_floor;
    private ChooseFloorAdapter changeFloorAdapter;
    /**
     * Shared by reference with ChooseFloorAdapter, so changing this list and calling
     * notifyDataSetChanged is how rows are updated.
     */
    private List<ProjectUnit.MsgBean.UnitsBean> individualUnits = new ArrayList<ProjectUnit.MsgBean.UnitsBean>();
    private int oldPosition = -2;
    private String projectId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_choose_single_floor);
        setBaseTitle("选择单元");
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        // Runs last, because the callback writes into the adapter created in bindViews.
        getData();
    }

    private void fetchIntent() {
        projectId = getIntent().getStringExtra("project_id");
    }

    /*
     * 获取单元
     */
    private void getData() {
        Log.e("要死啊", String.valueOf(projectId));
        // With no project_id extra no request is sent, no loading state is shown and the list
        // stays empty.
        if (projectId != null) {
            loadStart();
            Log.e("getHouseDeliveryUnits", projectId);
            // The project id is added as the last path segment of the units endpoint.
            String url = ConstantUtils.getHouseUnits + "/" + projectId;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            String token = SpUtils.getInstance(context).get("token", null);
            params.addHeader("Authorization", token);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String arg1) {
                    loadNonet();
                    Log.e("getHouseDeliveryfailue", error.toString());
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("getHouseDeliverysuccess", responseInfo.result.toString());
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String str = json.getString("errcode");
                        String msg = json.getString("msg");
                        if (str.equals("200")) {
                            loadSuccess();
                            ProjectUnit projectUnit = JsonUtils.ToGson(responseInfo.result, ProjectUnit.class);
                            if (EmptyUtils.isNotEmpty(projectUnit.msg)) {
                                if (EmptyUtils.isNotEmpty(projectUnit.msg.units) && projectUnit.msg.units.size() > 0) {
                                    // Units are appended, not replaced, so a caller that wants a
                                    // fresh list must clear it first, as onRefresh does.
                                    individualUnits.addAll(projectUnit.msg.units);
                                    changeFloorAdapter.notifyDataSetChanged();
                                    String user_id = "" + UserTools.getUser(context).getUser_id();


                                } else {
                                    // A successful reply with no units clears the list but keeps
                                    // the success state, so the page shows an empty list, not the
                                    // no-data view.
                                    individualUnits.clear();
                                    changeFloorAdapter.notifyDataSetChanged();
                                }

                            } else {
                                individualUnits.clear();
                                changeFloorAdapter.notifyDataSetChanged();
                                loadNoData();
                            }
                        } else {
                            // Any errcode other than "200" shows the no-data view, and the
                            // server's msg is not displayed.
                            loadNoData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Also reached when errcode or msg is missing from the reply.
                        loadNoData();
                    }
                }
            });
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Retries the request from the reload button. individualUnits is not cleared first.
        getData();
    }

    private void initData() {


        // Both pull gestures are turned off on the list.
        xlv_choose_floor.setPullLoadEnable(false);
        xlv_choose_floor.setPullRefreshEnable(false);
    }

    private void bindListener() {
        xlv_choose_floor.setXListViewListener(this);
        xlv_choose_floor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list index is one less than the click position, so a tap at position 1
                // returns the first unit.
                ProjectUnit.MsgBean.UnitsBean selectUnit = individualUnits.get(position - 1);
                Intent intent = new Intent();
                Log.e("TAG", "selectUnit=" + selectUnit.unit_name + "--" + selectUnit.house_delivery_unit_id);
                // The caller reads the result under the "unitId" and "unitName" keys.
                intent.putExtra("unitId", selectUnit.house_delivery_unit_id);
                intent.putExtra("unitName", selectUnit.unit_name);
                Log.e("TAG", "MeasureReport===SelectUnit==2");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private void bindViews() {
        xlv_choose_floor = (XListView) findViewById(R.id.xlv_choose_floor);

        changeFloorAdapter = new ChooseFloorAdapter(this, individualUnits);
        xlv_choose_floor.setAdapter(changeFloorAdapter);
    }

    @Override
    public void onRefresh() {
        // Clears before fetching, because getData appends to individualUnits.
        individualUnits.clear();
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    class ChooseFloorAdapter extends BaseListAdapter<ProjectUnit.MsgBean.UnitsBean> {


        public ChooseFloorAdapter(Context context, List<ProjectUnit.MsgBean.UnitsBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_iv_and_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_iv_and_tv);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_base_iv_and_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ViewGroup.LayoutParams layoutParams = viewHolder.iv.getLayoutParams();
            // The icon is resized to a 30 dp square, converted to pixels for the current screen
            // density.
            layoutParams.width = Util.dip2px(context, 30);
            layoutParams.height = Util.dip2px(context, 30);
            viewHolder.iv.setLayoutParams(layoutParams);
            viewHolder.iv.setBackgroundResource(R.drawable.lt2);
            ProjectUnit.MsgBean.UnitsBean bean = list.get(position);
            // Reads from individualUnits, which is the same list the adapter was built with, so it
            // matches bean at the same position.
            viewHolder.tv.setText(individualUnits.get(position).unit_name);

            return convertView;
        }


    }

    class ViewHolder {

        ImageView iv;
        TextView tv;
    }

}
