/*
 * Lets the user pick people to add as work-order members. On create it fetches the users who can
 * be added for the stored project group, drops the logged-in user from that list, and shows the
 * rest in a list where a tap toggles each row. Submitting gathers the selected rows into
 * user_id/member_type maps and posts them as JSON with the group id. On success it returns
 * RESULT_OK and closes. Selection state lives on the UserBean objects in userList, which the tap
 * handler, the adapter and submit all read.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加工单成员
 */
public class AddOrderPersonActivity extends BaseActivity {
    private ListView list_view;
    private ImageView iv_back;
    private TextView tv_add;
    /**
     * Comes from the launching intent and is copied into every submitted map; getStringExtra gives
     * null when the extra is absent.
     */
    private String member_type;

    /**
     * Replaced wholesale by the server list in getData. Starting empty means a submit before
     * loading finds nothing selected and only shows the choose-people toast.
     */
    private List<PersonBean.UserBean> userList = new ArrayList<>();
    /**
     * Cleared and rebuilt on every submit, with one map per selected user.
     */
    private List<Map<String, String>> addUserList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_add_order_person, R.id.rl_top, R.id.list_view);
        fetchIntent();
        bindViews();
        setListener();
        // Runs last because its success callback sets the adapter on list_view, which bindViews
        // has already looked up.
        getData();
    }

    private void fetchIntent() {
        member_type = getIntent().getStringExtra("member_type");
    }

    private void bindViews() {
        list_view = (ListView) findViewById(R.id.list_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_add = (TextView) findViewById(R.id.tv_add);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates both the bean's flag and this row's icon directly, without notifying the
                // adapter. Because getItemView reapplies isSelect on every bind, recycled rows
                // still show the right state.
                ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
                if (userList.get(position).isSelect) {
                    userList.get(position).isSelect = false;
                    iv_select.setSelected(false);
                } else {
                    userList.get(position).isSelect = true;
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
            case R.id.tv_add:
                submit();
                break;
        }
    }

    /**
     * GET with the Authorization header and project_group_id. Errcode "200" with a non-empty users
     * list shows the list, and an empty or null list shows the no-data state. Any other errcode, a
     * parse error or a network failure shows the no-network state, whose reload calls this method
     * again.
     */
    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // Captured as final so the callback can use it to drop the logged-in user from the
        // results.
        final String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        final String user_id = SpUtils.getInstance(context).getString("user_id", "");
        params.addQueryStringParameter("project_group_id", project_group_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getCanAddMemberUsers, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", "网络请求失败" + error + "--" + msg);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                loadSuccess();
                UtilLog.e("tag", response.result);
                try {
                    JSONObject json = new JSONObject(response.result);
                    // The body must be a JSON object whose errcode and msg keys both exist, and
                    // msg itself holds the JSON parsed into PersonBean. A missing key throws and
                    // falls into the catch below.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        PersonBean personBean = JsonUtils.ToGson(msg, PersonBean.class);
                        if (personBean.users != null && personBean.users.size() > 0) {
                            userList = personBean.users;
                            // Removes only the first entry whose user_id equals the logged-in
                            // user, then stops, so no index shifts past the removal. Example: [A,
                            // B(self), C] becomes [A, C].
                            for (int i = 0; i < userList.size(); i++) {
                                if (user_id.equals(userList.get(i).user_id)) {
                                    userList.remove(i);
                                    break;
                                }
                            }

                            MyAdapter adapter = new MyAdapter(context, userList);
                            list_view.setAdapter(adapter);
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    private void submit() {
        addUserList.clear();
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).isSelect) {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userList.get(i).user_id);
                map.put("member_type", member_type);
                addUserList.add(map);
            }
        }

        // With nothing selected no request is sent; only the toast appears.
        if (addUserList.size() <= 0) {
            ToastUtils.shortgmsg(this, "请选择人员！");
        } else {
            Gson gson = new Gson();
            // Serialises the maps to a JSON array in which each object has a user_id and a
            // member_type key.
            String members = gson.toJson(addUserList);

            RequestParams params = new RequestParams();

            String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
            params.addHeader("Authorization", token);
            HttpUtils httpUtils = new HttpUtils();
            String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

            params.addBodyParameter("project_group_id", project_group_id);
            params.addBodyParameter("members", members);
            // Dismissed in both callbacks, so it never stays on screen after the request ends.
            final Dialog dialog = Util.createProgressDialog(context, "正在提交");
            dialog.show();
            httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.addWorkOrderMembers, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    UtilLog.e("tag", "网络请求失败" + error + "--" + msg);
                    dialog.dismiss();
                    ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    UtilLog.e("tag", response.result);
                    dialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(response.result);
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        if (errcode.equals("200")) {
                            ToastUtils.shortgmsg(context, "添加成功");
                            // RESULT_OK lets the calling screen know that members were added.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On a non-200 errcode the server's msg is shown as-is and the screen
                            // stays open, so the user can retry.
                            ToastUtils.shortgmsg(context, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure here does not mean the request failed, so the message
                        // asks the user to refresh later rather than retry.
                        ToastUtils.shortgmsg(context, "提交结果异常，请稍后刷新查看");
                    }
                }
            });
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Re-fetching replaces userList, so any earlier selections are discarded.
        getData();
    }

    private class MyAdapter extends BaseListAdapter<PersonBean.UserBean> {
        private BitmapUtils bitmapUtils = null;

        public MyAdapter(final Context context, List<PersonBean.UserBean> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            // The same placeholder is shown while an avatar loads and when loading fails.
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_dangerous_manage_select, null);
                viewHolder.civ_head_item = (CircleImageView) convertView.findViewById(R.id.civ_head_item);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_positon = (TextView) convertView.findViewById(R.id.tv_position);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each bind reads name, position text, avatar and selected flag from the bean at this
            // position, so the row's look always follows the bean.
            PersonBean.UserBean person = list.get(position);
            bitmapUtils.display(viewHolder.civ_head_item, person.user_pic);
            viewHolder.tv_name.setText(person.name);
            viewHolder.tv_positon.setText(person.user_type_name);
            if (person.isSelect) {
                viewHolder.iv_select.setSelected(true);
            } else {
                viewHolder.iv_select.setSelected(false);
            }

            return convertView;
        }

        class ViewHolder {
            private CircleImageView civ_head_item;
            private TextView tv_name;
            private TextView tv_positon;
            private ImageView iv_select;
        }
    }

    // 结果实体类
    public static class PersonBean implements Serializable {

        /**
         * May be null or empty; getData treats both as no data.
         */
        public List<UserBean> users;

        public static class UserBean implements Serializable {
            public String user_id;
            public String name;
            public String user_type_name;
            public String user_pic;
            /**
             * Client-side flag read by the adapter and by submit, toggled by row taps.
             */
            public boolean isSelect;
        }

    }
}
