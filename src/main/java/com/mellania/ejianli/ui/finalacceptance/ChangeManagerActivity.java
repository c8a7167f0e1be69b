/*
 * Lists the users who can take over a completion acceptance and, once one is confirmed, asks the
 * server to move the acceptance to that user. The user list is fetched by project group id.
 * Tapping a row opens a yes/no dialog, and "yes" sends a POST carrying the acceptance id and the
 * chosen user's id. On success the activity returns RESULT_OK with the new manager's name in the
 * launching intent. The token read in fetchIntent, managersList and new_manager_name are shared by
 * the load, click and submit paths.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AssignUserInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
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

public class ChangeManagerActivity extends BaseActivity {

    private ListView lv_individual_manager;

    private YiJiaoAdapter yiJiaoAdapter;

    /**
     * Filled only by getData and read by both the adapter and the item-click handler, so list
     * positions map directly onto these entries.
     */
    private List<AssignUserInfo.Msg.Managers> managersList = new ArrayList<AssignUserInfo.Msg.Managers>();

    //工程验收id
    private String com_acceptance_id;

    //项目管理id
    private String project_group_id;

    private String token;
    /**
     * Written both by the confirm handler and by the adapter as each row is drawn, so it holds
     * whichever of these ran last.
     */
    private String new_manager_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_yijiao_individual_can_manager);
        // fetchIntent runs first because getData and the transfer request use the ids and the
        // token it sets.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // The list is emptied before reloading, so rows from a failed earlier attempt are not
        // shown again.
        managersList.clear();
        getData();
    }

    private void bindListener() {
        lv_individual_manager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The first button ("no") does nothing, so the dialog just closes; only the second
                // button ("yes") starts the transfer for the tapped position.
                Util.showDialog(context, "确认移交权限", "否", "是",
                        new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The name is stored before the request is sent, so yiJiaoManager
                                // can capture it for the result.
                                new_manager_name = managersList.get(position).getName();
                                yiJiaoManager(managersList.get(position).getUser_id());
                                Log.i("ma", managersList.get(position).getUser_id() + "");

                            }
                        });
            }
        });
    }

    //执行移交
    private void yiJiaoManager(int new_manager_id) {
        // With com_acceptance_id "34" and user id 7, the path becomes the update base URL followed
        // by "/34/7".
        String url = ConstantUtils.updateComAccAuth + "/" + com_acceptance_id + "/" + new_manager_id;
        Log.i("ma", url);
        // The name is copied into a final local at call time, so the value returned to the caller
        // is the one chosen here even if getView rewrites new_manager_name while the request is
        // running.
        final String chosen_manager_name = new_manager_name;
        final Dialog dialog = Util.createProgressDialog(context, "正在修改...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The JSON headers are set inside a try block, so if setting them throws, the error is
        // printed and the POST is still sent.
        try {
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each failure branch and the success branch below dismiss this progress dialog before
        // showing a toast.
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                Log.i("arg1", arg1 + "");
                ToastUtils.shortgmsg(context, "提交失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    Log.i("arg0", arg0.result.toString() + new_manager_name);
                    // Only an errcode of "200" counts as success; the caller then gets the
                    // launching intent back, now carrying the chosen manager name.
                    if (errcode.equals("200")) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "提交成功");
                        Intent intent = getIntent();
                        intent.putExtra("new_manager_name", chosen_manager_name);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "提交失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastUtils.shortgmsg(context, "提交失败");
                }
            }
        });
    }

    private void getData() {
        // With project_group_id "12", the request path becomes the assign-user base URL followed
        // by "/12".
        String url = ConstantUtils.getAssignUser + "/" + project_group_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        this.loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("IndividualCan", arg0.result.toString());
                // The loading view is cleared as soon as any response arrives; the branches below
                // may then switch to the no-data view.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    // The value is discarded, but a missing "msg" key throws JSONException, and
                    // that leads to the no-data view.
                    json.getString("msg");
                    if (errcode.equals("200")) {
                        AssignUserInfo assignUserInfo = JsonUtils.ToGson(arg0.result, AssignUserInfo.class);
                        // A null or empty managers list shows the no-data view, which is the same
                        // outcome as a non-200 code or a parse error.
                        if (assignUserInfo.getMsg().getManagers()!=null&&assignUserInfo.getMsg().getManagers().size() > 0) {
                            managersList.clear();
                            managersList.addAll(assignUserInfo.getMsg().getManagers());
                            // Each successful load creates and attaches a new adapter instead of
                            // notifying the old one.
                            yiJiaoAdapter = new YiJiaoAdapter();
                            lv_individual_manager.setAdapter(yiJiaoAdapter);
                            loadSuccess();
                        } else {
                            loadNoData();
                        }
                    } else {
                        // Server-side errors show no-data, while a transport failure in onFailure
                        // shows the no-network view.
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    private void initData() {
        setBaseTitle("人员列表");
    }

    private void bindViews() {
        lv_individual_manager = (ListView) findViewById(R.id.lv_individual_manager);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        //工程验收id
        this.com_acceptance_id = intent.getStringExtra("com_acceptance_id");
        //项目管理id
        this.project_group_id = intent.getStringExtra("project_group_id");
        //token
        this.token = SpUtils.getInstance(context).get("token", null);
    }

    /**
     * Binds each row to managersList by position; getItemId is not used to identify rows.
     */
    class YiJiaoAdapter extends BaseAdapter {

        /**
         * A single BitmapUtils instance per adapter loads every row's avatar.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public int getCount() {
            return managersList.size();
        }

        @Override
        public Object getItem(int position) {
            return managersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_yijiao, null);
                holder.tv_user_name_yijiao = (TextView) convertView.findViewById(R.id.tv_user_name_yijiao);
                holder.tv_unit_name_yijiao = (TextView) convertView.findViewById(R.id.tv_unit_name_yijiao);
                holder.tv_user_title_yijiao = (TextView) convertView.findViewById(R.id.tv_user_title_yijiao);
                holder.civ_user_pic = (CircleImageView) convertView.findViewById(R.id.civ_user_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The placeholder and failure images are set again on each bind, before display starts
            // the load for this row.
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
            bitmapUtils.display(holder.civ_user_pic, managersList.get(position).user_pic);
            holder.tv_user_name_yijiao.setText(managersList.get(position).name);
            // INVISIBLE hides the unit name but keeps its space in the row layout.
            holder.tv_unit_name_yijiao.setVisibility(View.INVISIBLE);
            holder.tv_user_title_yijiao.setText(managersList.get(position).user_type);
            // The name of each row as it is drawn is stored in the shared field, so after a redraw
            // it holds the last drawn row's name.
            new_manager_name = managersList.get(position).getName();
            return convertView;
        }
    }

    /**
     * Holds a row's views on its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView tv_user_name_yijiao;
        public TextView tv_unit_name_yijiao;
        public TextView tv_user_title_yijiao;
        public CircleImageView civ_user_pic;
    }
}
