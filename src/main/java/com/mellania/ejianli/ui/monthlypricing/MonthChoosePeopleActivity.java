/*
 * Shows the users of one project group and lets the person tick any number of them, then returns
 * the ticked users to the screen that opened it. onCreate reads the intent extras and stored
 * token, binds the list, sets the title and a confirm button, then calls getData. getData fills
 * the shared users list, and the adapter renders it. Check icons toggle each user's isChecked
 * flag. onRight1Click collects the flagged users into the result intent and finishes with
 * RESULT_OK.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UsersOfProjectGroupInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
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

public class MonthChoosePeopleActivity extends BaseActivity {

    private ListView lv_choose_group_userlist;
    private String project_group_id;
    private String level;
    private String unitType;
    private String unitKind;
    /**
     * Shared by the request callback, the adapter and onRight1Click. Each entry's isChecked flag
     * is the only record of the selection.
     */
    private List<UsersOfProjectGroupInfo.UsersEntity> users = new ArrayList<UsersOfProjectGroupInfo.UsersEntity>();
    private UserListAdapter userListAdapter;
    private String token;
    /**
     * When non-null, getData keeps only users whose unit_id equals it; unlike the single-pick
     * screen, level is not checked.
     */
    private String local_unit_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_choose_group_userlist);
        // fetcheIntent must run before getData so the token and group id are set. bindViews must
        // also run first, because the success callback calls userListAdapter.
        fetcheIntent();
        bindViews();
        initData();
        getData();

    }

    /**
     * Only project_group_id is sent. level, unitKind and unitType are read from the intent but
     * appear only in the log line below.
     */
    private void getData() {
        String url = ConstantUtils.getUsersOfProjectGroup;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);


        Log.i("get111", project_group_id + "---" + level + "---" + unitKind + "---" + unitType + "__" +
                local_unit_id);

        HttpUtils httpUtils = new HttpUtils();
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                Log.i("getUsersOfProjectGroupF", e.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getUsersOfProjectGroupS", responseInfo.result.toString());

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The reply has errcode as a string and msg as a nested JSON string. A missing
                    // key throws JSONException, which ends in loadNonet.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Any errcode other than "200", like a network failure, shows the no-network
                    // state.
                    if (errcode.equals("200")) {
                        loadSuccess();
                        UsersOfProjectGroupInfo usersOfProjectGroupInfo = JsonUtils.ToGson(msg, UsersOfProjectGroupInfo.class);
                        if (usersOfProjectGroupInfo.users != null && usersOfProjectGroupInfo.users.size() > 0) {
                            // Example: with local_unit_id "3", users with unit_id "3" are kept
                            // whatever their level, and others are dropped. Filtering happens
                            // after the empty check, so a fully filtered reply leaves a blank list
                            // rather than showing no-data.
                            if (local_unit_id != null) {
                                for (int i = 0; i < usersOfProjectGroupInfo.users.size(); i++) {
                                    if (usersOfProjectGroupInfo.users.get(i).unit_id.equals(local_unit_id)
                                             ) {
                                        users.add(usersOfProjectGroupInfo.users.get(i));
                                    }
                                }
                            } else {
                                users.addAll(usersOfProjectGroupInfo.users);
                            }
                            userListAdapter.notifyDataSetChanged();
                        } else {
                            // A null or empty users array shows the no-data page.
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
        });
    }

    private void initData() {
        setBaseTitle("人员列表");
        // Adds the confirm button, which BaseActivity routes to onRight1Click.
        setRight1Text("确定");
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Collects the ticked users in list order. With nothing ticked, an empty list is still
        // returned with RESULT_OK.
        List<UsersOfProjectGroupInfo.UsersEntity> chooseusers = new ArrayList<UsersOfProjectGroupInfo.UsersEntity>();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isChecked) {
                chooseusers.add(users.get(i));
            }
        }
        Intent intent = getIntent();
        // The list is passed as a Serializable extra under "users". The caller reads it back from
        // the same key in its result intent, which is the launching intent with its original
        // extras.
        intent.putExtra("users", (Serializable) chooseusers);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void bindViews() {
        lv_choose_group_userlist = (ListView) findViewById(R.id.lv_choose_group_userlist);
        userListAdapter = new UserListAdapter();
        lv_choose_group_userlist.setAdapter(userListAdapter);
    }

    private void fetcheIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        level = intent.getStringExtra("level");
        unitType = intent.getStringExtra("unitType");
        unitKind = intent.getStringExtra("unitKind");
        // The token comes from shared preferences and is sent as-is in the Authorization header.
        // It is null if it was never saved.
        token = SpUtils.getInstance(context).get("token", null);
        local_unit_id = intent.getStringExtra("local_unit_id");
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Clearing is needed because getData only appends. It also drops every tick made before
        // the reload.
        users.clear();
        getData();
    }

    class UserListAdapter extends BaseAdapter {
        /**
         * A single BitmapUtils instance is reused for the avatars of every row.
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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in the tag. Only fresh rows are inflated
            // and looked up.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choose_group_userlist, null);
                holder.civ_user_pic = (CircleImageView) convertView
                        .findViewById(R.id.civ_user_pic);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.iv_isChecked = (ImageView) convertView.findViewById(R.id.iv_isChecked);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The default avatar covers loading, load failure and a null picture URL.
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            if (users.get(position).user_pic != null) {
                bitmapUtils.display(holder.civ_user_pic, users.get(position).user_pic);
            } else {
                holder.civ_user_pic.setImageResource(R.drawable.employee_avatar1);
            }

            holder.tv_name.setText(users.get(position).name);
            holder.tv_title.setText(users.get(position).title);
            holder.tv_unit_name.setText(users.get(position).unit_name);
            // The selected state follows isChecked, so redraws after notifyDataSetChanged show the
            // current ticks.
            holder.iv_isChecked.setSelected(users.get(position).isChecked);
            // The listener is rebound each time so a recycled row toggles the user at its current
            // position.
            holder.iv_isChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips only this user's flag, so several users can be ticked at once. The
                    // redraw then updates the icons.
                    if (users.get(position).isChecked) {
                        users.get(position).isChecked = false;
                    } else {
                        users.get(position).isChecked = true;
                    }
                    userListAdapter.notifyDataSetChanged();

                }
            });


            return convertView;
        }
    }

    private static class ViewHolder {
        public CircleImageView civ_user_pic;
        public TextView tv_name;
        public TextView tv_title;
        public TextView tv_unit_name;
        public ImageView iv_isChecked;
    }

}
