/*
 * Shows the units of the current project group with a check mark each, and returns the whole list
 * to the caller. getData fetches the projects for the group id kept in SpUtils, resets every
 * unit's isCheck and stores them in mData. HouseAdapter draws from mData, and row taps flip
 * isCheck on those same objects. Pressing the right title action puts mData, checked and unchecked
 * entries alike, into the launching intent as "house" and finishes with RESULT_OK.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.MeasureProjectResult;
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

import org.json.JSONObject;

public class SelectHouseActivity extends BaseActivity {
    private ListView lv_base_listview;
    /**
     * Replaced by the server's list on a successful load; HouseAdapter reads this field directly.
     */
    private List<MeasureProjectResult.Unit> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        lv_base_listview = (ListView) findViewById(R.id.lv_base_listview);
        getData();
        setBaseTitle("选择单体");
        setRight1Text("确定");
        lv_base_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap updates both the model flag and this row's image without notifying the
                // adapter; getView draws the same state from isCheck whenever rows are rebuilt.
                MeasureProjectResult.Unit house = mData.get(position);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_is_check);
                if (house.isCheck) {
                    house.isCheck = false;
                    iv.setBackgroundResource(R.drawable.design_house_uncheck);
                } else {
                    iv.setBackgroundResource(R.drawable.design_house_check);
                    house.isCheck = true;
                }
            }
        });
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The result goes back on the intent that started this activity and carries every unit, so
        // the caller reads isCheck to tell which were chosen. The cast needs the list object to be
        // Serializable at runtime.
        Intent intent = getIntent();
        intent.putExtra("house", (Serializable) mData);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getData() {
        loadStart();
        RequestParams param = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        // The token from SpUtils is sent as the Authorization header, and the group id is appended
        // to the getProjects path.
        param.addHeader("Authorization", token);
        HttpUtils http = new HttpUtils();
        String project_id = SpUtils.getInstance(context).getString("project_group_id", "");

        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProjects + "/" + project_id, param, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "网络连接异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                loadNonet();


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String error = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (error.equals("200")) {
                        // The payload is the string under msg, decoded a second time through
                        // JsonUtils into MeasureProjectResult.
                        MeasureProjectResult houseResult = JsonUtils.ToGson(msg, MeasureProjectResult.class);

                        if (houseResult.projects != null && houseResult.projects.size() > 0) {
                            mData = houseResult.projects;
                            // Every unit starts unchecked, whatever the server sent.
                            for (int i = 0; i < houseResult.projects.size(); i++) {
                                houseResult.projects.get(i).isCheck = false;
                            }
                            HouseAdapter adapter = new HouseAdapter(context, houseResult.projects);
                            lv_base_listview.setAdapter(adapter);
                        } else {
                            loadNoData();
                        }
                    } else {
                        Toast.makeText(context, "网络连接异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadNonet();
                }


            }
        });

    }

    private class HouseAdapter extends BaseAdapter {
        private LayoutInflater mInflate;


        /**
         * The projects argument is not kept; the adapter always reads mData, so mData has to be
         * assigned before the adapter is set.
         */
        public HouseAdapter(Context context, List<MeasureProjectResult.Unit> projects) {
            mInflate = LayoutInflater.from(context);
        }


        public int getCount() {
            return mData.size();
        }


        public Object getItem(int position) {
            return mData.get(position);
        }


        public long getItemId(int position) {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflate.inflate(R.layout.design_house_item, null);
                holder = new ViewHolder();
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_is_check = (ImageView) convertView.findViewById(R.id.iv_is_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MeasureProjectResult.Unit house = mData.get(position);

            // Status 0, 1 and 2 map to not started, in progress and completed; any other value
            // sets no text, so a recycled row keeps its earlier label.
            if (house.status == 0) {
                holder.tv_status.setText("【未开工】");
            } else if (house.status == 1) {
                holder.tv_status.setText("【开工中】");
            } else if (house.status == 2) {
                holder.tv_status.setText("【已竣工】");
            }

            holder.tv_name.setText(house.name);

            // The check image is set on every call, so a recycled row does not carry another
            // unit's mark.
            if (house.isCheck) {
                holder.iv_is_check.setBackgroundResource(R.drawable.design_house_check);
            } else {
                holder.iv_is_check.setBackgroundResource(R.drawable.design_house_uncheck);
            }
            return convertView;
        }

        class ViewHolder {

            TextView tv_name;
            TextView tv_status;
            ImageView iv_is_check;

        }
    }
}
