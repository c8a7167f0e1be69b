/*
 * Lists the users who can take over a manager role and transfers the role to the one the user
 * confirms. onCreate reads the group id, the optional project id and the stored token, and binds
 * the list to an adapter over the shared users list. getData then fills that list with a GET. A
 * tap opens a confirm dialog. On confirm, whether the project_id extra is present picks one of two
 * POST requests, each sending a JSON body with the token as Authorization. The group transfer
 * returns the new manager id to the caller and finishes, while the project transfer only
 * broadcasts a local "changeMagager" event.
 */
package com.mellania.ejianli.ui.house;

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

public class YiJiaoActivity extends BaseActivity {

    /*交接列表*/
    private ListView lv_yijiao;
    private String project_group_id;
    /**
     * Only getData fills this list, and both the adapter and the click handler read it, so a list
     * position is also the index of the user to transfer to.
     */
    private List<YiJiaoUserInfo.UsersEntity> users=new ArrayList<>();
    private YiJiaoAdapter yiaoAdapter;
    private String token;
    private String project_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewTitleAndLoad(R.layout.activity_yijiao);

        setBaseTitle("选取人员");
        fetchIntent();
        bindViews();
        bindListener();
        // fetchIntent must run before getData, which builds its URL from project_group_id and
        // sends the token read there. bindViews must also come first, so the adapter exists when
        // the response calls notifyDataSetChanged.
        getData();
    }

    private void bindListener() {
        lv_yijiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                //dialog弹出
                Util.showDialog(context, "确认移交权限？", "取消", "确定", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //请求网络进行移交
                        if (project_id==null){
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
        Intent intent=getIntent();
        project_group_id=intent.getStringExtra("project_group_id");
        // The token comes from SpUtils under the key "token" and is null when nothing is stored
        // under that key.
        token= SpUtils.getInstance(context).get("token",null);
        project_id=intent.getStringExtra("project_id");

    }
    //楼幢看板移交
    private void yiJiaoFloor(String user_id) {
        // The progress dialog is created here but shown only in onStart, and each outcome path
        // below dismisses it.
        final Dialog dialog = Util.createProgressDialog(
                context, "正在修改...");
        String url= ConstantUtils.transferProjectManagerPrivilege;
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        Map<String, Object> map = new HashMap<>();
        // Body example: project "7" and user "42" serialize to a JSON object with project_id "7"
        // and user_id "42", both as strings. The key order is not fixed, because the values sit in
        // a HashMap.
        map.put("project_id",project_id);
        map.put("user_id",user_id+"");

        ObjectMapper mapper = new ObjectMapper();
        String jsonText;
        try {
            jsonText = mapper.writeValueAsString(map);
            // 这么做是为了不要把参数带到url里面去 转换成bodyjson方式的提交
            params.setBodyEntity(new StringEntity(jsonText.toString(),
                    "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context,"提交失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject job=new JSONObject(responseInfo.result);
                    String errorcode=job.getString("errcode");
                    // Success is judged by the errcode field of the body, not by the HTTP status.
                    // Android's getString also turns a numeric errcode into text, so a numeric 200
                    // matches as well.
                    if (errorcode.equals("200")){
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context,"提交成功");
                        // On success this activity stays open. Receivers registered with
                        // LocalBroadcastManager for the "changeMagager" action get change="1".
                        Intent  intent=new Intent("changeMagager");
                        intent.putExtra("change","1");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }else{
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context,"提交失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastUtils.shortgmsg(context,"提交失败");
                }


            }
        });

    }

    /**
     * userId is final so onSuccess can put it into the result intent.
     */
    private void yiJiao(final String userId) {
        final Dialog dialog = Util.createProgressDialog(
                context, "正在修改...");
        String url= ConstantUtils.transferTeamManagerPrivilege;
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        Map<String, Object> map = new HashMap<>();
        map.put("project_group_id",project_group_id);
        map.put("user_id",userId+"");

        ObjectMapper mapper = new ObjectMapper();
        String jsonText;
        try {
            jsonText = mapper.writeValueAsString(map);
            // 这么做是为了不要把参数带到url里面去 转换成bodyjson方式的提交
            params.setBodyEntity(new StringEntity(jsonText.toString(),
                    "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

                dialog.show();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag",s.toString());
                dialog.dismiss();
                ToastUtils.shortgmsg(context,"提交失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag",responseInfo.result.toString());
                try {
                    JSONObject job=new JSONObject(responseInfo.result);
                    String errorcode=job.getString("errcode");
                    if (errorcode.equals("200")){
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context,"提交成功");
                       //交接成功后
                        Intent mIntent=getIntent();
                        mIntent.putExtra("groupManagerId",userId+"");
                        YiJiaoActivity.this.setResult(1, mIntent);
                        YiJiaoActivity.this.finish();
                    }else{
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context,"提交失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastUtils.shortgmsg(context,"提交失败");
                }


            }
        });

    }

    private void getData() {
        // The group id is appended as a path segment, for example the base URL plus "/5" for group
        // "5".
        String url=ConstantUtils.getHouseDeliveryCanManagerUsers+"/"+project_group_id;
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

                loadStart();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag",responseInfo.result.toString());
                try {
                    JSONObject jat = new JSONObject(responseInfo.result);
                    String errorcode = jat.getString("errcode");
                    // msg holds the payload as a nested JSON string, which JsonUtils.ToGson turns
                    // into YiJiaoUserInfo. If msg is missing, getString throws even when errcode
                    // is not "200", and the catch below shows the no-data state.
                    String msg = jat.getString("msg");

                    if (errorcode.equals("200")) {
                        YiJiaoUserInfo yiJiaoUserInfo= JsonUtils.ToGson(msg, YiJiaoUserInfo.class);
                       // An empty or missing users array shows the no-data state instead of an
                       // empty list. Users are appended rather than replacing the list, and
                       // getData runs only once, from onCreate.
                       if (yiJiaoUserInfo.getUsers()!=null&&yiJiaoUserInfo.getUsers().size()>0){
                           users.addAll(yiJiaoUserInfo.getUsers());
                           yiaoAdapter.notifyDataSetChanged();
                           loadSuccess();
                       }else{
                           loadNoData();
                       }



                    }else{
                        loadNoData();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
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
    static class ViewHolder {
        public CircleImageView civ_user_pic;
        public TextView tv_unit_name_yijiao;
        public TextView tv_user_name_yijiao;
        public TextView tv_user_title_yijiao;


    }
    class YiJiaoAdapter extends BaseAdapter {
        /**
         * One BitmapUtils instance serves all rows. The head icon is set as both the loading and
         * the failure image before each display, so a row shows it while its picture loads or when
         * loading fails.
         */
        BitmapUtils bitmapUtils=new BitmapUtils(context);
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int i) {
            return users.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A row view is inflated only when no recycled view is passed in, and its ViewHolder
            // is kept as the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_yijiao, null);
                holder.tv_user_name_yijiao = (TextView) view.findViewById(R.id.tv_user_name_yijiao);
                holder.tv_unit_name_yijiao = (TextView) view.findViewById(R.id.tv_unit_name_yijiao);
                holder.tv_user_title_yijiao = (TextView) view.findViewById(R.id.tv_user_title_yijiao);
                holder.civ_user_pic = (CircleImageView) view
                        .findViewById(R.id.civ_user_pic);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //给item赋值
            bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
            // A recycled row is rebound in full from users.get(i) on every call, so no text from a
            // previous user stays behind.
            bitmapUtils.display(holder.civ_user_pic, users.get(i).getUser_pic());
            holder.tv_user_name_yijiao.setText(users.get(i).getUserName());
            holder.tv_unit_name_yijiao.setText(users.get(i).getUnitName());
            holder.tv_user_title_yijiao.setText(users.get(i).getTitle());

            return view;
        }
    }

}
