/*
 * Loads one monthly-pricing authorization record by id and shows up to two post slots, each with a
 * description, an assigned user and that user's title. Only the group manager (the logged-in user
 * whose id matches the manager id passed in the intent) gets the change link and the add icon.
 * onCreate reads the intent, binds views, decides manager status, then fetches the record over
 * HTTP and fills the slots in parseData. Picking a user opens a chooser for a result.
 * YijiaoGangwei then posts both slot assignments. The pending values in post1/post2 are kept on
 * success and rolled back to confirmedPost1/confirmedPost2 on any failure.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetBqqAuthInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**月结授权详情
 */
public class GetMonthlyAuthDetailActivity extends BaseActivity {

    private RelativeLayout rl_head_group_settings;
    private ImageView iv_back_design_change;
    private LinearLayout ll_post1;
    private TextView tv_post1_name;
    private TextView tv_change_post1_name;
    private ImageView iv_add_post1;
    private TextView tv_post1_desc;
    private LinearLayout ll_post2;
    private TextView tv_post2_name;
    private TextView tv_change_post2_name;
    private ImageView iv_add_post2;
    private TextView tv_post2_desc;
    private TextView tv_post1;
    private TextView tv_post2;
    private String monthly_price_auth_id;
    private String project_group_id;
    private String token;
    private String user_name;
    private String user_id;
    private String local_unit_id;
    private String level = "1";
    /**
     * Pending user id for slot 1. It is set from the server record or from a chooser result, and
     * it is sent in every update request.
     */
    private String post1;
    private String post2;
    /**
     * Last slot-1 user id the server accepted. post1 is reset to this whenever an update fails, so
     * a rejected pick never reaches the next request.
     */
    private String confirmedPost1;
    private String confirmedPost2;
    /**
     * Serves as both the slot number and the request code for the chooser. onActivityResult and
     * the success switch in YijiaoGangwei tell the slots apart by these values.
     */
    private int POST1 = 1;
    private int POST2 = 2;
    /**
     * Intent extra that ChooseUser combines with type to decide which filter extras the chooser
     * gets.
     */
    private String position;
    private String manager_user_id;
    /**
     * "1" when the current user is the manager, otherwise "0". It is set in initData before
     * getData runs, because parseData and onActivityResult call equals on it.
     */
    private String isManager;
    private TextView tv_name;
    private String name;
    private String type;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    /**
     * Each slot has two entry points, the change link shown once a user is assigned and the add
     * icon shown when it is empty, and both open the same chooser.
     */
    private void bindListener() {
        iv_back_design_change.setOnClickListener(this);
        tv_change_post1_name.setOnClickListener(this);
        tv_change_post2_name.setOnClickListener(this);
        iv_add_post1.setOnClickListener(this);
        iv_add_post2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back_design_change:
                GetMonthlyAuthDetailActivity.this.finish();
                break;
            case R.id.tv_change_post1_name:
                ChooseUser(POST1, null, null);
                break;
            case R.id.iv_add_post1:
                ChooseUser(POST1, null, null);
                break;
            case R.id.tv_change_post2_name:
                ChooseUser(POST2, null, null);
                break;
            case R.id.iv_add_post2:
                ChooseUser(POST2, null, null);
                break;
        }
    }

    /**
     * Builds the chooser intent, adding filter extras (unitType, unitKind, level) chosen by the
     * type, position and slot triple. For example, type "2", position "3" and POST2 add level "1"
     * and unitKind "1", while the same type and position with POST1 add only unitKind "1".
     * Combinations not listed get only project_group_id. The unitKind and unitType parameters are
     * not read.
     */
    private void ChooseUser(int post, String unitKind, String unitType) {
        Intent intent = new Intent(GetMonthlyAuthDetailActivity.this,
                MonthChooseGroupUserListActivity.class);
        intent.putExtra("project_group_id", project_group_id);
        // type and position come straight from the intent and must be non-null here, since equals
        // is called on them.
        if (type.equals("1")) {
            if (position.equals("1")) {
                if (post == POST1) {
                    intent.putExtra("unitType", "4");
                }
            } else if (position.equals("2")) {
                if (post == POST1) {
                    intent.putExtra("level", "1");
                    intent.putExtra("unitType", "2");
                }
            } else if (position.equals("3")) {
                if (post == POST1) {
                    intent.putExtra("unitType", "4");
                }
            } else if (position.equals("4")) {
                if (post == POST1) {
                    intent.putExtra("unitKind", "1");
                }
                if (post == POST2) {
                    intent.putExtra("unitKind", "1");
                    intent.putExtra("level", "1");
                }
            }else if (position.equals("5")) {
                if (post == POST1) {
                    intent.putExtra("unitKind", "1");
                }
            }
        } else if (type.equals("2")) {
            if (position.equals("1")) {
                if (post == POST1) {
                    intent.putExtra("level", "1");
                    intent.putExtra("unitType", "2");
                }
            } else if (position.equals("2")) {
                if (post == POST1) {
                    intent.putExtra("unitType", "4");
                }
            } else if (position.equals("3")) {
                if (post == POST1) {
                    intent.putExtra("unitKind", "1");
                } else if (post == POST2) {
                    intent.putExtra("level", "1");
                    intent.putExtra("unitKind", "1");
                }
            } else if (position.equals("4")) {
                if (post == POST1) {
                    intent.putExtra("unitKind", "1");
                }
            }
        } else if (type.equals("3")) {
            if (position.equals("1")) {
                if (post == POST1) {
                    intent.putExtra("unitType", "2");
                }
            } else if (position.equals("2")) {
                if (post == POST1) {
                    intent.putExtra("unitType", "3");
                    intent.putExtra("level", "1");
                }
            }
            // This is a second if chain for positions 3 and 4. Because position holds a single
            // value, at most one branch across both chains adds extras.
            if (position.equals("3")) {
                if (post == POST1) {
                    intent.putExtra("unitType", "2");
                }
            } else if (position.equals("4")) {
                if (post == POST1) {
                    intent.putExtra("unitType", "2");
                }
            }
        }
        // The slot number is the request code, so onActivityResult knows which slot the picked
        // user fills.
        startActivityForResult(intent, post);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == POST1) {
                String user_id = data.getStringExtra("to_user_id");
                String user_name = data.getStringExtra("to_user_name");
                String user_post = data.getStringExtra("to_user_post");
                // The slot's pending id is set before the request so YijiaoGangwei sends it. If
                // the request fails, the callback restores the confirmed value.
                post1 = user_id;
                YijiaoGangwei(monthly_price_auth_id, user_id, user_name, POST1, user_post);
                // Visibility changes right away, before the server replies. The name and title
                // texts are only written in the success branch, so after a failure the old texts
                // stay visible.
                if (isManager.equals("1")) {
                    tv_post1_name.setVisibility(View.VISIBLE);
                    tv_post1.setVisibility(View.VISIBLE);
                    tv_change_post1_name.setVisibility(View.VISIBLE);
                    iv_add_post1.setVisibility(View.INVISIBLE);
                } else {
                    tv_post1_name.setVisibility(View.VISIBLE);
                    tv_post1.setVisibility(View.VISIBLE);
                    tv_change_post1_name.setVisibility(View.INVISIBLE);
                    iv_add_post1.setVisibility(View.INVISIBLE);
                }
            } else if (requestCode == POST2) {
                String user_id = data.getStringExtra("to_user_id");
                String user_name = data.getStringExtra("to_user_name");
                String user_post = data.getStringExtra("to_user_post");
                post2 = user_id;
                YijiaoGangwei(monthly_price_auth_id, user_id, user_name, POST2, user_post);
                if (isManager.equals("1")) {
                    tv_post2_name.setVisibility(View.VISIBLE);
                    tv_post2.setVisibility(View.VISIBLE);
                    tv_change_post2_name.setVisibility(View.VISIBLE);
                    iv_add_post2.setVisibility(View.INVISIBLE);
                } else {
                    tv_post2_name.setVisibility(View.VISIBLE);
                    tv_post2.setVisibility(View.VISIBLE);
                    tv_change_post2_name.setVisibility(View.INVISIBLE);
                    iv_add_post2.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Sends the whole current assignment (both pending slot ids) to the update endpoint with a
     * progress dialog shown. The user_name, user_post and type (slot number) parameters are only
     * used to relabel that slot after success. The parameter type hides the activity's type field
     * inside this method.
     */
    private void YijiaoGangwei(String monthly_price_auth_id, final String user_id, final String user_name, final int type, final String user_post) {
        String url = ConstantUtils.updateMonthlyPriceAuthPost;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("monthly_price_auth_id", monthly_price_auth_id);
        // A slot left null, for example a hidden slot whose description was empty, is left out of
        // the body instead of being sent empty.
        if (post1 != null) {
            params.addBodyParameter("post1", post1);
        }
        if (post2 != null) {
            params.addBodyParameter("post2", post2);
        }
        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在修改");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                // On a network failure both pending ids go back to their confirmed values, so the
                // next update resends only what the server last accepted.
                post1 = confirmedPost1;
                post2 = confirmedPost2;
                Log.i("arg1", arg1);
                ToastUtils.shortgmsg(context, "提交失败，请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                try {
                    // The response is expected to be a JSON object with errcode and msg. Only
                    // errcode "200" counts as success, and msg is shown to the user on rejection.
                    JSONObject obj = new JSONObject(arg0.result);
                    String errcode = obj.getString("errcode");
                    String msg = obj.getString("msg");
                    if (errcode.equals("200")) {
                        // After a success the pending values become the new baseline for later
                        // rollbacks.
                        confirmedPost1 = post1;
                        confirmedPost2 = post2;
                        ToastUtils.shortgmsg(context, "提交成功");
                        // type is the slot number passed in (POST1 or POST2), not the activity's
                        // type field.
                        switch (type) {
                            case 1:
                                tv_post1_name.setText(user_name);
                                tv_post1.setText(user_post);
                                tv_post1.setVisibility(View.VISIBLE);
                                tv_post1_name.setVisibility(View.VISIBLE);
                                tv_change_post1_name.setVisibility(View.VISIBLE);
                                iv_add_post1.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                tv_post2_name.setText(user_name);
                                tv_post2.setText(user_post);
                                tv_post2.setVisibility(View.VISIBLE);
                                tv_post2_name.setVisibility(View.VISIBLE);
                                tv_change_post2_name.setVisibility(View.VISIBLE);
                                iv_add_post2.setVisibility(View.INVISIBLE);
                                break;
                            default:
                                break;
                        }
                    } else {
                        post1 = confirmedPost1;
                        post2 = confirmedPost2;
                        ToastUtils.shortgmsg(context, "提交失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON, or one missing errcode or msg, is treated the
                    // same as a rejection: the ids are rolled back.
                    post1 = confirmedPost1;
                    post2 = confirmedPost2;
                    ToastUtils.shortgmsg(context, "提交失败");
                }
            }
        });
    }

    private void getData() {
        // The record id is appended as a path segment. A null id would make the URL end in
        // "/null".
        String url = ConstantUtils.getMonthlyPriceAuth + "/" + monthly_price_auth_id;

        Log.i("getBqqAuth1", url);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // loadStart is called before the request, and exactly one of loadNonet, loadSuccess or
        // loadNoData ends it in the callback.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("getBqqAuth11", arg1);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("getBqqAuth", arg0.result);
                try {
                    JSONObject obj = new JSONObject(arg0.result);
                    String errcode = obj.getString("errcode");
                    String msg = obj.getString("msg");
                    if (errcode.equals("200")) {
                        loadSuccess();
                        // On success msg holds the payload itself as a JSON string, which is then
                        // mapped onto GetBqqAuthInfo.
                        GetBqqAuthInfo getBqqAuthInfo = JsonUtils.ToGson(msg, GetBqqAuthInfo.class);
                        if (getBqqAuthInfo.auth != null) {
                            parseData(getBqqAuthInfo.auth);
                        } else {
                            // A 200 reply with no auth object shows the no-data state, as does any
                            // non-200 errcode or unparsable body.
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

    /**
     * Fills both slots the same way. A slot appears only when its description is non-empty, and
     * only then are its pending and confirmed ids seeded from the record.
     */
    protected void parseData(GetBqqAuthInfo.AuthEntity auth) {
        // toString().equals("") means an empty description hides the whole slot, the same as a
        // null one.
        if (auth.post1_desc == null || auth.post1_desc.toString().equals("")) {
            ll_post1.setVisibility(View.GONE);
        } else {
            post1 = auth.post1;
            confirmedPost1 = post1;
            ll_post1.setVisibility(View.VISIBLE);
            tv_post1_desc.setText(auth.post1_desc);
            Log.i("post_title", "" + auth.post1_tilte);
            // With no assigned name, the name, title and change link are removed, and the manager
            // gets the add icon instead.
            if (auth.post1_name == null || auth.post1_name.toString().equals("")) {
                tv_post1_name.setVisibility(View.GONE);
                tv_post1.setVisibility(View.GONE);
                tv_change_post1_name.setVisibility(View.GONE);

                if (isManager.equals("1")) {
                    iv_add_post1.setVisibility(View.VISIBLE);
                } else {
                    iv_add_post1.setVisibility(View.INVISIBLE);
                }
            } else {
                tv_post1_name.setText(auth.post1_name);
                tv_post1_name.setVisibility(View.VISIBLE);
                tv_post1.setText(auth.post1_tilte);

                // The manager sees the change link; everyone else gets INVISIBLE controls, which
                // keep their layout space.
                if (isManager.equals("1")) {
                    tv_change_post1_name.setVisibility(View.VISIBLE);
                    iv_add_post1.setVisibility(View.GONE);
                } else {
                    tv_change_post1_name.setVisibility(View.INVISIBLE);
                    iv_add_post1.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (auth.post2_desc == null || auth.post2_desc.toString().equals("")) {
            ll_post2.setVisibility(View.GONE);
        } else {
            post2 = auth.post2;
            // The confirmed baseline starts equal to the server value, so a failed first update
            // rolls back to what was loaded.
            confirmedPost2 = post2;
            ll_post2.setVisibility(View.VISIBLE);
            tv_post2_desc.setText(auth.post2_desc);
            if (auth.post2_name == null || auth.post2_name.toString().equals("")) {
                tv_post2_name.setVisibility(View.GONE);
                tv_post2.setVisibility(View.GONE);
                tv_change_post2_name.setVisibility(View.GONE);
                if (isManager.equals("1")) {
                    iv_add_post2.setVisibility(View.VISIBLE);
                } else {
                    iv_add_post2.setVisibility(View.INVISIBLE);
                }
            } else {
                tv_post2_name.setText(auth.post2_name);
                tv_post2_name.setVisibility(View.VISIBLE);
                tv_post2.setText(auth.post2_tilte);
                tv_post2.setVisibility(View.VISIBLE);

                if (isManager.equals("1")) {
                    tv_change_post2_name.setVisibility(View.VISIBLE);
                    iv_add_post2.setVisibility(View.GONE);
                } else {
                    tv_change_post2_name.setVisibility(View.INVISIBLE);
                    iv_add_post2.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void initData() {
        // Appending "" turns the id into a String so it can be compared with the string extra from
        // the intent.
        String user_id = UserTools.getUser(context).getUser_id() + "";
        // A missing manager_user_id makes nobody the manager, which hides every edit control.
        if (manager_user_id != null && user_id.equals(manager_user_id)) {
            isManager = "1";
        } else {
            isManager = "0";
        }
        if (name != null) {
            tv_name.setText(name);
        }
    }

    private void fetchIntent() {
        // The token comes from shared preferences, with null as the default, and is sent as the
        // Authorization header on both requests.
        token = SpUtils.getInstance(context).get("token", null);
        Intent intent = getIntent();
        monthly_price_auth_id = intent.getStringExtra("monthly_price_auth_id");
        project_group_id = intent.getStringExtra("project_group_id");
        position = intent.getStringExtra("position");
        name = intent.getStringExtra("name");
        manager_user_id = intent.getStringExtra("manager_user_id");
        type = intent.getStringExtra("type");
    }

    private void bindViews() {
        // The layout is set through the base class's setViewLoad with the header and content ids,
        // so every findViewById below depends on this call running first.
        setViewLoad(R.layout.activity_get_month_auth, R.id.rl_head_group_settings, R.id.sv_content);
        rl_head_group_settings = (RelativeLayout) findViewById(R.id.rl_head_group_settings);
        iv_back_design_change = (ImageView) findViewById(R.id.iv_back_design_change);
        ll_post1 = (LinearLayout) findViewById(R.id.ll_post1);
        tv_post1_name = (TextView) findViewById(R.id.tv_post1_name);
        tv_change_post1_name = (TextView) findViewById(R.id.tv_change_post1_name);
        iv_add_post1 = (ImageView) findViewById(R.id.iv_add_post1);
        tv_post1_desc = (TextView) findViewById(R.id.tv_post1_desc);
        ll_post2 = (LinearLayout) findViewById(R.id.ll_post2);
        tv_post2_name = (TextView) findViewById(R.id.tv_post2_name);
        tv_change_post2_name = (TextView) findViewById(R.id.tv_change_post2_name);
        iv_add_post2 = (ImageView) findViewById(R.id.iv_add_post2);
        tv_post2_desc = (TextView) findViewById(R.id.tv_post2_desc);
        tv_post1 = (TextView) findViewById(R.id.tv_post1);
        tv_post2 = (TextView) findViewById(R.id.tv_post2);
        tv_name = (TextView) findViewById(R.id.tv_name);
    }

}
