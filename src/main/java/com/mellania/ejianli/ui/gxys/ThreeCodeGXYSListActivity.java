/*
 * Lists the child process items of one room. `onCreate` sets the layout and reads the room id,
 * process id and process name from the launching Intent, then titles the screen with that name. It
 * binds the list view and calls `getDatas`, which `onReloadClick` calls again on retry. The server
 * reply must carry errcode 200 before Gson maps it into `RoomProcessBean`, whose item list feeds
 * `CodeListAdapter`. An empty list calls `loadNoData`, while a non-200 code, a JSON error or a
 * network failure calls `loadNonet`.
 */
package com.mellania.ejianli.ui.gxys;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.CodeBean;
import com.mellania.ejianli.bean.RoomProcessBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreeCodeGXYSListActivity extends BaseActivity {
    private String houseDeliveryRoomId;
    private String mHouseDeliveryFloorId;
    private String technologyId;
    private String technologyName;
    private TextView tvCodeName;
    private ListView listview;
    private List<RoomProcessBean.MsgBean.ItemsBean> itemsBeanList;
    private String floor_layer_name;
    private List<CodeBean.MsgBean.ItemsBean> beanList;
    private boolean hideChangeCode;
    private String floor_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base list layout is set before `bindViews` runs, so the lookup of `lv_base_listview`
        // has a layout to search.
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        // `fetchIntent` has to run first so `technologyName` is filled in; a missing extra leaves
        // the title null.
        setBaseTitle(technologyName);
        bindViews();
        bindListeners();
        // The request goes last because its callback writes into `listview`, which `bindViews` has
        // already assigned by then.
        getDatas();
    }

    private void fetchIntent() {
        houseDeliveryRoomId = getIntent().getStringExtra("house_delivery_room_id");
        technologyId = getIntent().getStringExtra("technology_id");
        technologyName = getIntent().getStringExtra("technology_name");
        Log.e("First", "house_delivery_room_id==" + houseDeliveryRoomId + "==technology_id=" + technologyId + "==technology_name=" + technologyName);
    }

    private void getDatas() {
        loadStart();
        // The saved token defaults to null and is sent as the Authorization header as it is.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("house_delivery_room_id", houseDeliveryRoomId);
        // The process id from the Intent is sent under the query name `parent_id`, not
        // `technology_id`.
        params.addQueryStringParameter("parent_id", technologyId);
        Log.e("Three", "house_delivery_room_id=" + houseDeliveryRoomId + "=technology_id=" + technologyId);
        utils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProcessRoomItems, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.i("Three", "CodeSelect:" + responseInfo.result.toString());
                // `loadSuccess` is called before errcode is checked, so the branches below can
                // still switch the screen to no-data or no-network.
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // If the reply has no errcode key, `getString` throws `JSONException`, which
                    // the catch below turns into `loadNonet`.
                    String errCode = jsonObject.getString("errcode");
                    Log.e("Three", "ProApplyList" + Integer.parseInt(errCode));
                    // Only 200 counts as success; for example, errcode "401" takes the else
                    // branch, shows the toast and calls `loadNonet`.
                    if (Integer.parseInt(errCode) == 200) {

                        String result = responseInfo.result;

                        Log.i("Three", result);

                        Gson gson = new Gson();
                        RoomProcessBean bean = gson.fromJson(result, RoomProcessBean.class);

                        // The item list is kept in a field, and the same list object is handed to
                        // the adapter below.
                        itemsBeanList = bean.msg.items;

                        // The adapter is only set when `isNotEmpty` passes; otherwise the list
                        // view keeps its previous adapter and the no-data view is shown.
                        if (EmptyUtils.isNotEmpty(itemsBeanList)) {

                            listview.setAdapter(new CodeListAdapter(ThreeCodeGXYSListActivity.this, itemsBeanList));
                        } else {
                            //显示无数据的界面
                            loadNoData();
                        }

                        Log.i("Three", result);
                    } else {

                        // A server-side error code gets the same network-failure message as a
                        // dropped connection.
                        Toast.makeText(context, "网络访问失败，请检查网络连接", Toast.LENGTH_LONG).show();
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // A transport failure shows the no-network state, from which `onReloadClick`
                // repeats the request.
                loadNonet();
            }
        });
    }

    @Override
    public void onReloadClick() {
        // A retry re-sends the request with the same room and process ids read from the Intent at
        // creation.
        getDatas();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    private void bindViews() {
        listview = (ListView) findViewById(R.id.lv_base_listview);

        tvCodeName = (TextView) findViewById(R.id.tv_code_name);
    }

    private void bindListeners() {

    }

    /**
     * Rows show only each item's name; the row layout and image views are looked up but never
     * filled.
     */
    private class CodeListAdapter extends BaseListAdapter<RoomProcessBean.MsgBean.ItemsBean> {

        public CodeListAdapter(Context context, List<RoomProcessBean.MsgBean.ItemsBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // A recycled row brings its `ViewHolder` in its tag, so `findViewById` only runs once
            // for each newly inflated row.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_proapply_list, null);
                holder.rl_pro_apply = (RelativeLayout) view.findViewById(R.id.rl_pro_apply);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.iv_select_img = (ImageView) view.findViewById(R.id.iv_select_img);
                view.setTag(holder);
            }
            // `position` indexes the list passed to the constructor, which is the same list as
            // `itemsBeanList`.
            holder.tv_name.setText(list.get(position).name);

            return view;
        }

        class ViewHolder {
            RelativeLayout rl_pro_apply;
            TextView tv_name;
            ImageView iv_select_img;
        }
    }
}
