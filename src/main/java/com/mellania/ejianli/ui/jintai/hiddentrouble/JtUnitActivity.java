/*
 * Lists the units for the project named in the intent. When one is tapped, it opens
 * JitUserActivity for that unit so the user can pick a member. The member list that screen returns
 * is passed on unchanged as this screen's own result, and then this screen finishes, so the caller
 * receives ReturnUser entries without handling the unit step itself. getData fetches all units in
 * one GET request keyed by project_name and installs a new adapter. The units field is shared by
 * that callback, the click handler and the adapter.
 */
package com.mellania.ejianli.ui.jintai.hiddentrouble;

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
import com.mellania.ejianli.bean.GetjtUnit;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

public class JtUnitActivity extends BaseActivity {

    private String project_name;
    private ListView lv_unit;
    private List<GetjtUnit.UnitInfo> units = new ArrayList<>();
    private UnitAdapter unitAdapter;
    /**
     * The request code that marks results coming back from JitUserActivity.
     */
    private final int TO_USER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns here without setting a result, leaving the unit
        // list open for another choice.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TO_USER:
                List<ReturnUser> users = new ArrayList<>();
                // JitUserActivity puts a one-item ReturnUser list under "users". It is forwarded
                // on the starting intent, which still holds this screen's own extras such as
                // project_name.
                users = (List<ReturnUser>) data.getSerializableExtra("users");
                Intent intent = getIntent();
                intent.putExtra("users", (Serializable) users);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void bindListener() {
        lv_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped unit's id and name go to JitUserActivity, which sends the id in its
                // request and copies both into the returned user.
                Intent intent = new Intent(context, JitUserActivity.class);
                intent.putExtra("unit_id",units.get(position).unit_id);
                intent.putExtra("unit_name",units.get(position).unit_name);
                startActivityForResult(intent,TO_USER);
            }
        });
    }

    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getjtUnit;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_name", project_name);
        // The full-screen loading state stays up until the callback settles it with loadSuccess,
        // loadNoData or loadNonet.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // A non-200 errcode and an empty units list both end in the no-data state.
                    // Only JSON that cannot be parsed or a request failure shows no-network.
                    if (str.equals("200")) {
                        GetjtUnit getjtUnit = JsonUtils.ToGson(msg, GetjtUnit.class);
                        if (getjtUnit.units != null && getjtUnit.units.size() > 0) {
                            // The parsed list replaces units before the new adapter is set,
                            // because the adapter reads units on every call.
                            units = getjtUnit.units;
                            unitAdapter = new UnitAdapter();
                            lv_unit.setAdapter(unitAdapter);
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                UtilLog.e("tag", e.toString());
            }
        });
    }

    private void initData() {
        setBaseTitle("选择公司");
    }

    private void bindViews() {
        lv_unit = (ListView) findViewById(R.id.lv_base_listview);

    }

    private void fetchIntent() {
        project_name = getIntent().getStringExtra("project_name");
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
            // Every row reports id 0. The click handler indexes units by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Reuses the project row layout. Only its name text and its check image are used.
                convertView = View.inflate(context, R.layout.item_jt_project, null);
                holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_project_name.setText(units.get(position).unit_name);
            // The check image is hidden with INVISIBLE rather than GONE, so it still takes up its
            // space in the row.
            holder.iv_selected.setVisibility(View.INVISIBLE);
            return convertView;
        }

    }

    /**
     * Holds the views of a row built in UnitAdapter.getView. It is stored on each row view as its
     * tag.
     */
    static class ViewHolder {
        public TextView tv_project_name;
        public ImageView iv_selected;
    }


}
