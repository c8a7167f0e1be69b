/*
 * Lets the user mark each unit of a project group as sender, copy recipient or neither, and
 * returns the choice. Units are fetched with a GET request, filtered by informType when isFromSend
 * is true, and given their starting state from the comma-separated id lists passed in. The list
 * items show that state, and taps change it; a dialog asks before a unit is taken from the other
 * role. Pressing "完成" rebuilds the id and name strings from the states and returns them with
 * RESULT_OK.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择发送方、抄送方公司
 */
public class InformCommonSelectUnitActivity extends BaseActivity {
    private String project_group_id;
    private XListView xlv;
    private MyAdapter adapter;
    /**
     * Null until a successful load. The adapter holds this same list, so state changes made in the
     * click listener show up after notifyDataSetChanged.
     */
    private List<MsgResult.Unit> unitList;
    private String sendToPersonIds;//发送方id
    private String sendToPersonNames = "";//发送方名称
    private String copyToPersonNames = "";//抄送方名称
    private String copyToPersonIds;//抄送方id
    /**
     * Defaults to 0 when the extra is absent; only values 1 to 4 trigger filtering in initUnits.
     */
    private int informType;
    private boolean isFromSend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getData();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("projectid");
        informType = intent.getIntExtra("informType", 0);
        sendToPersonIds = intent.getStringExtra("sendToPersonIds");
        copyToPersonIds = intent.getStringExtra("copyToPersonIds");
        sendToPersonNames = intent.getStringExtra("sendToPersonNames");
        copyToPersonNames = intent.getStringExtra("copyToPersonNames");
        UtilLog.e("tag", "select 接收的" + sendToPersonIds + "  name" + sendToPersonNames + "--copyid---" + copyToPersonIds + "name " + copyToPersonNames);

