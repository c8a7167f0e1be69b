/*
 * Shows the storeys of one building unit and returns the tapped storey to the caller as an
 * activity result. onCreate takes the unit id from the launching intent, wires the list view and
 * its listeners, then getData sends an authorised GET for the floors. The success callback
 * replaces the contents of individualUnits and notifies the adapter, which labels each row from
 * that list. Tapping a row puts the storey's name and id into the result intent and closes the
 * screen.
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
import com.mellania.ejianli.bean.floorinfo.ProjectFloor;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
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

/**
 * Lists the storeys of a unit and returns the chosen storey's name and id.
 */
public class MeasureSelectStoreyActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Floors currently listed; getData swaps its contents in place with clear and addAll, and
     * getItemView reads it by position.
     */
    private List<ProjectFloor.MsgBean.FloorsBean> individualUnits = new ArrayList<ProjectFloor.MsgBean.FloorsBean>();
    /**
     * Set once from the "unit_id" extra; a null value makes getData skip the request, leaving the
     * list empty.
     */
    private String unitId;  //单元ID
    private XListView xlv_choose_floor;
    private ChooseFloorAdapter changeFloorAdapter;
    private int oldPosition = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_choose_single_floor);
        setBaseTitle("选择楼层");
        // Order matters: unitId must be read before getData runs, and the list view must be found
        // in bindViews before bindListener and initData touch it.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    private void fetchIntent() {
        unitId = getIntent().getStringExtra("unit_id");
    }


    /**
     * The floors URL is getHouseFloors followed by "/" and the unit id, so unitId "8" requests
     * getHouseFloors + "/8".
     */
    private void getData() {
        if (unitId != null) {
            loadStart();
            Log.e("getHouseDeliveryUnits", unitId);
            String url = ConstantUtils.getHouseFloors + "/" + unitId;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // The token stored under the key "token" goes into the Authorization header as it is.
            String token = SpUtils.getInstance(context).get("token", null);
            params.addHeader("Authorization", token);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String arg1) {
                    // A failed request shows the no-network view, whose reload button calls
                    // getData again through onReloadClick.
                    loadNonet();
                    Log.e("getHouseDeliveryUnitsF", e.toString());
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("getHouseDeliveryUnitsS", responseInfo.result.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // errcode is compared as a string. A missing errcode or msg key throws
                        // JSONException, which is shown the same way as a network failure.
                        String errcode = jsonObject.getString("errcode");
                        String msg = jsonObject.getString("msg");
                        // Only errcode "200" leads to parsing the full body as ProjectFloor; any
                        // other value, for example "500", shows the no-network view just like a
                        // transport failure.
                        if (errcode.equals("200")) {
                            loadSuccess();
                            ProjectFloor projectFloor = JsonUtils.ToGson(responseInfo.result, ProjectFloor.class);
                            // A null floors array shows the no-data view, whereas an empty array
                            // just clears the rows and stays in the success view.
                            if (projectFloor.msg.floors != null) {
                                if (projectFloor.msg.floors.size() > 0) {
                                    individualUnits.clear();
                                    individualUnits.addAll(projectFloor.msg.floors);
                                    changeFloorAdapter.notifyDataSetChanged();
                                    String good_regionId = UserTools.getUser(context).getUser_id() + "";
                                } else {
                                    individualUnits.clear();
                                    changeFloorAdapter.notifyDataSetChanged();
                                }
                            } else {
                                individualUnits.clear();
                                changeFloorAdapter.notifyDataSetChanged();
                                loadNoData();
                            }
                        } else {
                            loadNonet();
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        loadNonet();
                    }
                }
            });
        }
    }

    @Override
    public void onReloadClick() {
        // The base class resets its own view state first, then the same unit is requested again.
        super.onReloadClick();
        getData();
    }

    private void initData() {

        // Both pull gestures are disabled, so the rows come only from getData as called on create
        // and on reload.
        xlv_choose_floor.setPullLoadEnable(false);
        xlv_choose_floor.setPullRefreshEnable(false);
    }

    private void bindListener() {

        xlv_choose_floor.setXListViewListener(this);

        xlv_choose_floor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the list header
                ProjectFloor.MsgBean.FloorsBean unit = individualUnits.get(position - 1);
                // The result carries floor_name as "storeyName" and house_delivery_floor_id as
                // "storeyId"; RESULT_OK lets the caller's onActivityResult tell a pick from a back
                // press, which yields RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra("storeyName", unit.floor_name);
                intent.putExtra("storeyId", unit.house_delivery_floor_id);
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
        // Existing rows are dropped before reloading so the new response fully replaces them.
        individualUnits.clear();
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Keeps a row's text and icon views in the row's tag, so a recycled row needs no new
     * findViewById calls.
     */
    class ViewHolder {
        TextView tv;
        ImageView iv;
    }

    class ChooseFloorAdapter extends BaseListAdapter<ProjectFloor.MsgBean.FloorsBean> {

        public ChooseFloorAdapter(Context context, List<ProjectFloor.MsgBean.FloorsBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means a fresh row is inflated and its holder saved; otherwise the
            // holder stored in the tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_iv_and_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_iv_and_tv);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_base_iv_and_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Size and background are set on every bind, not only on inflate, so a reused row
            // always shows a 30 dp icon.
            ViewGroup.LayoutParams params = viewHolder.iv.getLayoutParams();
            params.width = Util.dip2px(context, 30.0F);
            params.height = Util.dip2px(context, 30.0F);
            viewHolder.iv.setLayoutParams(params);
            viewHolder.iv.setBackgroundResource(R.drawable.lt2);
            ProjectFloor.MsgBean.FloorsBean unit = list.get(position);
            // The row label is the floor_name at this position in individualUnits.
            viewHolder.tv.setText(individualUnits.get(position).floor_name);
            return convertView;
        }
    }

}
