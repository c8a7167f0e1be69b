/*
 * Lists the package units of a project group and returns the one the user taps. onCreate reads
 * project_group_id from the intent and the token from preferences. getData then fetches the units
 * with an authorized GET and, when any come back, binds them to the list through UnitAdapter.
 * Tapping a row puts that unit under the "unit" extra of the launching intent, sets RESULT_OK and
 * finishes. An empty result shows the no-data state, while a non-"200" errcode, bad JSON or a
 * failed request shows the no-network state.
 */
package com.mellania.ejianli.ui.fhys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetAllPackageUnits;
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

//选择施工方
public class NoticeConstructionActivity extends BaseActivity {

    private String token;
    private String project_group_id;
    private ListView lv_construction;
    /**
     * Starts empty and is replaced by the server list in getData. Item clicks and the adapter both
     * index into it by position.
     */
    private List<GetAllPackageUnits.Unit> units = new ArrayList<>();
    private UnitAdapter unitAdapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_notice_construction);
        setBaseTitle("施工方");
        fetchIntent();
        bindViews();
        bindListener();
        getData();
    }

    private void getData() {
        // The group id is added as a path segment; for example, group "17" gives
        // getAllPackageUnits + "/17".
        String url = ConstantUtils.getAllPackageUnits + "/" + project_group_id;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // loadSuccess is called first so the loading state ends before the branches below
                // choose content, no-data or no-network.
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        GetAllPackageUnits getAllPackageUnits = JsonUtils.ToGson(msg, GetAllPackageUnits.class);
                        // A new UnitAdapter is set only for a non-empty list; a null or empty
                        // units list shows the no-data state instead.
                        if(getAllPackageUnits.units!=null&&getAllPackageUnits.units.size()>0){
                            units = getAllPackageUnits.units;
                            unitAdapter = new UnitAdapter();
                            lv_construction.setAdapter(unitAdapter);
                        }else {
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
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }
        });
    }

    private void bindListener() {
        lv_construction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The intent that started this screen is reused as the result, so its existing
                // extras travel back together with the chosen unit. The cast requires
                // GetAllPackageUnits.Unit to be Serializable.
                Intent intent = getIntent();
                intent.putExtra("unit", (Serializable) units.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void fetchIntent() {
        //接收参数
        project_group_id = getIntent().getStringExtra("project_group_id");
        token = SpUtils.getInstance(context).get("token", null);
    }

    private class UnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int i) {
            return units.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so the click handler relies on the position and not on the
            // id.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated only when the ListView offers no recycled view; otherwise the
            // cached TextViews are taken from the view's tag.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_notice_construction, null);
                holder.tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
                holder.tv_unit_type = (TextView) view.findViewById(R.id.tv_unit_type);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_unit_name.setText(units.get(position).name);
            // type is compared as a string: "2" is the general contractor and "3" is a
            // subcontractor. Other values clear the text on tv_unit_type.
            if (units.get(position).type.equals("2")){
                holder.tv_unit_type.setText("施工方-总包");
            }else if (units.get(position).type.equals("3")){
                holder.tv_unit_type.setText("施工方-分包");
            }else {
                holder.tv_unit_type.setText("");
            }
            return view;
        }
    }

    /**
     * Holds the two TextViews of one row so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public TextView tv_unit_name;
        public TextView tv_unit_type;
    }

    private void bindViews() {
        lv_construction = (ListView) findViewById(R.id.lv_construction);
    }
}
