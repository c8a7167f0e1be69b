/*
 * Lets the user choose fault types for one work-order member from a grid loaded from the server,
 * and sends the chosen ids back with a PUT request. onCreate reads the intent extras and the saved
 * token, binds the views and listeners, and splits the preset ids into faultTypeList before
 * getFaultType starts the fetch. The fetch callback marks each preset id as selected and installs
 * the adapter. Grid clicks flip the isSelect flag on each bean. The save button joins the selected
 * ids with commas and calls updateFaultType. On errcode "200" that call returns RESULT_OK and
 * closes the screen.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FaultTypeBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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
 * 工单的故障类型
 */

public class OrderSetFaultTypeActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private GridView grid_view;
    private TextView tv_setting;
    /**
     * The server list replaces this empty list, and the adapter reads this field on every call.
     * The isSelect flag on each bean is the only record of the current selection.
     */
    private List<FaultTypeBean.FaultBean> faultBeanList=new ArrayList<>();
    private FaultTypeBean faultTypeBean;
    private FaultTypeAdapter faultTypeAdapter;
    private String fault_types;
    private String fault_type_name;
    private String work_order_member_id;
    private String token;
    /**
     * Holds the preset ids parsed from the fault_types extra. It stays null when that extra is
     * null or empty, and then nothing is preselected.
     */
    private String[] faultTypeList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_set_fault_type);
        fetchIntent();
        bindViews();
        setListener();
        initData();
        // Runs after initData, so faultTypeList is ready when the fetch callback compares ids
        // against it.
        getFaultType();
    }

    private void fetchIntent() {
        fault_types=getIntent().getStringExtra("fault_types");
        fault_type_name=getIntent().getStringExtra("fault_type_name");
        work_order_member_id=getIntent().getStringExtra("work_order_member_id");
        // The token defaults to "" and goes into the Authorization header of both requests.
        token= SpUtils.getInstance(this).getString("token","");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        grid_view = (GridView) findViewById(R.id.grid_view);
        tv_setting= (TextView) findViewById(R.id.tv_setting);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates both the bean flag and the visible icon, so the row changes without
                // notifyDataSetChanged. getView redraws the icon from the same flag when the row
                // is recycled.
                ImageView iv_select=(ImageView)view.findViewById(R.id.iv_select);
                if(faultBeanList.get(position).isSelect){
                    faultBeanList.get(position).isSelect=false;
                    iv_select.setSelected(false);
                }else{
                    faultBeanList.get(position).isSelect=true;
                    iv_select.setSelected(true);
                }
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
            case R.id.tv_setting:
                // This local shadows the field. Selected ids 3 and 7 give "3,7", and no selection
                // gives "", which is still sent.
                String fault_types="";
                for (int i = 0; i < faultBeanList.size(); i++) {
                    if(faultBeanList.get(i).isSelect){

                        // Only the first selected id is added without a leading comma.
                        if(TextUtils.isEmpty(fault_types)){
                            fault_types=fault_types+faultBeanList.get(i).fault_type_id;
                        }else{
                            fault_types=fault_types+","+faultBeanList.get(i).fault_type_id;
                        }

                    }
                }


                updateFaultType(fault_types);
                break;
        }
    }

    /**
     * Sends a PUT with the member id and the id string. The progress dialog stays up until either
     * callback dismisses it.
     */
    private void updateFaultType(String fault_types) {
        UtilLog.e("tag","fault_types"+fault_types);
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        String url= ConstantUtils.updateMemberFaultTypes;
        params.addHeader("Authorization",token);
        params.addBodyParameter("work_order_member_id",work_order_member_id);
        params.addBodyParameter("fault_types",fault_types);
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", "连接不成功" + msg.toString());
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "保存失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", "连接成功" + responseInfo.result);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    // getString throws JSONException when "msg" is absent. That reply is then logged
                    // and reported in a toast, as the dialog has already been dismissed.
                    json.getString("msg");
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context,"保存成功！");
                        // The result data is the intent this screen was started with, so the
                        // caller gets its own extras back, not the new ids.
                        setResult(RESULT_OK, getIntent());
                        OrderSetFaultTypeActivity.this.finish();
                    }  else {
                        ToastUtils.shortgmsg(context, "保存失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "提交结果异常，请稍后刷新查看");
                }
            }
        });

    }

    private void initData() {
        // Turns the preset string into an array of ids. For example, "3,7" becomes ["3","7"] and
        // "5" becomes ["5"].
        if(!TextUtils.isEmpty(fault_types)){
            if(fault_types.contains(",")){
                faultTypeList= fault_types.split(",");
            }else{
                faultTypeList=new String[1];
                faultTypeList[0]=fault_types;
            }
        }
    }


    private void getFaultType() {
        String url= ConstantUtils.getFaultTypes;
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addHeader("Authorization",token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag",responseInfo.result.toString());

                try {
                    JSONObject json=new JSONObject(responseInfo.result);
                    String errcode=json.getString("errcode");
                    String msg=json.getString("msg");
                    if(errcode.equals("200")){
                         // The "msg" field holds the payload, which Gson maps into FaultTypeBean.
                         faultTypeBean= JsonUtils.ToGson(msg,FaultTypeBean.class);
                        // When the list is missing or empty, no adapter is set and the grid stays
                        // blank.
                        if(faultTypeBean.faultTypes!=null&&faultTypeBean.faultTypes.size()>0){

                            faultBeanList=faultTypeBean.faultTypes;
                            // Compares every bean against every preset id and stops at the first
                            // match. With presets ["3","7"] and bean ids 1, 3 and 7, only beans 3
                            // and 7 start selected.
                            if(faultTypeList!=null&&faultTypeList.length>0){
                                for (int i = 0; i < faultBeanList.size(); i++) {
                                    for (int j = 0; j < faultTypeList.length; j++) {
                                        if(faultBeanList.get(i).fault_type_id.equals(faultTypeList[j])){
                                            faultBeanList.get(i).isSelect=true;
                                            break;
                                        }
                                    }
                                }
                            }
                            // The adapter is created only after the field points at the server
                            // list, because its methods read faultBeanList directly.
                            faultTypeAdapter=new FaultTypeAdapter();
                            grid_view.setAdapter(faultTypeAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag",s.toString());

            }
        });

    }


    /**
     * Caches a row's text and icon views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView tv_name;

        public ImageView iv_select;
    }

    private class FaultTypeAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return faultBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return faultBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 for every row. The click listener uses the position only, not this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates item_fault_type only for a new row. A recycled row gets its holder back
            // from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_fault_type, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_msg);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setTextSize(14);
            holder.tv_name.setText(faultBeanList.get(position).fault_type_name);
            holder.tv_name.setGravity(Gravity.CENTER);
            // Sets the selected state in both branches, because a recycled row may still show the
            // state of the row it last held.
            if(faultBeanList.get(position).isSelect){
                holder.iv_select.setSelected(true);
            }else{
                holder.iv_select.setSelected(false);
            }
            return convertView;
        }
    }
}
