/*
 * Shows the rooms of one storey and hands the tapped room back to the caller as an activity
 * result. onCreate reads the storey id from the launching intent, binds the list and its
 * listeners, then calls getData, which sends an authorised GET. The success callback refills the
 * individualUnits list in place and notifies the adapter, whose getItemView reads that same list
 * to label each row. A row tap puts the room's id and code into the result intent and finishes the
 * activity.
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
import com.mellania.ejianli.bean.floorinfo.ProjectRoom;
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
 * Lists the rooms of a storey and returns the chosen room's id and code.
 */
public class MeasureSelectRoomActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Rows the list shows; getData refills this object in place with clear and addAll, and
     * getItemView reads it directly by position.
     */
    private List<ProjectRoom.MsgBean.RoomsBean> individualUnits = new ArrayList<ProjectRoom.MsgBean.RoomsBean>();
    /**
     * Read once from the "storey_id" extra; while it is null, getData sends no request and the
     * list stays empty.
     */
    private String storeyId;  //楼层ID
    private XListView xlv_choose_floor;
    private ChooseFloorAdapter changeFloorAdapter;
    private int oldPosition = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_choose_single_floor);
        setBaseTitle("选择楼层");
        // fetchIntent has to run before getData because it sets storeyId, and bindViews has to run
        // before bindListener and initData because both use xlv_choose_floor.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    private void fetchIntent() {
        storeyId = getIntent().getStringExtra("storey_id");
    }

    /**
     * The URL is getHouseRooms with the storey id appended as a path segment, so storeyId "15"
     * requests getHouseRooms + "/15".
     */
    private void getData() {
        if (storeyId != null) {
            loadStart();
            Log.e("getHouseDeliveryUnits", storeyId);
            String url = ConstantUtils.getHouseRooms + "/" + storeyId;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // The saved token is read under the key "token" and sent unchanged as the
            // Authorization header.
            String token = SpUtils.getInstance(context).get("token", null);
            params.addHeader("Authorization", token);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String arg1) {
                    // A transport failure shows the no-network view, and its reload button leads
                    // back into getData through onReloadClick.
                    loadNonet();
                    Log.e("getHouseDeliveryUnitsF", e.toString());
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("getHouseDeliveryUnitsS", responseInfo.result.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // errcode is compared as a string. A missing errcode or msg key throws
                        // JSONException, which shows the same view as a network failure.
                        String errcode = jsonObject.getString("errcode");
                        String msg = jsonObject.getString("msg");
                        // Only errcode "200" goes on to parse the whole body into ProjectRoom; any
                        // other code, such as "401", shows the same no-network view as a failed
                        // request.
                        if (errcode.equals("200")) {
                            loadSuccess();
                            ProjectRoom projectRoom = JsonUtils.ToGson(responseInfo.result, ProjectRoom.class);
                            // A null rooms array ends in the no-data view, while an empty array
                            // clears the rows and keeps the success view with zero rows.
                            if (projectRoom.msg.rooms != null) {
                                if (projectRoom.msg.rooms.size() > 0) {
                                    individualUnits.clear();
                                    individualUnits.addAll(projectRoom.msg.rooms);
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
        // The base class handles its own reload state first, then the request is repeated with the
        // same storeyId.
        super.onReloadClick();
        getData();
    }

    private void initData() {

        // Both pull gestures are turned off, so rows come only from getData as called on create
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
                ProjectRoom.MsgBean.RoomsBean unit = individualUnits.get(position - 1);
                // The result carries house_delivery_room_id as "roomId" and room_code as
                // "roomName"; RESULT_OK lets the caller's onActivityResult tell a pick apart from
                // a back press, which returns RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra("roomId", unit.house_delivery_room_id);
                intent.putExtra("roomName", unit.room_code);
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
        // Rows are cleared before the request so old rooms are not kept once the new list arrives.
        individualUnits.clear();
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Holds a row's text and icon views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView tv;
        ImageView iv;
    }

    class ChooseFloorAdapter extends BaseListAdapter<ProjectRoom.MsgBean.RoomsBean> {

        public ChooseFloorAdapter(Context context, List<ProjectRoom.MsgBean.RoomsBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means a new row must be inflated and its holder stored; otherwise
            // the holder saved in the tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_iv_and_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_iv_and_tv);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_base_iv_and_tv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The icon is resized to 30 dp and given its background on every bind, so a recycled
            // row always looks the same whatever it showed before.
            ViewGroup.LayoutParams params = viewHolder.iv.getLayoutParams();
            params.width = Util.dip2px(context, 30.0F);
            params.height = Util.dip2px(context, 30.0F);
            viewHolder.iv.setLayoutParams(params);
            viewHolder.iv.setBackgroundResource(R.drawable.lt2);
            ProjectRoom.MsgBean.RoomsBean unit = list.get(position);
            // The label is the room_code of the room at the same position in individualUnits.
            viewHolder.tv.setText(individualUnits.get(position).room_code);
            return convertView;
        }
    }

}
