/*
 * Shows the users returned for a project group and, after the user confirms a tapped row, posts a
 * transfer of a privilege to that user. onCreate reads the extras and the stored token, binds the
 * list to its adapter, wires the row click, then starts the GET that fills the shared users list.
 * The adapter and the click handler both index that list by row position. Which POST runs depends
 * on the project_id extra: without it, the team privilege for project_group_id is moved and the
 * screen finishes with result code 1; with it, the project manager privilege is moved and a local
 * broadcast is sent instead.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.YiJiaoUserInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 个人日程选择移交人员界面
 */
public class FhysYiJiaoActivity extends BaseActivity {

    private String token;
    private String project_group_id;
    private ListView lv_yijiao;
    /**
     * Filled only by appending in getData's success callback. The adapter counts and draws from
     * it, and the click handler reads the chosen user_id from it by position, so all three see the
     * same order.
     */
    private List<YiJiaoUserInfo.UsersEntity> users = new ArrayList<YiJiaoUserInfo.UsersEntity>();
    private YiJiaoAdapter yiaoAdapter;
    /**
     * Optional extra; whether it is null selects which of the two transfer requests a confirmed
     * click sends.
     */
    private String project_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_yijiao);
        setBaseTitle("选取人员");
        // Order matters: fetchIntent must set token and project_group_id before getData builds its
        // request, and bindViews must create yiaoAdapter before getData's callback notifies it.
        fetchIntent();
        bindViews();
        bindListener();
        getData();
    }

    private void bindListener() {
        lv_yijiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Nothing is sent until the second button is pressed; the first listener is empty,
                // so cancelling only closes the dialog. position is final so this nested listener
                // can read the row later.
                Util.showDialog(context, "确认移交权限？", "取消", "确定", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a project_id extra, the team privilege tied to project_group_id
                        // is moved; otherwise the project manager privilege for project_id is
                        // moved.
                        if (project_id == null) {
                            UtilLog.e("tag","project_id"+project_id);
                            yiJiao(users.get(position).getUser_id());

                        }else{
                            yiJiaoFloor(users.get(position).getUser_id());
                        }


                    }
                });

            }
        });
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        // Read from SpUtils under the key token, and null when nothing was stored. It is sent as
        // the Authorization header of every request here.
        token = SpUtils.getInstance(context).get("token", null);
        project_id = intent.getStringExtra("project_id");

    }

    /**
     * 移交项目负责人权限
     * @param user_id
     */
    private void yiJiaoFloor(String user_id) {
        // The dialog is created here, shown in onStart, and dismissed on the failure path, after a
        // parsed errcode, or when the reply cannot be parsed.
        final Dialog dialog = Util.createProgressDialog(context, "正在修改...");

        String url = ConstantUtils.transferProjectManagerPrivilege;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // 创建集合存储数据
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("project_id", project_id);
        // Prefixing "" makes the value a String, so a null id is sent as the text null.
        map.put("user_id", "" + user_id);

        // 将map转换成json格式
        ObjectMapper mapper = new ObjectMapper();
        String jsonText = null;
        try {
            // With project_id p1 and user id 7 the body reads {"project_id":"p1","user_id":"7"},
            // with keys in HashMap order. Any exception is only printed, and the send below runs
            // either way.
            jsonText = mapper.writeValueAsString(map);
            params.setBodyEntity(new StringEntity(jsonText
                    .toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "提交失败,请检查网络");
            }


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    // getString converts a numeric errcode to text, so the number 200 and the
                    // string "200" both count as success. A missing key throws JSONException and
                    // takes the catch branch.
                    String errcode = jsonObj.getString("errcode");
                    if (errcode.equals("200")) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "提交成功");
                        // Unlike yiJiao, this path stays on the screen; receivers registered with
                        // LocalBroadcastManager for the action changeMagager get change set to 1.
                        Intent intent = new Intent("changeMagager");
                        intent.putExtra("change","1");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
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

    /**
     * Moves the team privilege of project_group_id to user_id. On errcode 200 it hands the new id
     * back to the caller and closes the screen; on any other reply or a failure it only dismisses
     * the dialog and shows a toast. user_id is final because the callback reads it.
     */
    private void yiJiao(final String user_id) {
        final Dialog dialog = Util.createProgressDialog(context, "正在修改...");

        String url = ConstantUtils.individualTransferTeamPrivilege;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // 创建集合存储数据
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("project_group_id", project_group_id);
        map.put("user_id", "" + user_id);

        // 将map转换成json格式
        ObjectMapper mapper = new ObjectMapper();
        String jsonText = null;
        try {
            jsonText = mapper.writeValueAsString(map);
            params.setBodyEntity(new StringEntity(jsonText
                    .toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", msg.toString());
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "提交失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    String errcode = jsonObj.getString("errcode");
                    if (errcode.equals("200")) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "提交成功");
                        // Reuses the intent that started this screen, so the caller gets back its
                        // own extras plus groupManagerId, under result code 1.
                        Intent intent = getIntent();
                        intent.putExtra("groupManagerId", "" + user_id);
                        setResult(1, intent);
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

    /**
     * 使用网络 获取数据
     */
    private void getData() {
        // The group id is appended as a path segment: with project_group_id g3 the request goes to
        // the base URL plus /g3. The same list is loaded whether or not project_id was given.
        String url = ConstantUtils.getIndividualCanManagerUsers + "/" + project_group_id;

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                loadStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(responseInfo.result);
                    String errcode = jsonObj.getString("errcode");
                    // msg is read as a string and handed to JsonUtils.ToGson. Both keys must
                    // exist, or the JSONException branch calls loadNoData.
                    String msg = jsonObj.getString("msg");
                    if (errcode.equals("200")) {
                        YiJiaoUserInfo yiJiaoUserInfo = JsonUtils.ToGson(msg,YiJiaoUserInfo.class);
                        // An empty or absent users array is handled like a failed reply and calls
                        // loadNoData; only a non-empty list is appended and shown.
                        if (yiJiaoUserInfo.getUsers() != null && yiJiaoUserInfo.getUsers().size() > 0) {
                            // addAll appends without clearing. getData is only called from
                            // onCreate, so the list starts empty here.
                            users.addAll(yiJiaoUserInfo.getUsers());
                            yiaoAdapter.notifyDataSetChanged();
                            loadSuccess();
                        } else {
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
        });

    }

    private void bindViews() {
        lv_yijiao = (ListView) findViewById(R.id.lv_yijiao);
        yiaoAdapter = new YiJiaoAdapter();
        lv_yijiao.setAdapter(yiaoAdapter);

    }

    class YiJiaoAdapter extends BaseAdapter {
        /**
         * One BitmapUtils per adapter, created with the activity's context, loads the picture of
         * every row.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new row view is inflated only when the list has none to recycle. Its child views
            // are looked up once and kept in a ViewHolder tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView =View.inflate(context,R.layout.item_yijiao,null);
                holder.tv_user_name_yijiao = (TextView) convertView.findViewById(R.id.tv_user_name_yijiao);
                holder.tv_unit_name_yijiao = (TextView) convertView.findViewById(R.id.tv_unit_name_yijiao);
                holder.tv_user_title_yijiao = (TextView) convertView.findViewById(R.id.tv_user_title_yijiao);
                holder.civ_user_pic = (CircleImageView) convertView.findViewById(R.id.civ_user_pic);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // The defaults are set again on each call; headicon is used both while a picture loads
            // and when loading fails.
            bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
            bitmapUtils.display(holder.civ_user_pic, users.get(position).getUser_pic());
            holder.tv_user_name_yijiao.setText(users.get(position).getUserName());
            holder.tv_unit_name_yijiao.setText(users.get(position).getUnitName());
            holder.tv_user_title_yijiao.setText(users.get(position).getTitle());

            return convertView;
        }

    }

    static class ViewHolder {
        public CircleImageView civ_user_pic;
        public TextView tv_user_name_yijiao;
        public TextView tv_unit_name_yijiao;
        public TextView tv_user_title_yijiao;

    }


}
