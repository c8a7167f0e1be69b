/*
 * Shows the member list fetched from the server and lets the user pick one member, returning that
 * member's party_member_id to the caller. onCreate reads the saved token, binds the list view,
 * sets the title and the item click listener, then calls getData, which sends a GET with the token
 * as the Authorization header. A response whose errcode is "200" and whose msg parses to a
 * non-empty users list replaces the users field and puts a new PartyAdapter on the list. Other
 * outcomes switch the base screen to its no-data or no-network state. The reload button and the
 * right title button both repeat this same request.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetPartyMembers;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.SwipeItemLayout;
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

/**
 * 选择人员，返回所选人员的 party_member_id
 */
public class PartyMembersActivity extends BaseActivity {
    private ListView lv_base_listview;
    private GetPartyMembers getPartyMembers;
    /**
     * Rows that are shown and clicked. The list starts empty and is replaced whole by each
     * successful load. The adapter is built on this same list object, so a clicked position is
     * also a valid index here.
     */
    private List<GetPartyMembers.User> users = new ArrayList<GetPartyMembers.User>();
    /**
     * Read in fetchIntent from the SpUtils key "token", with null when the key is absent, and sent
     * as the Authorization header of every request.
     */
    private String token;

    /**
     * Order matters here: the token must be read before getData sends it, and bindViews must run
     * before bindListener and getData touch the list view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        initData();
        bindListener();
        getData();
    }

    private void bindListener() {
        lv_base_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = getIntent();
                // position indexes users directly, which works because the list's adapter wraps
                // the same users list. The caller's own launching intent is reused as the result
                // intent.
                intent.putExtra("party_member_id", users.get(position).party_member_id);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Sends the same GET as getData and handles the response the same way, so tapping the right
     * title button reloads the member list.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        String url = ConstantUtils.getPartyMembers;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        loadStart();
        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // The base screen is put into its loaded state before parsing. If the body is not
                // JSON or lacks errcode or msg, the JSONException is only printed, and no list or
                // empty state is set.
                loadSuccess();
                JSONObject jsonObject;
                String errcode;
                String msg;
                try {
                    // The body is an envelope: errcode is compared as the string "200", and msg is
                    // read as a string and handed to JsonUtils.ToGson to build GetPartyMembers.
                    jsonObject = new JSONObject(responseInfo.result);
                    errcode = jsonObject.getString("errcode");
                    msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        getPartyMembers = JsonUtils.ToGson(msg, GetPartyMembers.class);
                        // A null or empty users list shows the no-data state rather than an empty
                        // list. The previous users field and adapter are left as they were.
                        if (getPartyMembers.users != null && getPartyMembers.users.size() > 0) {
                            users = getPartyMembers.users;
                            PartyAdapter partyAdapter = new PartyAdapter(context, users);
                            lv_base_listview.setAdapter(partyAdapter);
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Any transport failure shows the base no-network state, from which onReloadClick
                // retries the fetch.
                loadNonet();
                UtilLog.e("tag", error.toString());
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();

    }

    /**
     * Loads the member list once: loadStart shows the loading state, then the callback either
     * installs the adapter or shows no-data or no-network.
     */
    private void getData() {
        String url = ConstantUtils.getPartyMembers;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addHeader("Authorization", token);
        loadStart();
        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                JSONObject jsonObject;
                String errcode;
                String msg;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    errcode = jsonObject.getString("errcode");
                    msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        getPartyMembers = JsonUtils.ToGson(msg, GetPartyMembers.class);
                        if (getPartyMembers.users != null && getPartyMembers.users.size() > 0) {
                            users = getPartyMembers.users;
                            PartyAdapter partyAdapter = new PartyAdapter(context, users);
                            lv_base_listview.setAdapter(partyAdapter);
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
                UtilLog.e("tag", error.toString());
            }
        });
    }

    private void initData() {
        setBaseTitle("选择人员");
    }

    private void bindViews() {
        lv_base_listview = (ListView) findViewById(R.id.lv_base_listview);
    }

    private void fetchIntent() {
        // Only the saved token is read here; no intent extras are used.
        token = SpUtils.getInstance(context).get("token", null);
    }

    /**
     * Renders each user as a swipe row built from the item_party_left and item_party_menu layouts.
     * Its list field is the same object as the activity's users.
     */
    private class PartyAdapter extends BaseListAdapter<GetPartyMembers.User> {
        private BitmapUtils bitmapUtils = new BitmapUtils(context);
        private List<GetPartyMembers.User> list = new ArrayList<GetPartyMembers.User>();

        public PartyAdapter(Context context, List<GetPartyMembers.User> list) {
            super(context, list);
            this.list = list;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            PartyFragemnt.ViewHolder holder = null;
            // A row is built only when convertView is null. Its child views are looked up once and
            // cached in the tag as a PartyFragemnt.ViewHolder, and recycled rows reuse that
            // holder.
            if (convertView == null) {
                holder = new PartyFragemnt.ViewHolder();
                View item_left = View.inflate(context, R.layout.item_party_left, null);
                View item_menu = View.inflate(context, R.layout.item_party_menu, null);
                // SwipeItemLayout joins the two inflated views; the last two constructor arguments
                // are passed as null.
                convertView = new SwipeItemLayout(item_left, item_menu, null, null);
                holder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
                holder.tv_no_auth = (TextView) convertView.findViewById(R.id.tv_no_auth);
                holder.iv_auth = (ImageView) convertView.findViewById(R.id.iv_auth);
                holder.ll_yijiao = (LinearLayout) convertView.findViewById(R.id.ll_yijiao);
                holder.ll_zuzhizhe = (LinearLayout) convertView.findViewById(R.id.ll_zuzhizhe);
                holder.tv_zuzhizhe = (TextView) convertView.findViewById(R.id.tv_zuzhizhe);
                holder.iv_zuzhizhe = (ImageView) convertView.findViewById(R.id.iv_zuzhizhe);
                convertView.setTag(holder);
            } else {
                holder = (PartyFragemnt.ViewHolder) convertView.getTag();
            }
            // Default images are configured on every call, but the avatar itself is always set
            // straight to employee_avatar1, with no image loaded from a URL.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            holder.civ_head.setImageDrawable(getResources().getDrawable(R.drawable.employee_avatar1));
            holder.tv_name.setText(list.get(position).user_name);
            holder.tv_type.setText(list.get(position).type_name);
            // ll_delete, ll_yijiao and ll_zuzhizhe are hidden on every row, so this picker shows
            // only the name, the type and the level badge.
            holder.ll_delete.setVisibility(View.GONE);
            holder.ll_yijiao.setVisibility(View.GONE);
            holder.ll_zuzhizhe.setVisibility(View.GONE);
            // level is compared as a string. "2" shows the manager_completion badge. "1" shows
            // star_red and sets the zuzhizhe label to the remove-administrator text. Any other
            // value, including null, hides the badge, shows tv_no_auth and sets the
            // set-as-administrator text.
            if ("2".equals(list.get(position).level)) {
                holder.iv_auth.setVisibility(View.VISIBLE);
                holder.tv_no_auth.setVisibility(View.GONE);
                holder.iv_auth.setImageDrawable(getResources().getDrawable(R.drawable.manager_completion));
            } else if ("1".equals(list.get(position).level)) {
                holder.iv_auth.setVisibility(View.VISIBLE);
                holder.tv_no_auth.setVisibility(View.GONE);
                holder.iv_auth.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
                holder.tv_zuzhizhe.setText("移除管理员");
                holder.iv_zuzhizhe.setImageDrawable(getResources().getDrawable(R.drawable.zuzhizhe_del));
            } else {
                holder.iv_auth.setVisibility(View.GONE);
                holder.tv_no_auth.setVisibility(View.VISIBLE);
                holder.tv_zuzhizhe.setText("设为管理员");
                holder.iv_zuzhizhe.setImageDrawable(getResources().getDrawable(R.drawable.zuzhizhe_del));
            }
            return convertView;
        }
    }

    /**
     * Holds the same view fields, under the same names, that getItemView fills for each row.
     */
    static class ViewHolder {
        public CircleImageView civ_head;
        public TextView tv_name;
        public TextView tv_type;
        public LinearLayout ll_delete;
        public TextView tv_no_auth;
        public ImageView iv_auth;
        public LinearLayout ll_yijiao;
        public ImageView iv_zuzhizhe;
        public TextView tv_zuzhizhe;
        public LinearLayout ll_zuzhizhe;
    }
}
