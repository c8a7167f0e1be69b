/*
 * Loads one authorization record from the server, shows its up to four posts with the user
 * assigned to each, and lets the managing user reassign any post. onCreate reads the intent extras
 * and the stored token, binds views and click listeners, decides manager status, and then requests
 * the record with a GET whose answer parseData turns into row visibility and labels. Tapping a
 * post opens ChooseGroupUserListActivity with filters picked from critical, position and the post
 * number. onActivityResult stores the chosen user id in the matching postN field, and
 * YijiaoGangwei PUTs every known post id back to the server, writing the new name and title into
 * the row once the server answers 200. The post1 to post4 fields are the shared state linking
 * parseData, onActivityResult and the PUT body.
 */
package com.mellania.ejianli.ui.designchange;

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
import com.mellania.ejianli.utils.UserTypeConstants;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for setViewLoad, the loadStart/loadSuccess/loadNoData/loadNonet page
 * states, the context field and the base onClick, and registers itself as the click listener for
 * every tappable view.
 */
public class GetBqqAuthActivity extends BaseActivity {
    private RelativeLayout rl_head_group_settings;
    private ImageView iv_back_design_change;
    private TextView tv_loock_people;
    private LinearLayout ll_post1;
    private TextView tv_post1_name;
    private ImageView iv_add_post1;
    private TextView tv_post1_desc;
    private LinearLayout ll_post2;
    private TextView tv_post2_name;
    private ImageView iv_add_post2;
    private TextView tv_post2_desc;
    private LinearLayout ll_post3;
    private TextView tv_post3_name;
    private ImageView iv_add_post3;
    private TextView tv_post3_desc;
    private LinearLayout ll_post4;
    private TextView tv_post4_name;
    private ImageView iv_add_post4;
    private TextView tv_post4_desc;
    private TextView tv_post1;
    private TextView tv_post2;
    private TextView tv_post3;
    private TextView tv_post4;
    private TextView tv_change_post1_name;
    private TextView tv_change_post2_name;
    private TextView tv_change_post3_name;
    private TextView tv_change_post4_name;
    private TextView tv_name;
    /**
     * Sent as the Authorization header on both the GET and the PUT; it is null when nothing is
     * stored under "token".
     */
    private String token;
    /**
     * Identifies the record: appended to the GET url, sent as the bqq_auth_id body field of the
     * PUT, and forwarded to PermissionsActivity.
     */
    private String bqq_auth_id;
    private String project_group_id;
    /**
     * Compared with the logged-in user's id in initData to decide isManager; it stays null when
     * the extra is absent, which makes the user a non-manager.
     */
    private String manager_user_id;
    /**
     * Holds "1" for the manager and "0" otherwise. It is set in initData and then read by
     * parseData and onActivityResult, so initData must run before either of them.
     */
    private String isManager;
    private String critical;//是否关键线路
    private String position;//填报组织岗位
    private String name;//填报组织名称
    /**
     * User ids currently assigned to each post, seeded by parseData and overwritten by
     * onActivityResult. A null value is left out of the PUT body entirely.
     */
    private String post1;
    private String post2;
    private String post3;
    private String post4;
    private String level = "1";
    /**
     * Post numbers 1 to 4, used as the request codes for the user picker and as the type argument
     * of YijiaoGangwei. They must match the literal cases 1 to 4 in its success switch.
     */
    private int POST1=1;
    private int POST2=2;
    private int POST3=3;
    private int POST4=4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: fetchIntent fills the fields that initData, ChooseUser and getData
        // read, and bindViews must create the views before bindListener and initData touch them.
        // getData runs last because its callback writes into the bound views.
        super.onCreate(savedInstanceState);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    private void bindListener() {
        // Each post has two triggers, the change text and the add icon, and onClick sends both to
        // the same ChooseUser call, so they behave identically.
        iv_back_design_change.setOnClickListener(this);
        tv_loock_people.setOnClickListener(this);
        tv_change_post1_name.setOnClickListener(this);
        tv_change_post2_name.setOnClickListener(this);
        tv_change_post3_name.setOnClickListener(this);
        tv_change_post4_name.setOnClickListener(this);
        iv_add_post1.setOnClickListener(this);
        iv_add_post2.setOnClickListener(this);
        iv_add_post3.setOnClickListener(this);
        iv_add_post4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle any clicks it owns before the ids below are matched.
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back_design_change:
                finish();
                break;
            case R.id.tv_loock_people:
                // Only reachable for the manager, because initData hides this text for everyone
                // else. It passes the project and record ids to the permissions screen.
                Intent intent = new Intent(GetBqqAuthActivity.this, PermissionsActivity.class);
                intent.putExtra("project_group_id",project_group_id);
                intent.putExtra("bqq_auth_id",bqq_auth_id);
                startActivity(intent);
                break;
            case R.id.tv_change_post1_name:
                // The unitKind and unitType arguments given here do not reach the picker, because
                // ChooseUser builds its extras only from critical, position and post.
                ChooseUser(POST1,"2",null);
                break;
            case R.id.iv_add_post1:
                ChooseUser(POST1,"2",null);
                break;
            case R.id.tv_change_post2_name:
                ChooseUser(POST2,null,""+ UserTypeConstants.DESIGN_INSTITUTE);
                break;
            case R.id.iv_add_post2:
                ChooseUser(POST2,null,""+UserTypeConstants.DESIGN_INSTITUTE);
                break;
            case R.id.tv_change_post3_name:
                ChooseUser(POST3,null,""+UserTypeConstants.SUPERVISION_COMPANY);
                break;
            case R.id.iv_add_post3:
                ChooseUser(POST3,null,""+UserTypeConstants.SUPERVISION_COMPANY);
                break;
            case R.id.tv_change_post4_name:
                ChooseUser(POST4,"2",null);
                break;
            case R.id.iv_add_post4:
                ChooseUser(POST4,"2",null);
                break;
            default:
                break;
        }
    }
    /**
     * Builds the picker intent from the fields critical and position plus the post number. Both
     * extras must be non-null, since equals is called on them directly. For example, critical "1",
     * position "2" and POST4 adds level LEVEL_JINGLI and unitKind "2". A combination with no
     * branch, such as critical "1", position "4" and POST3, sends only project_group_id, so the
     * picker applies no extra filter. The post number doubles as the request code, so the picker's
     * result comes back to onActivityResult under the same value.
     */
    private void ChooseUser(int post,String unitKind,String unitType) {
        Intent intent1 = new Intent(GetBqqAuthActivity.this, ChooseGroupUserListActivity.class);
        intent1.putExtra("project_group_id",project_group_id);
        // Covers positions "1" to "7". Any other critical value besides "1" and "0", or any
        // position without a branch, falls through without adding filters.
        if (critical.equals("1")){//关键线路(负责人)设置
            if (position.equals("1")){
                if (post == POST1){
                    intent1.putExtra("unitType",""+UserTypeConstants.DEVELOPER_PROJECT_COMPANY);
                }else if(post == POST2){
                    intent1.putExtra("level",""+UserTypeConstants.LEVEL_JINGLI);
                    intent1.putExtra("unitType",""+UserTypeConstants.DEVELOPER_PROJECT_COMPANY);
                }else if (post == POST3){
                    // This branch uses the literal "2" as unitType instead of a UserTypeConstants
                    // value.
                    intent1.putExtra("unitType","2");
                }
            }else if (position.equals("2")){
                if (post == POST1){
                    intent1.putExtra("unitType",""+UserTypeConstants.DEVELOPER_PROJECT_COMPANY);
                }else if (post == POST2){
                    intent1.putExtra("unitType",""+UserTypeConstants.DESIGN_INSTITUTE);
                }else if (post == POST3){
                    intent1.putExtra("unitType",""+UserTypeConstants.SUPERVISION_COMPANY);
                }else if (post == POST4){
                    intent1.putExtra("level",""+UserTypeConstants.LEVEL_JINGLI);
                    intent1.putExtra("unitKind","2");
                }
            }else if (position.equals("3")){
                if (post == POST1){
                    intent1.putExtra("unitType",""+UserTypeConstants.DEVELOPER_PROJECT_COMPANY);
                    intent1.putExtra("level",""+UserTypeConstants.LEVEL_JINGLI);
                }else if (post == POST2){
                    intent1.putExtra("unitType",""+UserTypeConstants.DEVELOPER_PROJECT_COMPANY);
                    intent1.putExtra("level",""+UserTypeConstants.LEVEL_JINGLI);
                }
            }else if (position.equals("4")){
                if (post == POST1){
                    intent1.putExtra("unitType",""+UserTypeConstants.DEVELOPER_PROJECT_COMPANY);
                    intent1.putExtra("level",""+UserTypeConstants.LEVEL_JINGLI);
                }else if (post == POST2){
                    intent1.putExtra("unitType",""+UserTypeConstants.SUPERVISION_COMPANY);
                }
            }else if (position.equals("5")){
                if (post == POST1){
                    intent1.putExtra("unitType",""+UserTypeConstants.DEVELOPER_PROJECT_COMPANY);
                    intent1.putExtra("level",""+UserTypeConstants.LEVEL_JINGLI);
                }else if (post == POST2){
                    intent1.putExtra("unitType",""+UserTypeConstants.DEVELOPER_PROJECT_COMPANY);
                    intent1.putExtra("level",""+UserTypeConstants.LEVEL_JINGLI);
                }
            }else if (position.equals("6")){
                if (post == POST1){
                    intent1.putExtra("unitType",""+UserTypeConstants.DEVELOPER_PROJECT_COMPANY);
                    intent1.putExtra("level",""+UserTypeConstants.LEVEL_JINGLI);
                }else if (post == POST2){
                    intent1.putExtra("unitType",""+UserTypeConstants.DEVELOPER_PROJECT_COMPANY);
                    intent1.putExtra("level",""+UserTypeConstants.LEVEL_JINGLI);
                }
            }else if (position.equals("7")){
                if (post == POST1){
                    intent1.putExtra("unitType",""+UserTypeConstants.DEVELOPER_PROJECT_COMPANY);
                    intent1.putExtra("level",""+UserTypeConstants.LEVEL_JINGLI);
                }else if (post == POST2){
                    intent1.putExtra("unitType",""+UserTypeConstants.DEVELOPER_PROJECT_COMPANY);
                }
            }
        }else if (critical.equals("0")){//非关键线路负责人设置
            // Covers positions "1" to "5" only. Here level and unitKind are literal strings, for
            // example level "4" with unitKind "1" for position "5", POST2.
            if (position.equals("1")){
                if (post == POST1){
                    intent1.putExtra("level","1");
                    intent1.putExtra("unitKind","1");
                }else if(post == POST2){
                    intent1.putExtra("unitType",""+UserTypeConstants.SUPERVISION_COMPANY);
                }else if (post == POST3){
                    intent1.putExtra("unitType","2");
                }
            }else if (position.equals("2")){
                if (post == POST1){
                    intent1.putExtra("unitKind","1");
                }else if (post == POST2){
                    intent1.putExtra("level","1");
                    intent1.putExtra("unitKind","1");
                }
            }else if (position.equals("3")){
                if (post == POST1){
                    intent1.putExtra("unitKind","1");
                }else if (post == POST2){
                    intent1.putExtra("unitType",""+UserTypeConstants.DESIGN_INSTITUTE);
                }else if (post == POST3){
                    intent1.putExtra("unitType",""+UserTypeConstants.SUPERVISION_COMPANY);
                }else if (post == POST4){
                    intent1.putExtra("unitKind","2");
                    intent1.putExtra("level","1");
                }
            }else if (position.equals("4")){
                if (post == POST1){
                    intent1.putExtra("level","1");
                    intent1.putExtra("unitKind","1");
                }else if (post == POST2){
                    intent1.putExtra("level","1");
                    intent1.putExtra("unitKind","1");
                }
            }else if (position.equals("5")){
                if (post == POST1){
                    intent1.putExtra("level","1");
                    intent1.putExtra("unitKind","1");
                }else if (post == POST2){
                    intent1.putExtra("level","4");
                    intent1.putExtra("unitKind","1");
                }
            }
        }
        //这里的post 作为requestCode 判断点击的是哪一个岗位的信息编辑
        startActivityForResult(intent1,post);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == POST1) {
                String user_id = data.getStringExtra("to_user_id");
                String user_name = data.getStringExtra("to_user_name");
                String user_post = data.getStringExtra("to_user_post");
                // The field must be updated before YijiaoGangwei runs, because the PUT body is
                // built from post1 to post4 rather than from the user_id argument. For example,
                // picking user "15" for post 2 while post1 is "8" and posts 3 and 4 are null sends
                // post1=8 and post2=15.
                post1 = user_id;
                YijiaoGangwei(bqq_auth_id,user_id,user_name,POST1,user_post);
                // The row is revealed at once, before the PUT returns. Only the manager keeps the
                // change text visible, and the add icon is hidden for both cases. The name and
                // title text itself is written only in the PUT success branch.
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

            }else if (requestCode == POST2){
                String user_id = data.getStringExtra("to_user_id");
                String user_name = data.getStringExtra("to_user_name");
                String user_post = data.getStringExtra("to_user_post");
                post2 = user_id;
                YijiaoGangwei(bqq_auth_id,user_id,user_name,POST2,user_post);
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

            }else if (requestCode == POST3){
                String user_id = data.getStringExtra("to_user_id");
                String user_name = data.getStringExtra("to_user_name");
                String user_post = data.getStringExtra("to_user_post");
                post3 = user_id;
                YijiaoGangwei(bqq_auth_id,user_id,user_name,POST3,user_post);
                if (isManager.equals("1")) {
                    tv_post3_name.setVisibility(View.VISIBLE);
                    tv_post3.setVisibility(View.VISIBLE);
                    tv_change_post3_name.setVisibility(View.VISIBLE);
                    iv_add_post3.setVisibility(View.INVISIBLE);
                } else {
                    tv_post3_name.setVisibility(View.VISIBLE);
                    tv_post3.setVisibility(View.VISIBLE);
                    tv_change_post3_name.setVisibility(View.INVISIBLE);
                    iv_add_post3.setVisibility(View.INVISIBLE);
                }
            }else if (requestCode == POST4){
                String user_id = data.getStringExtra("to_user_id");
                String user_name = data.getStringExtra("to_user_name");
                String user_post = data.getStringExtra("to_user_post");
                post4 = user_id;
                YijiaoGangwei(bqq_auth_id,user_id,user_name,POST4,user_post);
                if (isManager.equals("1")) {
                    tv_post4_name.setVisibility(View.VISIBLE);
                    tv_post4.setVisibility(View.VISIBLE);
                    tv_change_post4_name.setVisibility(View.VISIBLE);
                    iv_add_post4.setVisibility(View.INVISIBLE);
                } else {
                    tv_post4_name.setVisibility(View.VISIBLE);
                    tv_post4.setVisibility(View.VISIBLE);
                    tv_change_post4_name.setVisibility(View.INVISIBLE);
                    iv_add_post4.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Sends a PUT carrying bqq_auth_id1 and every non-null postN field, so one call saves all
     * known assignments together. A blocking progress dialog is shown before sending and dismissed
     * in both callbacks. The type argument selects which row the success branch updates.
     */
    private void YijiaoGangwei(String bqq_auth_id1, String user_id, String user_name, int type, String user_post) {
        String url = ConstantUtils.updateBqqAuthPost;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        params.addBodyParameter("bqq_auth_id", bqq_auth_id1);
        if (post1!=null){
            params.addBodyParameter("post1", post1);
        }
        if (post2!=null){
            params.addBodyParameter("post2", post2);
        }
        if (post3!=null){
            params.addBodyParameter("post3", post3);
        }
        if (post4!=null){
            params.addBodyParameter("post4", post4);
        }
        HttpUtils httpUtils = new HttpUtils();
        // The dialog is created with the activity context, so this method must be called while the
        // activity is showing.
        final Dialog dialog = Util.createProgressDialog(context, "正在修改");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "提交失败，请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg1 = json.getString("msg");
                    // errcode is compared as the string "200". Any other code shows the server's
                    // msg after the failure prefix.
                    if (errcode.equals("200")){
                        ToastUtils.shortgmsg(context, "提交成功");
                        // type follows the POST constants 1 to 4. Any other value still shows the
                        // success toast but updates no row.
                        switch (type){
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
                            case 3:
                                tv_post3_name.setText(user_name);
                                tv_post3.setText(user_post);
                                tv_post3.setVisibility(View.VISIBLE);
                                tv_post3_name.setVisibility(View.VISIBLE);
                                tv_change_post3_name.setVisibility(View.VISIBLE);
                                iv_add_post3.setVisibility(View.INVISIBLE);
                                break;
                            case 4:
                                tv_post4_name.setText(user_name);
                                tv_post4.setText(user_post);
                                tv_post4.setVisibility(View.VISIBLE);
                                tv_post4_name.setVisibility(View.VISIBLE);
                                tv_change_post4_name.setVisibility(View.VISIBLE);
                                iv_add_post4.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }else {
                        ToastUtils.shortgmsg(context,"提交失败"+msg1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void getData() {
        // Builds the record url by appending the id after a slash, for example an id of "42" gives
        // getBqqAuth + "/42"; a null id becomes the text "null".
        String url = ConstantUtils.getBqqAuth+"/"+bqq_auth_id;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        HttpUtils httpUtils = new HttpUtils();
        // Switches the page to its loading state. Exactly one of loadNonet, loadSuccess or
        // loadNoData replaces it, unless the JSON parse throws.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getBqqAuth",responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg1 = json.getString("msg");
                    // On success the msg field holds the record itself as JSON text, which
                    // JsonUtils turns into GetBqqAuthInfo. A missing auth object or a non-200
                    // errcode shows the no-data state instead.
                    if (errcode.equals("200")){
                        loadSuccess();
                        GetBqqAuthInfo getBqqAuthInfo = JsonUtils.ToGson(msg1, GetBqqAuthInfo.class);
                        if (getBqqAuthInfo.auth != null){
                            parseData(getBqqAuthInfo.auth);
                        }else {
                            loadNoData();
                        }
                    }else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles each post the same way. The row appears only when its description is non-null and
     * non-empty, and only then is postN seeded from the record, so posts without a description
     * stay null and are left out of later PUTs. Inside a visible row, a non-empty name shows the
     * name and title, plus the change text for the manager. An empty name hides the name, title
     * and change text (GONE) and shows the add icon to the manager only. Non-managers get
     * INVISIBLE controls, which keep their space in the layout.
     */
    protected void parseData(GetBqqAuthInfo.AuthEntity auth) {
        // toString before the empty check means null and "" are both treated as having no
        // description.
        if (auth.post1_desc != null && !auth.post1_desc.toString().equals("")) {
            post1 = auth.post1;
            ll_post1.setVisibility(View.VISIBLE);
            tv_post1_desc.setText(auth.post1_desc);
            // Logs the title field, which is named post1_tilte in GetBqqAuthInfo and used under
            // that spelling for every post.
            Log.i("post_title",""+auth.post1_tilte);
            //如果岗位有人，那么展示岗位上的人
            if (auth.post1_name != null && !auth.post1_name.toString().equals("")){
                tv_post1_name.setText(auth.post1_name);
                tv_post1_name.setVisibility(View.VISIBLE);
                tv_post1.setText(auth.post1_tilte);
                if (isManager.equals("1")) {
                    tv_change_post1_name.setVisibility(View.VISIBLE);
                    // The manager's add icon is GONE here but INVISIBLE after onActivityResult, so
                    // the row's layout can differ between a loaded assignment and a freshly picked
                    // one.
                    iv_add_post1.setVisibility(View.GONE);
                } else {
                    tv_change_post1_name.setVisibility(View.INVISIBLE);
                    iv_add_post1.setVisibility(View.INVISIBLE);
                }
            }else {//岗位为空
                tv_post1_name.setVisibility(View.GONE);
                tv_post1.setVisibility(View.GONE);
                tv_change_post1_name.setVisibility(View.GONE);
                if (isManager.equals("1")){
                    iv_add_post1.setVisibility(View.VISIBLE);
                }else {
                    iv_add_post1.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // A hidden row keeps post1 at its previous value, null on first load, so that post is
            // not included in the PUT body.
            ll_post1.setVisibility(View.GONE);
        }
        if (auth.post2_desc != null && !auth.post2_desc.toString().equals("")) {
            post2 = auth.post2;
            ll_post2.setVisibility(View.VISIBLE);
            tv_post2_desc.setText(auth.post2_desc);
            if (auth.post2_name != null && !auth.post2_name.toString().equals("")){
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
            }else {//岗位为空
                tv_post2_name.setVisibility(View.GONE);
                tv_post2.setVisibility(View.GONE);
                tv_change_post2_name.setVisibility(View.GONE);
                if (isManager.equals("1")){
                    iv_add_post2.setVisibility(View.VISIBLE);
                }else {
                    iv_add_post2.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            ll_post2.setVisibility(View.GONE);
        }
        if (auth.post3_desc != null && !auth.post3_desc.toString().equals("")) {
            post3 = auth.post3;
            ll_post3.setVisibility(View.VISIBLE);
            tv_post3_desc.setText(auth.post3_desc);
            if (auth.post3_name != null && !auth.post3_name.toString().equals("")){
                tv_post3_name.setText(auth.post3_name);
                tv_post3_name.setVisibility(View.VISIBLE);
                tv_post3.setText(auth.post3_tilte);
                tv_post3.setVisibility(View.VISIBLE);
                if (isManager.equals("1")) {
                    tv_change_post3_name.setVisibility(View.VISIBLE);
                    iv_add_post3.setVisibility(View.GONE);
                } else {
                    tv_change_post3_name.setVisibility(View.INVISIBLE);
                    iv_add_post3.setVisibility(View.INVISIBLE);
                }
            }else {//岗位为空
                tv_post3_name.setVisibility(View.GONE);
                tv_post3.setVisibility(View.GONE);
                tv_change_post3_name.setVisibility(View.GONE);
                if (isManager.equals("1")){
                    iv_add_post3.setVisibility(View.VISIBLE);
                }else {
                    iv_add_post3.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            ll_post3.setVisibility(View.GONE);
        }
        if (auth.post4_desc != null && !auth.post4_desc.toString().equals("")) {
            post4 = auth.post4;
            ll_post4.setVisibility(View.VISIBLE);
            tv_post4_desc.setText(auth.post4_desc);
            if (auth.post4_name != null && !auth.post4_name.toString().equals("")){
                tv_post4_name.setText(auth.post4_name);
                tv_post4_name.setVisibility(View.VISIBLE);
                tv_post4.setText(auth.post4_tilte);
                tv_post4.setVisibility(View.VISIBLE);
                if (isManager.equals("1")) {
                    tv_change_post4_name.setVisibility(View.VISIBLE);
                    iv_add_post4.setVisibility(View.GONE);
                } else {
                    tv_change_post4_name.setVisibility(View.INVISIBLE);
                    iv_add_post4.setVisibility(View.INVISIBLE);
                }
            }else {//岗位为空
                tv_post4_name.setVisibility(View.GONE);
                tv_change_post4_name.setVisibility(View.GONE);
                tv_post4.setVisibility(View.GONE);
                if (isManager.equals("1")){
                    iv_add_post4.setVisibility(View.VISIBLE);
                }else {
                    iv_add_post4.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            ll_post4.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The prefix "" turns the stored user id into a string so it can be compared with the
        // string extra. For example, user id 7 and manager_user_id "7" make isManager "1".
        String user_id = "" + UserTools.getUser(context).getUser_id();
        if (manager_user_id != null && user_id.equals(manager_user_id)) {
            isManager = "1";
            // Only the manager sees the entry point to the permissions screen; INVISIBLE keeps its
            // space in the header.
            tv_loock_people.setVisibility(View.VISIBLE);
        } else {
            isManager = "0";
            tv_loock_people.setVisibility(View.INVISIBLE);
        }
        // When no name extra is passed, tv_name keeps whatever text the layout gives it.
        if (name != null){
            tv_name.setText(name);
        }
    }

    private void fetchIntent() {
        // Read on every create, so a token saved after login is picked up without extra wiring;
        // null is the fallback when none is stored.
        token = SpUtils.getInstance(context).get("token", null);
        Intent intent = getIntent();
        // Any extra that is missing is left null. critical and position must be present, because
        // ChooseUser calls equals on them.
        bqq_auth_id = intent.getStringExtra("bqq_auth_id");
        manager_user_id = intent.getStringExtra("manager_user_id");
        project_group_id = intent.getStringExtra("project_group_id");
        critical = intent.getStringExtra("critical");
        position = intent.getStringExtra("position");
        name = intent.getStringExtra("name");
    }

    private void bindViews() {
        // Sets the layout through BaseActivity, giving it the header and content container ids
        // used by the load-state calls. The findViewById calls below depend on this layout already
        // being set.
        setViewLoad(R.layout.activity_get_bqq_auth, R.id.rl_head_group_settings, R.id.sv_content);
        rl_head_group_settings = (RelativeLayout) findViewById(R.id.rl_head_group_settings);
        iv_back_design_change = (ImageView) findViewById(R.id.iv_back_design_change);
        tv_loock_people = (TextView) findViewById(R.id.tv_loock_people);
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
        ll_post3 = (LinearLayout) findViewById(R.id.ll_post3);
        tv_post3_name = (TextView) findViewById(R.id.tv_post3_name);
        tv_change_post3_name = (TextView) findViewById(R.id.tv_change_post3_name);
        iv_add_post3 = (ImageView) findViewById(R.id.iv_add_post3);
        tv_post3_desc = (TextView) findViewById(R.id.tv_post3_desc);
        ll_post4 = (LinearLayout) findViewById(R.id.ll_post4);
        tv_post4_name = (TextView) findViewById(R.id.tv_post4_name);
        tv_change_post4_name = (TextView) findViewById(R.id.tv_change_post4_name);
        iv_add_post4 = (ImageView) findViewById(R.id.iv_add_post4);
        tv_post4_desc = (TextView) findViewById(R.id.tv_post4_desc);
        // The title views tv_post1 to tv_post4 are separate from the name views; parseData and the
        // PUT success branch fill them from the record title and the picked user's post.
        tv_post1 = (TextView) findViewById(R.id.tv_post1);
        tv_post2 = (TextView) findViewById(R.id.tv_post2);
        tv_post3 = (TextView) findViewById(R.id.tv_post3);
        tv_post4 = (TextView) findViewById(R.id.tv_post4);
        tv_name = (TextView) findViewById(R.id.tv_name);
    }
}
