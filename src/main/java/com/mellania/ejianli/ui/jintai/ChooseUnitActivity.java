/*
 * Lets the user pick one or more companies from a server list and hands the picks back to the
 * calling screen. The caller supplies type and an optional parent_unit_id in the intent; getData
 * builds a GET URL from them, parses the list and binds it to the ListView. Row taps toggle each
 * unit's isSelected flag, and the adapter redraws from the same units field. The confirm button in
 * the title bar returns every selected unit in the result intent.
 */
package com.mellania.ejianli.ui.jintai;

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
 * 选择公司
 */
public class ChooseUnitActivity extends BaseActivity {
    private ListView lv_unit;

    /**
     * Shared by the click listener, the adapter and onRight1Click. It starts empty and is replaced
     * by the parsed list on a successful load, so confirming before the data arrives finds nothing
     * selected.
     */
    private List<GetUnitsByType.Unit> units = new ArrayList<GetUnitsByType.Unit>();
    private UnitAdapter unitAdapter;

    //参数
    private String parent_unit_id;
    /**
     * Unit type from the caller, placed as the first path segment of the request URL.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_choose_unit);

        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    @Override
    public void onRight1Click() {
        // Collects the selected units in list order. An empty selection keeps the screen open with
        // a toast; otherwise the list goes back under the "units" extra with RESULT_OK.
        super.onRight1Click();


        //拿到所有选中的
        List<GetUnitsByType.Unit> reunits = new ArrayList<GetUnitsByType.Unit>();
        for (int i = 0; i < units.size(); i++) {
            if (units.get(i).isSelected)
                reunits.add(units.get(i));
        }
        if (reunits.size() == 0) {
            ToastUtils.shortgmsg(context, "必须选择公司");
        } else {
            Intent intent = getIntent();
            // The cast is needed because putExtra has no List overload; reunits is an ArrayList,
            // which is Serializable.
            intent.putExtra("units", (Serializable) reunits);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void bindListener() {
        lv_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Multi-select: each tap flips only the tapped unit, and notifyDataSetChanged
                // redraws the check state.
                units.get(position).isSelected = !units.get(position).isSelected;
                unitAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getUnitsByType;

        // The path is base/type/parent. For example, type "2" with no parent id gives
        // getUnitsByType/2/0.
        if (parent_unit_id != null) {
            url = url + "/" + type + "/" + parent_unit_id;
        } else {
            url = url + "/" + type + "/" + "0";
        }

        UtilLog.e("tag", url);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);


        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());

                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On "200", the msg field holds the unit-list JSON, which JsonUtils parses
                    // into GetUnitsByType.
                    if (errcode.equals("200")) {//成功
                        GetUnitsByType getUnitsByType = JsonUtils.ToGson(msg, GetUnitsByType.class);

                        // An empty or missing list shows the no-data view instead of an empty
                        // list.
                        if (getUnitsByType.units != null && getUnitsByType.units.size() > 0) {
                            units = getUnitsByType.units;

                            // A new adapter is created after the field is replaced. It reads units
                            // directly, so it shows the current list.
                            unitAdapter = new UnitAdapter();
                            lv_unit.setAdapter(unitAdapter);
                        } else {
                            loadNoData();
                        }

                    } else {//失败
                        loadNoData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows the no-network state rather than the no-data state.
                loadNonet();
                UtilLog.e("tag", e.toString());
            }
        });
    }

    private void initData() {
        setBaseTitle("选择公司");
        // Text for the right-side title button; its tap arrives in onRight1Click.
        setRight1Text("确定");
    }

    private void bindViews() {
        lv_unit = (ListView) findViewById(R.id.lv_unit);
    }

    private void fetchIntent() {
        parent_unit_id = getIntent().getStringExtra("parent_unit_id");
        type = getIntent().getStringExtra("type");
    }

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
            // Every row reports id 0; selection works by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choose_units, null);

                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_unit_name.setText(units.get(position).name);

            // The selected state is set in both directions because a recycled row may still carry
            // the previous unit's state.
            if (units.get(position).isSelected) {
                holder.iv_selected.setSelected(true);
            } else {
                holder.iv_selected.setSelected(false);
            }

            return convertView;
        }
    }

    /**
     * Caches a row's two child views; being static, it holds no reference to the activity.
     */
    static class ViewHolder {
        public TextView tv_unit_name;
        public ImageView iv_selected;
    }
}
