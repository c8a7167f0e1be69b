/*
 * Lets the user pick units from a list that is fetched from the server and filtered by the intent
 * extras type, name and punitId, then returns the picked units to the caller. onCreate reads the
 * extras, finds the list, attaches the item click handler and sets the title and confirm text, and
 * only then calls getData. The selection state lives in each Unit's isSelected flag, which the
 * click handler writes, UnitAdapter draws and onRight1Click reads. With isSingle the list acts as
 * a single choice; otherwise each row toggles on its own.
 */
package com.mellania.ejianli.ui.jintai.fileview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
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
 * Description: 选择公司页面
 */
public class MyConstrctionUnitsActivity extends BaseActivity {

    private ListView lv_myconstrction_units;
    private String name;
    private String punitId;
    /**
     * Replaced wholesale by the server list in getData, so selection flags from an earlier list
     * are not carried over.
     */
    private List<GetUnitsByType.Unit> units = new ArrayList<GetUnitsByType.Unit>();
    private UnitAdapter unitAdapter;
    private String type;
    /**
     * Comes from the intent extra, with false as the fallback. When true, item taps behave like
     * radio buttons.
     */
    private boolean isSingle;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }


    @Override
    public void onRight1Click() {
        super.onRight1Click();

        List<GetUnitsByType.Unit> reunits = new ArrayList<GetUnitsByType.Unit>();
        for (int i = 0; i < units.size(); i++) {
            if (units.get(i).isSelected) {
                reunits.add(units.get(i));
            }
        }
        if (reunits.size() == 0) {
            ToastUtils.shortgmsg(context, "必须选择公司");
        } else {
            Intent intent = getIntent();
            intent.putExtra("units", (Serializable) reunits);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void bindListener() {
        lv_myconstrction_units.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Single mode clears every flag and then sets the tapped one, so tapping the
                // selected row again keeps it selected. Multi mode flips only the tapped row.
                if (isSingle) { //单选
                    for (int i = 0; i < units.size(); i++) {
                        units.get(i).isSelected = false;
                    }
                    units.get(position).isSelected = true;


                    unitAdapter.notifyDataSetChanged();
                } else {
                    units.get(position).isSelected = !units.get(position).isSelected;
                    unitAdapter.notifyDataSetChanged();
                }


            }
        });
    }

    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getMyConstrctionUnits;
        UtilLog.e("tag", url);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        // type is always sent. name and punitId are sent only when the caller supplied them.
        params.addQueryStringParameter("type", type);

        if (name != null) {
            params.addQueryStringParameter("name", name);

        }
        if (punitId != null) {
            params.addQueryStringParameter("punitId", punitId);
        }

        UtilLog.e("tag", type + "-" + name + "-" + punitId);

        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // loadSuccess is called before the body is parsed. A JSONException prints the
                // trace and shows the no-data state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode arrives as a string, and only "200" counts as success. msg holds the
                    // unit data as a JSON string, which JsonUtils.ToGson maps to GetUnitsByType.
                    if (str.equals("200")) {

                        GetUnitsByType getUnitsByType = JsonUtils.ToGson(msg,GetUnitsByType.class);

                        if (getUnitsByType.units != null && getUnitsByType.units.size() > 0) {
                            // The field list is swapped for the server list and a new adapter is
                            // set on the ListView.
                            units = getUnitsByType.units;
                            unitAdapter = new UnitAdapter();
                            lv_myconstrction_units.setAdapter(unitAdapter);
                        } else {
                            // A missing or empty units list is handled like a failure code and
                            // shows the no-data state.
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP failures show the no-network state instead of no-data.
                loadNonet();
                UtilLog.e("tag", e.toString());
            }
        });
    }


    private void initData() {
        setBaseTitle("选择公司");
        setRight1Text("确定");
    }

    /**
     * 绑定所有view
     */
    private void bindViews() {
        lv_myconstrction_units = (ListView) findViewById(R.id.lv_base_listview);
    }

    /**
     * 获取intent
     */
    private void fetchIntent() {
        name = getIntent().getStringExtra("name");
        punitId = getIntent().getStringExtra("punitId");
        type = getIntent().getStringExtra("type");
        isSingle = getIntent().getBooleanExtra("isSingle", isSingle);


    }

    /**
     * Draws each unit's name and copies isSelected onto the image's selected state. Rows are
     * recycled through ViewHolder, so both values are set again on every call.
     */
    private class UnitAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(MyConstrctionUnitsActivity.this.context, R.layout.item_choose_units, null);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_unit_name.setText(units.get(position).name);

            if (units.get(position).isSelected) {
                holder.iv_selected.setSelected(true);
            } else {
                holder.iv_selected.setSelected(false);
            }


            return convertView;
        }
    }

    static class ViewHolder {
        public TextView tv_unit_name;
        public ImageView iv_selected;
    }

}
