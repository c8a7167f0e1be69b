/*
 * Shows the units of one project group, fetched from the server, as a list where each unit's icon
 * toggles it between selected ("1") and unselected ("0"). The `units` list backs the adapter, and
 * row clicks change each unit's state in place. After the fetch, the initial selected and
 * unselected ids are saved. When the right title button ("完成") is pressed, the current states are
 * compared with that saved state. The activity then returns only the ids that changed: newly
 * selected ones and newly unselected ones.
 */
package com.mellania.ejianli.ui.workreport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitsOfProjectGroup;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

/**
 * 单位列表，可切换各单位的选中状态
 */
public class WorkChooseUnitListActivity extends BaseActivity {
    private ListView lv_choose_group_userlist;
    private UserListAdapter userListAdapter;
    private String project_group_id;
    /**
     * Shared by the adapter, the fetch callback and the submit handler; toggles write `state`
     * straight into these objects.
     */
    List<GetUnitsOfProjectGroup.AuthUnits> units = new ArrayList<>();
    private String token;
    /**
     * Snapshot of the server's initial selection, filled once per successful fetch and used only
     * to filter the submit result.
     */
    private List<Integer> checklist=new ArrayList<>();
    private List<Integer> unchecklist=new ArrayList<>();
    /**
     * Filled only in `onRight1Click` and returned as result extras: `unit_ids` for newly selected
     * units, `cancelUnits` for newly unselected ones.
     */
    private List<Integer> unit_ids=new ArrayList<>();
    private List<Integer> cancelUnits=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: `fetcheIntent` must supply the group id and token before `getData`, and
        // `bindViews` must create the adapter before the async success callback calls
        // `notifyDataSetChanged`.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_month_choose_group_list);
        fetcheIntent();
        bindViews();
        initData();
        getData();
    }

    /**
     * Requests the group's units by GET and moves the base screen into loading, success, no-data
     * or no-network state depending on the outcome.
     */
    private void getData() {
        String url = ConstantUtils.getAuthUnits;
        RequestParams params = new RequestParams();
        // The saved token is sent as-is; it is null if none was stored.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        Log.i("URL", project_group_id);
        HttpUtils httpUtils = new HttpUtils();
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, 	String msg) {
                loadNonet();
                Log.i("getunitsOfProjectGroupF", exception.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.i("getunitsOfProjectGroupS", responseInfo.result.toString());
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only the string code "200" counts as success; any other code shows the
                    // no-network state.
                    if(errcode.equals("200")) {
                        loadSuccess();
                        // The `msg` field holds the nested JSON that maps onto the bean.
                        GetUnitsOfProjectGroup getUnitsOfProjectGroup = JsonUtils.ToGson(msg, GetUnitsOfProjectGroup.class);
                        if(getUnitsOfProjectGroup.getAuthUnits()!=null&&getUnitsOfProjectGroup.getAuthUnits().size()>0){
                            units.addAll(getUnitsOfProjectGroup.getAuthUnits());
                            userListAdapter.notifyDataSetChanged();
                            // 记录初始状态，提交时只返回有变化的单位
                            for (int i = 0; i < units.size(); i++) {
                                // Only states "0" and "1" are recorded; `unit_id` must be numeric
                                // text for `parseInt`.
                                if(units.get(i).state.equals("0")){
                                    unchecklist.add(Integer.parseInt(units.get(i).unit_id));
                                }else if(units.get(i).state.equals("1")){
                                    checklist.add(Integer.parseInt(units.get(i).unit_id));
                                }
                            }
                        }else{
                            loadNoData();
                        }
                    }else{
                        loadNonet();
                    }
                } catch (JSONException e) {
                    // A malformed response is logged and shows the no-network state.
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });

    }

    private void initData() {
        setBaseTitle("公司列表");
    }

    private void bindViews() {
        lv_choose_group_userlist = (ListView) findViewById(R.id.lv_choose_group_userlist);
        userListAdapter = new UserListAdapter();
        lv_choose_group_userlist.setAdapter(userListAdapter);
        lv_choose_group_userlist.setSelector(new ColorDrawable(Color.TRANSPARENT));

        setRight1Text("完成");

    }

    private void fetcheIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
        token = SpUtils.getInstance(context).get("token", null);


    }

    @Override
    public void onRight1Click() {
        // Example: initial A(id 1)="1", B(2)="0", C(3)="1". The user turns B on and C off. This
        // loop gives cancelUnits=[3] and unit_ids=[1,2]. Removing the initially selected [1,3]
        // leaves unit_ids=[2], and removing the initially unselected [2] leaves cancelUnits=[3].
        for (int i = 0; i < units.size(); i++) {
            String state=units.get(i).state;
            if(state.equals("0")){
                cancelUnits.add(Integer.parseInt(units.get(i).unit_id));
            }else if(state.equals("1")){
                unit_ids.add(Integer.parseInt(units.get(i).unit_id));
            }
        }
        for (int i = 0; i < checklist.size(); i++) {
            if(unit_ids.contains(checklist.get(i))){
                // `checklist.get(i)` is an Integer, so this calls `remove(Object)` and removes by
                // value, not by index.
                unit_ids.remove(checklist.get(i));
            }
        }
        for (int i = 0; i < unchecklist.size(); i++) {
            if(cancelUnits.contains(unchecklist.get(i))){
                cancelUnits.remove(unchecklist.get(i));
            }
        }
             Log.i("URL", unchecklist+"___"+checklist+"___"+unit_ids+".."+cancelUnits);
        // Reuses the launching intent, so its original extras go back to the caller alongside the
        // two id lists.
        Intent intent = getIntent();
        intent.putExtra("unit_id", (Serializable) unit_ids);
        intent.putExtra("cancelUnits", (Serializable) cancelUnits);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Clearing first keeps the `addAll` in the success callback from duplicating rows.
        units.clear();
        getData();
    }

    private static class ViewHolder {
        public TextView tv_unit_name;
        public ImageView iv_isChecked;
    }

    /**
     * Reads `units` directly, so any change to that list must be followed by
     * `notifyDataSetChanged`.
     */
    class UserListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choose_group_unitlist, null);

                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_isChecked = (ImageView) convertView.findViewById(R.id.iv_isChecked);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_unit_name.setText(units.get(position).name);
            if(units.get(position).state.equals("1")){
                holder.iv_isChecked.setImageResource(R.drawable.open1);
            }else if(units.get(position).state.equals("0")){
                holder.iv_isChecked.setImageResource(R.drawable.close1);
            }

            // A new listener is set on every bind so that a recycled row toggles the unit at its
            // current position, not the one it first showed.
            holder.iv_isChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any state other than "1", including one other than "0", becomes "1".
                    if ("1".equals(units.get(position).state)) {
                        units.get(position).state = "0";
                    }else{
                        units.get(position).state = "1";
                    }
                    // Rebinds every row so the icon reflects the new state; the snapshot lists are
                    // not touched until submit.
                    userListAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }


    }

}
