/*
 * Lets the user mark companies (units) in a project group as send recipients or copy recipients,
 * and returns the choice to the caller. getData loads the units, and initUnits filters them by
 * informType and pre-marks each one from the ID lists received in the intent. initUnits then drops
 * units without users and the user's own unit before showing the rest. Each unit's state field
 * holds the mark (0 none, 1 send, 2 copy); taps change it, and isFromSend decides whether a tap
 * toggles send or copy. Pressing the right-hand "完成" button rebuilds the four comma-joined ID and
 * name strings from those states and finishes with RESULT_OK.
 */
package com.mellania.ejianli.ui.jlhl;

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
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeSelectUnitActivity extends BaseActivity {
    private XListView xlv;
    private MyAdapter adapter;
    private String project_group_id;
    private String sendToPersonIds;//发送方
    private String copyToPersonIds;//抄送方
    /**
     * Decides which unit types stay on the list in send mode: 1 or 4 keeps types 1, 2, 3, 7 and 8;
     * 2 or 3 keeps types 2 and 3; any other value keeps all of them.
     */
    private int informType;
    private String sendToPersonNames = "";//发送方名称
    private String copyToPersonNames = "";//抄送方名称
    /**
     * Also decides what a tap toggles: state 1 (send) when true, state 2 (copy) otherwise.
     */
    private boolean isFromSend = false;//判断是否是从发送模块进来的
    /**
     * Units from the server, filtered in place; the adapter shows this same list and onRight1Click
     * reads the states back from it.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> unitList;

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
        isFromSend = intent.getBooleanExtra("isFromSend", false);
    }

    private void bindViews() {
        xlv = (XListView) findViewById(R.id.xlv_base);
    }

    private void bindListeners() {
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tap positions are one higher than list indices, so position 1 is
                // unitList.get(0).
                final GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(position - 1);
                if (isFromSend) {

                    // In send mode a tap flips 0 and 1 directly; a unit already marked for copy
                    // (2) becomes a sender only after the dialog's listener runs.
                    if (unit.state == 0) {
                        unit.state = 1;
                    } else if (unit.state == 1) {
                        unit.state = 0;
                    } else if (unit.state == 2) {
                        Util.showDialog(context, "是否取消抄送方？", "否", "是", null, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unit.state = 1;
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // Covers the direct flips; the dialog path refreshes the list itself once its
                    // listener runs.
                    adapter.notifyDataSetChanged();
                } else {
                    // Copy mode mirrors send mode: 0 becomes 2 and 2 becomes 0 at once, while
                    // moving a sender (1) to copy waits for the dialog's listener.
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
        // Both pull gestures are off, so the units are loaded once and only fetched again through
        // onReloadClick.
        xlv.setPullLoadEnable(false);
        xlv.setPullRefreshEnable(false);
    }

    private void initUnits() {
        if (isFromSend) {
            if (informType == 1 || informType == 4) {//根据informType来判断显示的实体
                //informType 为1或4 的时候只显示 监理、操作方、业主和供应商
                for (int i = 0; i < unitList.size(); i++) {
                    GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(i);
                    //type=2为监理 3为操作方 1为业主 7 8物资供应商 设备供应商
                    int type = Util.parseInt(unit.type);
                    if (type != 2 && type != 3 && type != 1 && type != 7 && type != 8) {
                        //如果不是此实体就移除
                        unitList.remove(i);
                        // Stepping i back after a removal makes the element that slid into slot i
                        // get checked; with types [2, 5, 5, 3] both 5s are removed and the 3 is
                        // still reached.
                        i--;
                    }
                }

            } else if (informType == 2 || informType == 3) {
                //只显示监理和施工方
                for (int i = 0; i < unitList.size(); i++) {
                    GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(i);
                    //type=2为监理 3为操作方
                    int type = Util.parseInt(unit.type);
                    if (type != 2 && type != 3) {
                        //如果不是此实体就移除
                        unitList.remove(i);
                        i--;
                    }
                }
            }

        }
        if (unitList != null && unitList.size() > 0) {
            for (GetUsersOfProjectGroupByUnit.Unit unit2 : unitList) {
                // Send IDs are checked first, so a unit listed in both strings is marked as
                // sender; for example, "12,15".split(",") yields ["12", "15"], and a unit with
                // unit_id "15" gets state 1.
                if (arrContain(sendToPersonIds.split(","), unit2.unit_id)) {
                    unit2.state = 1;
                } else if (arrContain(copyToPersonIds.split(","), unit2.unit_id)) {
                    unit2.state = 2;
                } else {
                    unit2.state = 0;
                }
            }
        }

        //只显示有用户的公司，并去掉自己所在的公司
        String unitId = SpUtils.getInstance(context).getString("unit_id", "");
        if (Util.isListNotNull(unitList)) {
            for (int i = 0; i < unitList.size(); i++) {
                GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(i);
                // Runs after pre-marking, so removed units take their marks with them and never
                // appear in the result.
                if (!Util.isListNotNull(unit.users) || unitId.equals(unit.unit_id)) {
                    unitList.remove(i);
                    i--;
                }
            }
        }

        if (Util.isListNotNull(unitList)) {
            adapter = new MyAdapter(context, unitList);
            xlv.setAdapter(adapter);
            // The "完成" button is only set up when there is something to choose.
            setRight1Text("完成");
        } else {

            loadNoData();
        }

    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent();

        // The result strings are rebuilt from the current states, not merged with the values
        // received in the intent.
        copyToPersonIds = "";
        copyToPersonNames = "";
        sendToPersonIds = "";
        sendToPersonNames = "";

        for (GetUsersOfProjectGroupByUnit.Unit unit : unitList) {
            if (unit.state == 1) {//发送方
                sendToPersonIds += unit.unit_id + ",";
                sendToPersonNames += unit.name + ",";
            } else if (unit.state == 2) {//抄送方
                copyToPersonIds += unit.unit_id + ",";
                copyToPersonNames += unit.name + ",";
                Log.i("copyToPersonIds", copyToPersonIds + "      0");
            }
        }
        if (!StringUtil.isNullOrEmpty(sendToPersonIds)) {
            // Drops the trailing comma, so "12,15," becomes "12,15"; the name strings keep theirs.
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
        // RESULT_OK carries the four strings; an ID string is "" when no unit holds that state.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 选定的集合包含了自身
     *
     * @param arr
     * @param str
     * @return
     */
    private boolean arrContain(String arr[], String str) {
        // Compares each element with equals, so matches are exact and case-sensitive; a null or
        // empty array and a null str both give false.
        boolean isExit = false;
        if (arr != null && arr.length > 0) {
            for (String resut : arr) {
                if (resut.equals(str)) {

                    return true;
                }
            }
        }

        return isExit;
    }

    class MyAdapter extends BaseListAdapter<GetUsersOfProjectGroupByUnit.Unit> {

        public MyAdapter(Context context, List<GetUsersOfProjectGroupByUnit.Unit> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_select_unit, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.text_item_company_name);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state_item_select_unit);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GetUsersOfProjectGroupByUnit.Unit unit = list.get(position);
            viewHolder.tv_name.setText(unit.name);
            //0代表没选中 1代表发送方 ，2代表抄送
            if (unit.state == 0) {
                // INVISIBLE rather than GONE keeps the badge's space, so rows keep the same layout
                // with or without a mark.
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

    private void getData() {
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Token read from shared preferences on each load, null if absent, and sent as the
        // Authorization header.
        String token = SpUtils.getInstance(context
                .getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);

        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String msg) {
                        UtilLog.e("tag", "返回错误" + msg);
                        loadNonet();


                    }


                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        loadSuccess();
                        try {
                            JSONObject jsonObject = new JSONObject(response.result);
                            String str = jsonObject.getString("errcode");
                            // The msg field holds the payload that Gson parses below into the unit
                            // list.
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", response.result);
                            // errcode is read as a string and compared as a number, so "200" is
                            // success and any other code shows the no-network state.
                            if (Integer.parseInt(str) == 200) {
                                Gson gson = new Gson();
                                GetUsersOfProjectGroupByUnit result = gson.fromJson(msg, GetUsersOfProjectGroupByUnit.class);
                                unitList = result.units;
                                // A null or empty unit list shows the no-data state without
                                // reaching initUnits.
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
                            // Malformed JSON is handled the same way as a network failure.
                            loadNonet();
                        }

                    }
                });

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Fetches the whole list again; initUnits re-marks the states from the ID strings, which
        // still hold the values received in the intent.
        getData();
    }
}
