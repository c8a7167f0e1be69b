/*
 * Shows one tunnel group, identified by bzid, with its member list loaded from the server, and
 * lets the user rename the group and change or remove members through swipe-row actions. Each
 * onResume calls getDatas, and a successful load resets the header to non-edit mode through
 * initPage. setZuzhang, deleteAuth and updateName each send an authorised PUT with a JSON body,
 * then reload the list or update the header when errcode is 200. pageType holds the header mode,
 * and initPageType applies it to the views.
 */
package com.mellania.ejianli.ui.workorder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.mellania.ejianli.view.SwipeListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隧道小组修改
 */
public class TunnelGroupUpdateActivity extends BaseActivity {


    private SwipeListView slv;
    private TextView tv_no_data;
    private TextView tv_group_name;
    private ImageView iv_edit;
    private EditText et_group_name;
    private TextView tv_confirm;
    /**
     * Saved group name, first read from the intent and replaced only after a rename succeeds;
     * initPageType copies it into both the label and the edit field.
     */
    private String bzmc;
    private String bzid;
    /**
     * Names of the other groups, used to reject a rename that would duplicate one of them; it may
     * be null, and the confirm check allows for that.
     */
    private ArrayList<String> otherGropNameList;

    private final int PAGE_UNEDIT = 0;//无编辑
    private final int PAGE_EDIT = 1;//编辑
    /**
     * Header mode shared by the edit icon, the confirm handler and the load callback; only
     * initPageType turns it into view visibility.
     */
    private int pageType = PAGE_UNEDIT;//0无编辑 1编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up views, and fetchIntent must run before
        // initDatas so that bzmc is filled when the label is set.
        setViewTitleAndLoad(R.layout.activity_tunnel_group_update);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate reloads the list every time the activity comes back
        // to the front, including after returning from the add-member screen.
        getDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        bzid = intent.getStringExtra("bzid");
        bzmc = intent.getStringExtra("bzmc");
        otherGropNameList = intent.getStringArrayListExtra("otherGropNameList");

    }

    private void bindViews() {

        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        et_group_name = (EditText) findViewById(R.id.et_group_name);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        slv = (SwipeListView) findViewById(R.id.slv);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);

    }

    private void initDatas() {
        setBaseTitle("修改小组");
        tv_group_name.setText(bzmc);
        setRight1ResouceId(R.drawable.add_change_task);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The add screen gets the same bzid so it works on this group.
        Intent intent = new Intent(context, TunnelGroupAddMemberActivity.class);
        intent.putExtra("bzid", bzid);
        startActivity(intent);
    }

    private void bindListeners() {

        //修改名称按钮
        iv_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // initPageType refills the field from bzmc, so any unsaved text from an earlier
                // edit is dropped when editing starts again.
                pageType = PAGE_EDIT;
                initPageType();
            }
        });

        //保存修改名称按钮
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order: empty, unchanged, then clash with another group; only
                // when all three pass is a request sent. Example: bzmc "A" and other names ["B"];
                // typing "A" shows unchanged, "B" shows conflict, "C" calls updateName.
                if (StringUtil.isNullOrEmpty(et_group_name.getText().toString())) {
                    ToastUtils.shortgmsg(context, "修改的名称不能为空");
                } else if (bzmc.equals(et_group_name.getText().toString())) {
                    ToastUtils.shortgmsg(context, "当前的组名称未变");
                } else if (otherGropNameList != null && otherGropNameList.contains(et_group_name.getText().toString())) {
                    ToastUtils.shortgmsg(context, "当前命名与其他组的冲突");
                } else {
                    updateName();
                }

            }
        });


    }


    private void getDatas() {

        // The loading state stays until onSuccess calls loadSuccess or a failure path calls
        // loadNonet.
        loadStart();
        RequestParams params = new RequestParams();
        String token = com.mellania.ejianli.utils.SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // With a cache expiry of zero, a reload after a change is not served from a cached xUtils
        // response.
        httpUtils.configCurrentHttpCacheExpiry(0);
        params.addQueryStringParameter("bzid", bzid);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTeamMembers, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {

                ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                loadSuccess();

                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // The response is an envelope of errcode and msg; on success msg holds the
                    // JSON payload that is mapped into RequstResult. A missing key throws
                    // JSONException, which the catch below handles.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        RequstResult requstResult = JsonUtils.ToGson(msg, RequstResult.class);
                        // Both a missing and an empty members list clear the adapter and show the
                        // no-data text instead of rows.
                        if (requstResult.members != null && requstResult.members.size() > 0) {
                            slv.setAdapter(new MyAdapter(context, requstResult.members));
                            tv_no_data.setVisibility(View.GONE);
                        } else {
                            slv.setAdapter(null);
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                        // Every successful load returns the header to non-edit mode, so a rename
                        // in progress is discarded on resume.
                        initPage();
                    } else {
                        ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                        loadNonet();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                    loadNonet();
                }
            }
        });
    }

    private void initPage() {
        pageType = PAGE_UNEDIT;
        initPageType();
    }

    /**
     * Both views get bzmc on every call so that the edit field starts from the saved name.
     * Non-edit mode shows the label and edit icon; edit mode shows the field and confirm button.
     */
    private void initPageType() {
        tv_group_name.setText(bzmc);
        et_group_name.setText(bzmc);
        if (pageType == PAGE_UNEDIT) {
            tv_group_name.setVisibility(View.VISIBLE);
            iv_edit.setVisibility(View.VISIBLE);
            et_group_name.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.GONE);
        } else {
            et_group_name.setVisibility(View.VISIBLE);
            tv_confirm.setVisibility(View.VISIBLE);
            tv_group_name.setVisibility(View.GONE);
            iv_edit.setVisibility(View.GONE);
        }
    }


    /**
     * Gson target for the msg payload, so its field names must match the JSON keys exactly.
     */
    private class RequstResult implements Serializable {
        public List<Member> members;

        public class Member implements Serializable {
            public String user_pic;
            /**
             * This id, not user_id, is what setZuzhang and deleteAuth send as teamMemberId.
             */
            public String team_member_id;//用于接口参数的id
            public String user_id;
            public int type;//2 组长
            public String user_type_name;
            public String name;
            public String unit_name;
        }
    }

    private class MyAdapter extends BaseListAdapter<RequstResult.Member> {
        /**
         * One loader per adapter, using the same placeholder while loading and when a picture
         * fails to load.
         */
        private BitmapUtils bitmapUtils = null;

        public MyAdapter(Context context, List<RequstResult.Member> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is a SwipeItemLayout that joins the left and right layouts, so views are
            // found on the joined row whichever layout holds them; the tag then caches the lookups
            // for recycled rows.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                View leftView = inflater.inflate(R.layout.item_tunnel_group_update_left, null);
                View rightView = inflater.inflate(R.layout.item_tunnel_group_update_right, null);

                convertView = new SwipeItemLayout(leftView, rightView, null, null);

                viewHolder.civ = (CircleImageView) convertView.findViewById(R.id.civ);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_level_name = (TextView) convertView.findViewById(R.id.tv_level_name);
                viewHolder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);

                viewHolder.iv_zuzhang_icon = (ImageView) convertView.findViewById(R.id.iv_zuzhang_icon);
                viewHolder.ll_set_zuzhang = (LinearLayout) convertView.findViewById(R.id.ll_set_zuzhang);
                viewHolder.ll_delete_auth = (LinearLayout) convertView.findViewById(R.id.ll_delete_auth);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Data and listeners are rebound on every call, including for recycled rows, so the
            // buttons always act on the member at this position and not on one shown earlier.
            final RequstResult.Member member = list.get(position);
            bitmapUtils.display(viewHolder.civ, member.user_pic);
            viewHolder.tv_name.setText(member.name);
            viewHolder.tv_level_name.setText(member.user_type_name);
            viewHolder.tv_unit_name.setText(member.unit_name);

            // A type 2 member shows the icon and has no set button, so it cannot be sent type 2
            // again; every other type gets the button.
            if (member.type == 2) {//组长
                viewHolder.iv_zuzhang_icon.setVisibility(View.VISIBLE);
                viewHolder.ll_set_zuzhang.setVisibility(View.GONE);
            } else {
                viewHolder.iv_zuzhang_icon.setVisibility(View.GONE);
                viewHolder.ll_set_zuzhang.setVisibility(View.VISIBLE);
            }

            viewHolder.ll_set_zuzhang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setZuzhang(member.team_member_id);
                }
            });

            viewHolder.ll_delete_auth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAuth(member.team_member_id);
                }
            });

            return convertView;
        }

        class ViewHolder {
            private CircleImageView civ;//头像
            private TextView tv_name;
            private TextView tv_level_name;
            private TextView tv_unit_name;

            private ImageView iv_zuzhang_icon;
            private LinearLayout ll_set_zuzhang;
            private LinearLayout ll_delete_auth;

        }

    }


    private void setZuzhang(String teamMemberId) {
        String token = SpUtils.getInstance(context).get("token", null);
        // The progress dialog opens before the request and is dismissed in both onFailure and
        // onSuccess.
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Builds a body such as {"teamMemberId":"15","type":"2"}, which Gson serialises from the
        // map.
        Map<String, String> hasMap = new HashMap<String, String>();
        ArrayList<String> array = new ArrayList<String>();
        hasMap.put("teamMemberId", teamMemberId);
        hasMap.put("type", "2");

        Gson gson = new Gson();
        try {
            // UTF-8 encoding keeps non-ASCII values intact in the body.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateTeamMemberType, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // Dismissing first means the dialog closes even when parsing below throws.
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", msg);

                    // The code parses errcode as an int here, while getDatas compares it with the
                    // string "200"; both accept "200".
                    if (Integer.parseInt(errcode) == 200) {
                        ToastUtils.shortgmsg(context, "设置组长成功");
                        // The list is reloaded instead of patched locally, so every row takes its
                        // type from the server's data after the change.
                        getDatas();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateName() {
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<String, String>();
        ArrayList<String> array = new ArrayList<String>();
        hasMap.put("bzid", bzid);
        // The new name is read from the field at send time, after it passed the confirm checks.
        hasMap.put("bzmc", et_group_name.getText().toString());

        Gson gson = new Gson();
        try {
            // Group names may contain non-ASCII text, so the body is encoded as UTF-8.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateTunnelTeamName, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", msg);

                    if (Integer.parseInt(errcode) == 200) {
                        ToastUtils.shortgmsg(context, "修改组名成功");
                        // bzmc must be updated before initPageType, because that call overwrites
                        // both views with bzmc; in the reverse order the old name would come back.
                        bzmc = et_group_name.getText().toString();
                        // Only the header changes after a rename; the member list is not reloaded.
                        pageType = PAGE_UNEDIT;
                        initPageType();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Sends the same request to the same endpoint as setZuzhang, with type "0" instead of "2".
     */
    private void deleteAuth(String teamMemberId) {
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<String, String>();
        ArrayList<String> array = new ArrayList<String>();
        hasMap.put("teamMemberId", teamMemberId);
        hasMap.put("type", "0");

        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateTeamMemberType, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // The dialog is closed before parsing for the same reason as in setZuzhang.
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", msg);

                    if (Integer.parseInt(errcode) == 200) {
                        ToastUtils.shortgmsg(context, "删除成功");
                        // A reload refreshes the rows from the server after the type change
                        // instead of removing the row locally.
                        getDatas();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
