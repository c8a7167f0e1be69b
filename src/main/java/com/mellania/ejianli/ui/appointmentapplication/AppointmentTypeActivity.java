/*
 * Fetches the appointment types from the server and shows their names as a pick list. Tapping a
 * type ends the activity with RESULT_OK and returns that type's name and id to the screen that
 * started it. typeBeanList is filled only by a successful response, and the adapter reads it
 * directly, so rows exist only after getData succeeds.
 */
package com.mellania.ejianli.ui.appointmentapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AppointmentTypeBean;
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

public class AppointmentTypeActivity extends BaseActivity {
    private static final int CHILD_TYPE = 1;
    private ImageView iv_back;

    private ListView list_view;
    private AppointmentTypeBean appointmentTypeBean;
    /**
     * Starts empty, so the adapter and click handler see an empty list until a successful response
     * replaces it.
     */
    private List<AppointmentTypeBean.TypeBean> typeBeanList = new ArrayList<AppointmentTypeBean.TypeBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_appointment_type, R.id.rl_top, R.id.list_view);
        fetchIntent();
        bindView();
        setListener();
        getData();

    }

    private void fetchIntent() {

    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        list_view = (ListView) findViewById(R.id.list_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    private TextView tv_title;
    private void setListener() {
        iv_back.setOnClickListener(this);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The launching intent is reused as the result, so any extras the caller passed in
                // come back along with the two added here.
                Intent intent = getIntent();
                // position indexes typeBeanList directly, matching the row TypeAdapter drew at
                // that position.
                intent.putExtra("typeName", typeBeanList.get(position).name);

                intent.putExtra("make_an_appointment_type_id", typeBeanList.get(position).make_an_appointment_type_id);
                setResult(RESULT_OK, intent);
                finish();


            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;


        }

    }

    private void getData() {
        // Shows the full-screen loading view; each path below replaces it with content, no-data or
        // no-network.
        loadStart();
        String token = SpUtils.getInstance( context).get("token", null);
        String url = ConstantUtils.getMakeAnAppointmentTypes;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Without a stored token, the request goes out with no Authorization header at all.
        if (!TextUtils.isEmpty(token)) {
            params.addHeader("Authorization",token);
        }

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                ToastUtils.shortgmsg(context, "没有数据");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                // The loading view is cleared before parsing; the error branches below then switch
                // to the no-data or no-network view.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Any errcode other than 200, or a 200 with no types, shows the no-data view
                    // rather than an error.
                    if (errcode.equals("200")) {
                        appointmentTypeBean = JsonUtils.ToGson(msg, AppointmentTypeBean.class);

                        if (appointmentTypeBean.types != null && appointmentTypeBean.types.size() > 0) {
                            // The parsed list is adopted as-is and a new adapter is attached,
                            // which reads this field for its count and rows.
                            typeBeanList = appointmentTypeBean.types;
                            TypeAdapter typeAdapter = new TypeAdapter();
                            list_view.setAdapter(typeAdapter);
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
        });

    }

    class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return typeBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return typeBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row and caches its views only when there is no view to recycle; later
            // calls reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_safe_hazard_type, null);

                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

                viewHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            viewHolder.tv_name.setText(typeBeanList.get(position).name);
            // The row layout's more icon is always hidden here, since a tap returns the type
            // instead of opening anything further.
            viewHolder.iv_more.setVisibility(View.GONE);

            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            ImageView iv_more;

        }

    }

}
