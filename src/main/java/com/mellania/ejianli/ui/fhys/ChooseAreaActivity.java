/*
 * Lets the user pick floors of one delivery unit and returns the picked floors to the caller.
 * onCreate reads the unit id and token, binds the views and the select-all listener, then fetches
 * the unit's floors. AreaAdapter draws the individualFloors field, and each floor's is_checked
 * flag is the selection state shared by row clicks, the select-all row and the finish button.
 * Tapping the title bar's 完成 collects the checked floors and ends the screen with RESULT_OK, or
 * shows a toast when none is checked.
 */
package com.mellania.ejianli.ui.fhys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIvidualUnitFloors;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAreaActivity extends BaseActivity {

    private ListView lv_area;
    private TextView tv_all_choose;
    private String token;
    private String house_delivery_unit_id;
    /**
     * Starts empty, so the adapter and the select-all loops see zero rows until a response
     * replaces the list.
     */
    private List<GetIvidualUnitFloors.IndividualFloor> individualFloors = new ArrayList<>();
    private ImageView iv_ischecked;
    private AreaAdapter areaAdapter;
    /**
     * Filled with the checked floors when 完成 is tapped and sent back as the result.
     */
    List<GetIvidualUnitFloors.IndividualFloor> resultFloors = new ArrayList<>();
    private LinearLayout ll_all_choose;

    /**
     * Mirrors the select-all icon. The select-all row sets and clears it, and unchecking any
     * single row clears it.
     */
    private boolean allChoose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_choose_area);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    private void initData() {
        setBaseTitle("选择层");
        setRight1Text("完成");
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Walks every loaded floor and keeps those with is_checked set, in list order.
        for (int i = 0; i < individualFloors.size(); i++) {
            if (individualFloors.get(i).is_checked) {
                resultFloors.add(individualFloors.get(i));
            }
        }
        if (resultFloors.size() > 0) {
            // The result reuses the launching intent, so the caller also gets back the extras it
            // sent, such as house_delivery_unit_id.
            Intent intent = getIntent();
            intent.putExtra("individualFloors", (Serializable) resultFloors);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.shortgmsg(context, "层数不能为空");
        }

    }

    private void getData() {
        loadStart();
        // The unit id is appended as the last path segment of the floors endpoint.
        String url = ConstantUtils.getIvidualUnitFloors + "/" + house_delivery_unit_id;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("Floors", responseInfo.result.toString());
                // The success state is shown before parsing; the branches below switch it to
                // no-data or error when the body has no floors or a non-200 errcode.
                loadSuccess();

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // msg holds the payload JSON, which is parsed into the floor list.
                        GetIvidualUnitFloors floors = JsonUtils.ToGson(msg, GetIvidualUnitFloors.class);
                        if (floors.individualFloors != null && floors.individualFloors.size() > 0) {
                            individualFloors = floors.individualFloors;
                            // The adapter is created only once floors exist, so areaAdapter stays
                            // null until then.
                            areaAdapter = new AreaAdapter();
                            lv_area.setAdapter(areaAdapter);
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Log.i("Floors", msg.toString());

                loadNonet();

            }
        });

    }

    private void bindListener() {

        ll_all_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all row toggles: it sets every floor's is_checked to the opposite of
                // allChoose and flips the header icon to match.
                if (allChoose) {
                    for (int i = 0; i < individualFloors.size(); i++) {
                        individualFloors.get(i).is_checked = false;
                    }
                    allChoose = false;
                    iv_ischecked.setSelected(false);
                } else {
                    for (int i = 0; i < individualFloors.size(); i++) {
                        individualFloors.get(i).is_checked = true;
                    }
                    allChoose = true;
                    iv_ischecked.setSelected(true);
                }
                // areaAdapter is null before any floors arrive, and at that point there are no
                // rows to redraw.
                if (areaAdapter != null) {
                    areaAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void bindViews() {
        lv_area = (ListView) findViewById(R.id.lv_area);
        tv_all_choose = (TextView) findViewById(R.id.tv_all_choose);
        iv_ischecked = (ImageView) findViewById(R.id.iv_ischecked);
        ll_all_choose = (LinearLayout) findViewById(R.id.ll_all_choose);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        house_delivery_unit_id = intent.getStringExtra("house_delivery_unit_id");
        token = SpUtils.getInstance(context).get(
                "token", null);
    }


    /**
     * 楼层选择adapter
     */
    private class AreaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return individualFloors.size();
        }

        @Override
        public Object getItem(int position) {
            return individualFloors.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids do not tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_area, null);
                holder.floor_name = (TextView) convertView.findViewById(R.id.floor_name);
                holder.iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.floor_name.setText(individualFloors.get(position).floor_name);
            holder.iv_ischecked.setSelected(individualFloors.get(position).is_checked);
            // The click listener is set again on each bind because a recycled row can show another
            // position; the final position parameter ties the listener to the row now shown.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (individualFloors.get(position).is_checked) {
                        individualFloors.get(position).is_checked = false;
                        // Unchecking any row also clears select-all; iv_ischecked here is the
                        // activity's header icon, not the row's icon. Checking every row by hand
                        // does not set allChoose back to true.
                        if (allChoose) {
                            allChoose = false;
                            iv_ischecked.setSelected(false);
                        }
                    } else {
                        individualFloors.get(position).is_checked = true;
                    }
                    areaAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }


    /**
     * Holds a floor row's name, check icon and clickable container; it is stored in the row's tag.
     */
    static class ViewHolder {
        public TextView floor_name;
        public ImageView iv_ischecked;
        public LinearLayout ll_item;
    }
}