        isFromSend = intent.getBooleanExtra("isFromSend", false);//是否是发送通知过来的

    }


    private void bindViews() {
        xlv = (XListView) findViewById(R.id.xlv_base);
    }

    private void bindListeners() {
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one more than the unitList index, so position 1 is the
                // first unit.
                final MsgResult.Unit unit = unitList.get(position - 1);
                // In send mode a tap switches between none and sender, and a copy unit becomes
                // sender only if the user confirms. The notify below runs at once, and the dialog
                // callback notifies again after the change.
                if (isFromSend) {//从发送通知来
                    if (unit.state == 0) {//0默认, 1发送方 2 抄送方 状态
                        unit.state = 1;
                    } else if (unit.state == 1) {
                        unit.state = 0;
                    } else if (unit.state == 2) {
                        Util.showDialog(context, "是否取消抄送方？", "否", "是", null, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {//是
                                unit.state = 1;
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                    adapter.notifyDataSetChanged();
                } else {//非发送通知来
                    if (unit.state == 0) {
                        unit.state = 2;
                        adapter.notifyDataSetChanged();
                    } else if (unit.state == 1) {
                        Util.showDialog(context, "是否取消发送方？", "否", "是", null, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unit.state = 2;
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        unit.state = 0;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void initDatas() {
        setBaseTitle("选择公司");
        xlv.setPullLoadEnable(false);
        xlv.setPullRefreshEnable(false);
    }

    /**
     * Filters in place, and i-- after each remove re-checks the element that shifted into index i.
     * Example: with informType 1 and types [2,5,5,3], index 1 is removed twice, leaving [2,3].
     * Types 1 and 4 keep unit types 2, 3 and 8; types 2 and 3 keep only 2 and 3.
     */
    private void initUnits() {
        if (isFromSend) {
            if (informType == 1 || informType == 4) {
                for (int i = 0; i < unitList.size(); i++) {
                    MsgResult.Unit unit = unitList.get(i);
                    int type = unit.type;
                    if (type != 2 && type != 3 && type != 8) {
                        unitList.remove(i);
                        i--;
                    }
                }
            } else if (informType == 3 || informType == 2) {
                for (int i = 0; i < unitList.size(); i++) {
                    MsgResult.Unit unit = unitList.get(i);
                    int type = unit.type;
                    if (type != 2 && type != 3) {
                        unitList.remove(i);
                        i--;
                    }
                }
            }
            setListState(unitList);
        } else {
            setListState(unitList);
        }


        // The adapter and the "完成" button are set up only after units have loaded.
        adapter = new MyAdapter(context, unitList);
        xlv.setAdapter(adapter);
        setRight1Text("完成");
    }

    /**
     * The sender list is checked first, so an id that appears in both lists becomes a sender.
     * Matching is exact per piece: "12,34" splits into "12" and "34", and unit "3" matches
     * neither.
     */
    private void setListState(List<MsgResult.Unit> unitList) {
        if (unitList != null && unitList.size() > 0) {
            for (MsgResult.Unit unit : unitList) {
                if (arrContain(sendToPersonIds.split(","), unit.unit_id)) {
                    unit.state = 1;
                } else if (arrContain(copyToPersonIds.split(","), unit.unit_id)) {
                    unit.state = 2;
                } else {
                    unit.state = 0;
                }
            }
        }
    }

    /**
     * All four strings are reset and rebuilt from the current states, in list order. The trailing
     * comma is trimmed from the id strings only. Example: senders A(5) and B(7) give ids "5,7" and
     * names "A,B,".
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();//完成后返回上一页

        Intent intent = new Intent();
        copyToPersonIds = "";
        copyToPersonNames = "";
        sendToPersonIds = "";
        sendToPersonNames = "";
        for (MsgResult.Unit unit : unitList) {
            if (unit.state == 1) {
                sendToPersonIds = sendToPersonIds + unit.unit_id + ",";
                sendToPersonNames = sendToPersonNames + unit.name + ",";
            } else if (unit.state == 2) {
                copyToPersonIds = copyToPersonIds + unit.unit_id + ",";
                copyToPersonNames = copyToPersonNames + unit.name + ",";
                Log.i("copyToPersonIds", copyToPersonIds + "      0");
            }
        }
        if (!StringUtil.isNullOrEmpty(sendToPersonIds)) {
            sendToPersonIds = sendToPersonIds.substring(0, sendToPersonIds.length() - 1);
        }
        if (!StringUtil.isNullOrEmpty(copyToPersonIds)) {
            copyToPersonIds = copyToPersonIds.substring(0, copyToPersonIds.length() - 1);
            Log.i("copyToPersonIds", copyToPersonIds + "      1");
        }

        Log.i("copyToPersonIds", copyToPersonIds + "      2");
        intent.putExtra("copyToPersonIds", copyToPersonIds);
        intent.putExtra("copyToPersonNames", copyToPersonNames);
        intent.putExtra("sendToPersonIds", sendToPersonIds);
        intent.putExtra("sendToPersonNames", sendToPersonNames);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns on the first equal element; a null or empty array, or a null value, gives false.
     */
    private boolean arrContain(String[] arr, String value) {//判断一个数组里面是否包含某个值
        boolean isExit = false;
        if (arr != null && arr.length > 0) {
            for (String string : arr) {
                if (string.equals(value)) {
                    return true;
                }
            }
        }
        return isExit;
    }


    private void getData() {
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        // Unlike the details screen, the group id is joined to the base URL with "/".
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUnitsOfProjectGroup + "/"
                + project_group_id, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", "返回错误" + msg);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // loadSuccess runs before parsing; a non-200 errcode or a JSONException switches
                // back to loadNonet.
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(info.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", info.result);
                    if (Integer.parseInt(errcode) == 200) {//成功
                        Gson gson = new Gson();
                        MsgResult result = gson.fromJson(msg, MsgResult.class);
                        unitList = result.units;
                        // A missing or empty units list shows the no-data state, and no adapter is
                        // created.
                        if (unitList != null && unitList.size() > 0) {
                            initUnits();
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
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Draws each unit's name plus a label for its state, using the inflater and list provided by
     * BaseListAdapter.
     */
    class MyAdapter extends BaseListAdapter<MsgResult.Unit> {


        public MyAdapter(Context context, List<MsgResult.Unit> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // for newly inflated rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_select_unit, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.text_item_company_name);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state_item_select_unit);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            MsgResult.Unit unit = list.get(position);
            viewHolder.tv_name.setText(unit.name);
            // INVISIBLE keeps the label's space so names stay aligned, and any state other than 0
            // or 1 is drawn as a copy recipient.
            if (unit.state == 0) {//0默认, 1发送方 2 抄送方 状态
                viewHolder.tv_state.setVisibility(View.INVISIBLE);
            } else if (unit.state == 1) {
                viewHolder.tv_state.setVisibility(View.VISIBLE);
                viewHolder.tv_state.setText("发送");
                viewHolder.tv_state.setBackgroundResource(R.drawable.base_shape5_blue);
            } else {
                viewHolder.tv_state.setVisibility(View.VISIBLE);
                viewHolder.tv_state.setText("抄送");
                viewHolder.tv_state.setBackgroundResource(R.drawable.base_shape5_green);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_state;
        }

    }

    /**
     * 公司单位
     */
    class MsgResult implements Serializable {
        public List<Unit> units;

        class Unit implements Serializable {
            public String name;
            public String unit_id;
            public int type;
            public int state = 0;
            public boolean is_check = false;

        }
    }

}
