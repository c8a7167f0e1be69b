/*
 * Fetches the hazard risk types from the server into a list. Tapping one returns a new intent that
 * holds only hazards_type_id and hazards_type_name, with RESULT_OK. The parsed list is kept in
 * hazardsTypes and given to the adapter, so a tapped position selects the matching type. The
 * load-state helpers show no network on a failed call, and no data when the reply is empty,
 * carries another code, or cannot be parsed.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 危险源辨识：选择风险类型，选中后返回 hazards_type_id 和 hazards_type_name
 */
public class HazardRiskTypeActivity extends BaseActivity {

    private ListView lv_risk_type;
    /**
     * Replaced by the parsed list on a non-empty reply; the click handler's position indexes it.
     */
    private List<HazardsTypeListBean.HazardsType> hazardsTypes = new ArrayList<HazardsTypeListBean.HazardsType>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_hazard_risk_type);
        setBaseTitle("风险类型");
        bindViews();
        getData();
    }

    private void bindViews() {
        lv_risk_type = (ListView) findViewById(R.id.lv_risk_type);
        lv_risk_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fresh intent, so none of the caller's extras come back, unlike
                // HiddenTroubleQuestionTypeActivity.
                Intent intent = new Intent();
                intent.putExtra("hazards_type_id", hazardsTypes.get(position).hazards_type_id);
                intent.putExtra("hazards_type_name", hazardsTypes.get(position).hazards_type_name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getHazardsTypes, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, "没有数据");
                // The no-network state offers reload, which calls getData again through
                // onReloadClick.
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("hazardsTypes", responseInfo.result);
                // The screen is marked loaded before parsing, and the branches below can still
                // switch it to no data.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        HazardsTypeListBean listBean = JsonUtils.ToGson(msg, HazardsTypeListBean.class);
                        // A null result, a null list or an empty list shows no data and keeps the
                        // earlier list and adapter.
                        if (listBean != null && listBean.hazardsTypes != null && listBean.hazardsTypes.size() > 0) {
                            hazardsTypes = listBean.hazardsTypes;
                            lv_risk_type.setAdapter(new RiskTypeAdapter(context, hazardsTypes));
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike a failed call, an unparsable reply shows the no-data state.
                    loadNoData();
                }
            }
        });
    }

    /** 风险类型列表 */
    static class HazardsTypeListBean {
        List<HazardsType> hazardsTypes;

        static class HazardsType {
            String hazards_type_id;
            String hazards_type_name;
        }
    }

    class RiskTypeAdapter extends BaseListAdapter<HazardsTypeListBean.HazardsType> {

        public RiskTypeAdapter(Context context, List<HazardsTypeListBean.HazardsType> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_question_type_name, null);
            }
            TextView tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            // Rows reuse the item_question_type_name layout and show only the name; the id is
            // returned on click.
            tv_type_name.setText(list.get(position).hazards_type_name);
            return convertView;
        }
    }
}
