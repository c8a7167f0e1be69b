/*
 * Lets the user choose which project users share a camera view, and returns the chosen ones.
 * onCreate reads the already-chosen users from the "initList" extra and the group id from SpUtils.
 * getData then loads the group's users, marks those whose user_id appears in initList, and shows
 * them in an XListView with pull loading and refreshing turned off. Taps flip each user's
 * isSelect, and the right title action returns only the selected users as "selectList" with
 * RESULT_OK.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.CameraShareUserResult;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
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

public class SelectMonitorUserActivity extends BaseActivity {
    private XListView xlv;
    /**
     * Users shown on screen: getData appends to this list, the adapter is built on it, and the
     * result is filtered from it.
     */
    private List<CameraShareUserResult.User> list = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Users selected on an earlier visit; when null or empty, nobody starts selected.
     */
    private List<CameraShareUserResult.User> initList;
    private String project_group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getData();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", "");
        // A missing initList key yields null, which getData treats as no preselection.
        initList = (List<CameraShareUserResult.User>) bundle.getSerializable("initList");
    }

    private void bindViews() {
        xlv = (XListView) findViewById(R.id.xlv_base);
    }

    private void bindListeners() {
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position runs one ahead of the index into list, so one is subtracted;
                // the adapter then redraws every row from isSelect.
                CameraShareUserResult.User user = list.get(position - 1);
                user.isSelect = !user.isSelect;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initDatas() {
        setBaseTitle("选择共享视频用户");
        xlv.setPullLoadEnable(false);
        xlv.setPullRefreshEnable(false);
        setRight1Text("完成");
    }

    @Override
    public void onRight1Click() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        List<CameraShareUserResult.User> selectList = new ArrayList<>();
        // Only users with isSelect set are returned; an empty selection still returns RESULT_OK
        // with an empty list.
        if (list != null && list.size() > 0) {
            for (CameraShareUserResult.User user : list) {
                if (user.isSelect) {
                    selectList.add(user);
                }
            }
        }
        bundle.putSerializable("selectList", (Serializable) selectList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getData() {
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        //拿到缓存中token,将其放到头信息中
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        // The token goes into the Authorization header, and the group id is appended to the
        // getUserListForCamera path.
        params.addHeader("Authorization", token);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserListForCamera + "/" + project_group_id, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "返回错误" + s);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        CameraShareUserResult cameraShareUserResult = JsonUtils.ToGson(msg, CameraShareUserResult.class);
                        if (cameraShareUserResult.users != null && cameraShareUserResult.users.size() > 0) {
                            // Appends without clearing, so a repeated getData adds to whatever
                            // list already holds.
                            list.addAll(cameraShareUserResult.users);

                            // Preselection matches on user_id equality: for each earlier user, the
                            // first match is marked and the inner loop stops. For example,
                            // initList [u2] against list [u1, u2, u3] marks only u2.
                            if (initList != null && initList.size() > 0) {
                                for (CameraShareUserResult.User user1 : initList) {
                                    for (CameraShareUserResult.User user : list) {
                                        if (user.user_id.equals(user1.user_id)) {
                                            user.isSelect = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            // The adapter is created only when the server returned at least one
                            // user.
                            adapter = new MyAdapter(context, list);
                            xlv.setAdapter(adapter);
                        } else {
                            loadNoData();
                        }
                    } else {
                        // A non-200 errcode shows the same no-network state as a transport
                        // failure.
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    class MyAdapter extends BaseListAdapter<CameraShareUserResult.User> {

        public MyAdapter(Context context, List<CameraShareUserResult.User> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_select, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_base_item_select);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select_base_item_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CameraShareUserResult.User user = list.get(position);
            if (user.isSelect) {
                viewHolder.iv_select.setBackgroundResource(R.drawable.pic_selector_current);
            } else {
                viewHolder.iv_select.setBackgroundResource(R.drawable.pic_selector_normal);
            }
            viewHolder.tv_name.setText(user.name);
            return convertView;
        }

        class ViewHolder {
            private TextView tv_name;
            private ImageView iv_select;
        }
    }
}
