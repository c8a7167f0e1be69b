/*
 * Shows one inspection record fetched by check_id and, depending on its status and the signed-in
 * user, lets that user either fill in and send the record or add a signature to it. onCreate reads
 * the intent and stored login values, binds views and starts getData. getData's success handler
 * fills checkDetailBean and calls setData, which decides which views are visible and which get
 * click listeners. People pickers and signature screens report back through onActivityResult using
 * the request codes below. signPath is shared by getSignature, onActivityResult, submit and
 * signPerson, and a successful send or signature reloads the record through getData.
 */
package com.mellania.ejianli.ui.safemanager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.SafeInspectionDetailBean;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全检查详情页
 */
public class SafeInspectionDetailActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult. Each value must stay distinct, because
     * onActivityResult tells the returning screen apart only by this number.
     */
    private static final int CHECK_PERSON = 1;
    private static final int BE_CHECK_PERSON = 2;
    private static final int CHANGE_PERSON = 3;
    private static final int TO_SIGN = 4;
    private static final int TO_CHECK_SIGN = 5;
    private static final int TO_BE_CHECK_SIGN = 6;
    private static final int UPDATE_DATA = 7;

    /**
     * check_id, model and internallyPiloting come from the launching intent. check_id is sent with
     * every request; internallyPiloting is only forwarded to the people picker.
     */
    private String check_id;
    private String model;
    private String internallyPiloting;
    private ImageView iv_back, iv_icon, iv_check_sign, iv_be_check_sign, iv_sign_photo, iv_change_arrow,
            iv_charge_sign_photo, iv_charge_sign;
    private ScrollView scroll_view;
    private TextView tv_unit_name, tv_be_check,tv_person_name, tv_time, tv_title, tv_content,
            tv_inspection_time, tv_charge_name, tv_check_sign_person, tv_be_check_sign_person,
            tv_change_person_name, tv_change_person_name2, tv_change_content, tv_company, tv_charge_company,
            tv_send, tv_project_name, tv_type, tv_form_name;
    private EditText edit_change_content;
    private RelativeLayout rl_check_person, rl_be_check_person, rl_change_person, rl_inspection_type;
    private LinearLayout ll_all, ll_question, ll_deal_data, ll_change_sign;
    private RelativeLayout rl_top;
    /**
     * Holds the last list returned by any people picker and is overwritten on each accepted
     * result, so it never combines selections from different pickers.
     */
    private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> usersEntityList = new ArrayList<>();
    /**
     * User ids chosen for check signing, checked signing and rectification. Each list is rebuilt
     * wholesale by onActivityResult and sent by submit as the list's toString text.
     */
    private List<Integer> checkPersonList = new ArrayList<>();
    private List<Integer> beCheckPersonList = new ArrayList<>();
    private List<Integer> changePersonList = new ArrayList<>();
    /**
     * Null until the first successful getData. Later reloads replace it, and setData reads every
     * displayed value from it.
     */
    private SafeInspectionDetailBean.CheckDetailBean checkDetailBean;
    private String token;
    private String user_id;
    /**
     * Local file of the signature image to upload. It is set by a signature screen result or by a
     * successful download in getSignature, and cleared to "" when that download fails; submit
     * refuses to send while it is empty.
     */
    private String signPath;
    /**
     * true means tapping the sign icon only lists who has signed. setData sets it false when the
     * current user appears in the list without a sign_mime, and the tap then starts the signature
     * flow instead.
     */
    private boolean checkSign = true; // 检查签字标示
    private boolean beCheckSign = true; // 被检查签字标示


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: views must be bound before getData, because its callback writes
        // into them through setData.
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_safe_inspection_detail, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        bindViews();
        setListener();
        getData();
        // "1".equals is null-safe, so a missing model extra falls to the else branch and shows the
        // quality form title.
        if ("1".equals(model)) {
            tv_form_name.setText("安全检查记录表");
        } else {
            tv_form_name.setText("质量检查记录表");
        }

    }

    /**
     * Reads the launch extras and the saved login values. token and user_id default to "" when not
     * stored, and an empty user_id matches no non-empty head_user or sign_user in setData.
     */
    private void fetchIntent() {
        check_id = getIntent().getStringExtra("check_id");
        model = getIntent().getStringExtra("model");
        internallyPiloting = getIntent().getStringExtra("internallyPiloting");
        token = SpUtils.getInstance(this).getString("token", "");
        user_id = SpUtils.getInstance(this).getString("user_id", "");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        rl_inspection_type = (RelativeLayout) findViewById(R.id.rl_inspection_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_inspection_time = (TextView) findViewById(R.id.tv_inspection_time);
        tv_charge_name = (TextView) findViewById(R.id.tv_charge_name);
        tv_be_check = (TextView) findViewById(R.id.tv_be_check);
        ll_question = (LinearLayout) findViewById(R.id.ll_question);
        tv_company = (TextView) findViewById(R.id.tv_company);
        iv_sign_photo = (ImageView) findViewById(R.id.iv_sign_photo);
        ll_deal_data = (LinearLayout) findViewById(R.id.ll_deal_data);
        iv_check_sign = (ImageView) findViewById(R.id.iv_check_sign);
        tv_check_sign_person = (TextView) findViewById(R.id.tv_check_sign_person);
        iv_be_check_sign = (ImageView) findViewById(R.id.iv_be_check_sign);
        tv_be_check_sign_person = (TextView) findViewById(R.id.tv_be_check_sign_person);
        rl_change_person = (RelativeLayout) findViewById(R.id.rl_change_person);
        tv_change_person_name = (TextView) findViewById(R.id.tv_change_person_name);
        edit_change_content = (EditText) findViewById(R.id.edit_change_content);
        tv_change_content = (TextView) findViewById(R.id.tv_change_content);
        tv_charge_company = (TextView) findViewById(R.id.tv_charge_company);
        iv_charge_sign_photo = (ImageView) findViewById(R.id.iv_charge_sign_photo);
        iv_charge_sign = (ImageView) findViewById(R.id.iv_charge_sign);
        tv_send = (TextView) findViewById(R.id.tv_send);
        rl_check_person = (RelativeLayout) findViewById(R.id.rl_check_person);
        rl_be_check_person = (RelativeLayout) findViewById(R.id.rl_be_check_person);
        iv_change_arrow = (ImageView) findViewById(R.id.iv_change_arrow);
        tv_change_person_name2 = (TextView) findViewById(R.id.tv_change_person_name2);
        ll_change_sign = (LinearLayout) findViewById(R.id.ll_change_sign);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_form_name = (TextView) findViewById(R.id.tv_form_name);
    }

    /**
     * Only back and the form link get listeners here. setData adds the rest, so the other rows
     * stay inert until the record has loaded and its status allows them.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        ll_change_sign.setOnClickListener(this);
    }

    /**
     * Clicks from this screen and from the views setData wires up all arrive here. Each picker
     * case forwards insert_unit_type_id so the picker can filter by the record's unit, and reads
     * checkDetailBean, so it needs data already loaded.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                // 提交到服务器
                submit();
                break;
            case R.id.ll_change_sign:
                // 查看检查记录表
                Intent intent = new Intent(this, BaseShowWebViewActivity.class);
                intent.putExtra("url", checkDetailBean.check_form);
                intent.putExtra("title", "检查记录表");
                startActivity(intent);
                break;
            // type "3", "4" and "5" tell SafeInspectionPeopleActivity which role is being picked.
            // Results come back under CHECK_PERSON, BE_CHECK_PERSON and CHANGE_PERSON.
            case R.id.rl_check_person:
                // 检查人员
                Intent intent1 = new Intent(this, SafeInspectionPeopleActivity.class);
                intent1.putExtra("type", "3");
                intent1.putExtra("internallyPiloting", internallyPiloting);
                intent1.putExtra("insert_unit_type_id", checkDetailBean.insert_unit_type_id);
                startActivityForResult(intent1, CHECK_PERSON);
                break;
            case R.id.iv_check_sign:
                // checkSign is chosen in setData. When true, the signer list is passed as a
                // Serializable bundle extra with type "1"; when false, getSignature("2") ends in
                // signPerson("1"), the check-side signature upload.
                if (checkSign) {
                    Intent mIntent = new Intent(this, SignListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("checkSignLists", (Serializable) checkDetailBean.checkSignLists);
                    mIntent.putExtras(bundle);
                    mIntent.putExtra("type", "1");
                    startActivity(mIntent);
                } else {
                    getSignature("2");
                }
                break;
            case R.id.rl_be_check_person:
                // 被检查人员
                Intent intent2 = new Intent(this, SafeInspectionPeopleActivity.class);
                intent2.putExtra("type", "4");
                intent2.putExtra("internallyPiloting", internallyPiloting);
                intent2.putExtra("insert_unit_type_id", checkDetailBean.insert_unit_type_id);
                startActivityForResult(intent2, BE_CHECK_PERSON);
                break;
            // Mirrors the check-sign case for the checked side: type "2" lists beCheckSignLists,
            // and getSignature("3") ends in signPerson("2").
            case R.id.iv_be_check_sign:
                if (beCheckSign) {
                    Intent mIntent = new Intent(this, SignListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("beCheckSignLists", (Serializable) checkDetailBean.beCheckSignLists);
                    mIntent.putExtras(bundle);
                    mIntent.putExtra("type", "2");
                    startActivity(mIntent);
                } else {
                    getSignature("3");
                }
                break;
            // Besides the unit, the rectification picker also gets the head user and the checked
            // user. The picker reads them; this screen does not use them again.
            case R.id.rl_change_person:
                // 整改人员
                Intent intent3 = new Intent(this, SafeInspectionPeopleActivity.class);
                intent3.putExtra("type", "5");
                intent3.putExtra("internallyPiloting", internallyPiloting);
                intent3.putExtra("insert_unit_type_id", checkDetailBean.insert_unit_type_id);
                intent3.putExtra("head_user", checkDetailBean.head_user);
                intent3.putExtra("be_checked_user", checkDetailBean.be_checked_user);
                startActivityForResult(intent3, CHANGE_PERSON);
                break;
            // The head user's own signature uses getSignature("1"). Its image only previews
            // locally and is uploaded later by submit, not by signPerson.
            case R.id.iv_charge_sign:
                getSignature("1");
                break;
        }

    }

    /**
     * 提交数据
     */
    private void submit() {
        // Checks run in a fixed order and stop at the first failure, so only one toast shows:
        // check people, checked people, rectification people, opinion text, then signature. The
        // lists are never null here, because they are initialised at declaration.
        if (checkPersonList == null || checkPersonList.size() <= 0) {
            ToastUtils.shortgmsg(this, "请选择检查签字人员！");
        } else if (beCheckPersonList == null || beCheckPersonList.size() <= 0) {
            ToastUtils.shortgmsg(this, "请选择被检查签字人员！");
        } else if (changePersonList == null || changePersonList.size() <= 0) {
            ToastUtils.shortgmsg(this, "请选择整改组人员！");
        } else if (TextUtils.isEmpty(edit_change_content.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "请输入整改意见！");
        } else if (TextUtils.isEmpty(signPath)) {
            ToastUtils.shortgmsg(this, "未签字！");
        } else {
            // All values go as multipart form fields next to the "sign" file part, and the opinion
            // is trimmed the same way it was validated.
            Map<String, String> mParams = new HashMap<>();
            mParams.put("check_id", check_id);
            // ArrayList.toString gives bracketed, comma-separated text, so ids 3 and 7 are sent as
            // "[3, 7]".
            mParams.put("check_users", checkPersonList.toString());
            mParams.put("be_check_users", beCheckPersonList.toString());
            mParams.put("rectification_users", changePersonList.toString());
            mParams.put("rectification_idea", edit_change_content.getText().toString().trim());
            UtilLog.e("tag", "" + checkPersonList.toString());
            UtilLog.e("tag", "" + beCheckPersonList.toString());
            UtilLog.e("tag", "" + changePersonList.toString());
            // signPath is non-empty at this point, but the file may be a downloaded or newly drawn
            // image; MultipartRequest reads it when the request is built or sent.
            File file = new File(signPath);
            final Dialog dialog = Util.createProgressDialog(context, "正在提交");
            dialog.show();
            // A new request queue is made for each send and stopped in whichever listener runs, so
            // no queue outlives its one request.
            final RequestQueue mQueue = Volley.newRequestQueue(context);
            MultipartRequest request = new MultipartRequest(ConstantUtils.addJtCheckRecIdea, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                    dialog.dismiss();
                    mQueue.stop();
                    Log.e("TAG", "" + error);
                }
            }, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    Log.e("tag", "返回的结果" + response);
                    // Dismissed before parsing so that a malformed reply cannot leave the progress
                    // dialog showing. A reply that is not JSON then shows a failure toast.
                    dialog.dismiss();
                    mQueue.stop();
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        String str = json.getString("errcode");
                        String msg = json.getString("msg");
                        // errcode "200" counts as success and triggers a reload, so setData
                        // redraws the record in its new status. Any other code shows the server's
                        // msg text.
                        if ("200".equals(str)) {
                            ToastUtils.imgmsg(context, "添加成功", true);
                            getData();
                        } else {
                            ToastUtils.imgmsg(context, msg + "", false);
                        }
                    } catch (Exception e) {
                        ToastUtils.shortgmsg(context, "请求失败");
                    }
                }

            }, "sign", file, mParams) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The stored login token goes in the Authorization header as is. getData,
                    // getSignature and signPerson send the same header.
                    HashMap<String, String> headers = new HashMap<>();
                    // 添加请求头的逻辑
                    headers.put("Authorization", token);
                    return headers;
                }

            };
            mQueue.add(request);
        }

    }

    /**
     * Picker results arrive as a Serializable list under "usersEntityList", and signature screens
     * return a file path under "path". The unchecked casts assume the pickers send that exact list
     * type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous selection untouched.
        // Each accepted result replaces the whole list. User ids must be numeric strings, because
        // Integer.valueOf parses them. Names are joined with "、", so A and B show as "A、B".
        if (requestCode == CHECK_PERSON && resultCode == RESULT_OK) {
            usersEntityList = (List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>) data.getSerializableExtra("usersEntityList");
            String users = "";
            checkPersonList.clear();
            for (int i = 0; i < usersEntityList.size(); i++) {
                UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = usersEntityList.get(i);
                // Integer.valueOf throws NumberFormatException on a non-numeric id, which would
                // end the loop partway with the list already cleared.
                checkPersonList.add(Integer.valueOf(usersEntity.getUser_id()));
                if (TextUtils.isEmpty(users)) {
                    users += usersEntity.getName();
                } else {
                    users += "、" + usersEntity.getName();
                }
            }
            // The name label is made visible here because setData hides it while the head user
            // fills the record in.
            tv_check_sign_person.setVisibility(View.VISIBLE);
            tv_check_sign_person.setText(users);
        } else if (requestCode == BE_CHECK_PERSON && resultCode == RESULT_OK) {
            usersEntityList = (List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>) data.getSerializableExtra("usersEntityList");
            String users = "";
            beCheckPersonList.clear();
            for (int i = 0; i < usersEntityList.size(); i++) {
                UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = usersEntityList.get(i);
                beCheckPersonList.add(Integer.valueOf(usersEntity.getUser_id()));
                if (TextUtils.isEmpty(users)) {
                    users += usersEntity.getName();
                } else {
                    users += "、" + usersEntity.getName();
                }
            }
            tv_be_check_sign_person.setVisibility(View.VISIBLE);
            tv_be_check_sign_person.setText(users);
        } else if (requestCode == CHANGE_PERSON && resultCode == RESULT_OK) {
            usersEntityList = (List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>) data.getSerializableExtra("usersEntityList");
            String users = "";
            changePersonList.clear();
            for (int i = 0; i < usersEntityList.size(); i++) {
                UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = usersEntityList.get(i);
                changePersonList.add(Integer.valueOf(usersEntity.getUser_id()));
                if (TextUtils.isEmpty(users)) {
                    users += usersEntity.getName();
                } else {
                    users += "、" + usersEntity.getName();
                }
            }
            tv_change_person_name.setText(users);
        } else if (requestCode == TO_SIGN && resultCode == RESULT_OK) {
            // A drawn head signature is only previewed; submit uploads it later. The two branches
            // below upload at once through signPerson, with sign_type "1" for the check side and
            // "2" for the checked side.
            signPath = data.getStringExtra("path");
            ImageLoader.getInstance().displayImage("file://" + signPath, iv_charge_sign_photo);
        } else if (requestCode == TO_CHECK_SIGN && resultCode == RESULT_OK) {
            signPath = data.getStringExtra("path");
            signPerson("1");
        } else if (requestCode == TO_BE_CHECK_SIGN && resultCode == RESULT_OK) {
            signPath = data.getStringExtra("path");
            signPerson("2");
        } else if (requestCode == UPDATE_DATA && resultCode == RESULT_OK) {
            // A question detail screen returned RESULT_OK, so the record is fetched again to show
            // the changed question status.
            getData();
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Called on first load and after each successful change. It replaces checkDetailBean only
        // when the server answers with errcode "200".
        loadStart();
        String url = ConstantUtils.getJtCheckDetails;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Unlike submit and signPerson, this uses xUtils HttpUtils and sends check_id as a GET
        // query parameter.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("check_id", check_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        UtilLog.e("getJtPatrolDetails", arg0.result.toString());
                        // loadSuccess runs before parsing. A reply that is not JSON therefore only
                        // prints the stack trace, and setData is not called.
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                // msg carries the record itself as JSON text, not a message. It is
                                // parsed into SafeInspectionDetailBean, and only its checkDetails
                                // part is kept.
                                SafeInspectionDetailBean safeInspectionDetailBean = JsonUtils.ToGson(msg, SafeInspectionDetailBean.class);
                                checkDetailBean = safeInspectionDetailBean.checkDetails;
                                setData();
                            } else {
                                // A non-200 errcode uses the same no-network state as a transport
                                // failure.
                                loadNonet();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 显示数据
     */
    private void setData() {
        // Fills the fields that look the same in every status, then branches on status to choose
        // between the editable form and the read-only detail.
        tv_unit_name.setText("发起公司：" + checkDetailBean.insert_unit_name);
        tv_person_name.setText("发起人：" + checkDetailBean.insert_user_name);
        if (!TextUtils.isEmpty(checkDetailBean.insert_time)) {
            tv_time.setText("发起时间：" + TimeTools.parseTime(checkDetailBean.insert_time, TimeTools.ZI_YMD));
        } else {
            tv_time.setText("发起时间：");
        }
        // A new BitmapUtils is made on each setData, with the same drawable for loading and for
        // failure.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.project_details_top);
        // 设置默认加载失败图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
        bitmapUtils.display(iv_icon, checkDetailBean.insert_unit_name_img);
        tv_project_name.setText(checkDetailBean.project_group_name);
        tv_title.setText(checkDetailBean.title);
        tv_content.setText(checkDetailBean.describe);
        if (!TextUtils.isEmpty(checkDetailBean.check_date)) {
            tv_inspection_time.setText(TimeTools.parseTime(checkDetailBean.check_date, TimeTools.ZI_YMD));
        }
        tv_charge_name.setText(checkDetailBean.head_user_name);
        tv_be_check.setText(checkDetailBean.be_checked_user_name);
        tv_company.setText("发出单位名称：" + checkDetailBean.insert_unit_name);
        // Uri.parse is given insert_sign straight from the record; the error drawable shows if
        // Glide cannot load it.
        Glide.with(this)
                .load(Uri.parse(checkDetailBean.insert_sign))
                .error(R.drawable.ic_photo_loading)
                .into(iv_sign_photo);
        tv_charge_company.setText("负责单位名称：" + checkDetailBean.head_unit_name);
        // ll_deal_data starts hidden on each pass, so a status "1" record viewed by anyone other
        // than its head user never shows the handling section.
        ll_deal_data.setVisibility(View.GONE);
        // Status "1" means pending. Only when the stored user_id equals head_user do the send
        // button, the three people rows, the opinion editor and the head signature become active.
        if ("1".equals(checkDetailBean.status)) {
            // 待处理
            tv_send.setText("待处理");
            tv_send.setBackgroundColor(getResources().getColor(R.color.gray_normal));
            if (user_id.equals(checkDetailBean.head_user)) {
                ll_deal_data.setVisibility(View.VISIBLE);
                tv_send.setText("发  送");
                tv_send.setBackgroundColor(getResources().getColor(R.color.bg_red));
                tv_check_sign_person.setVisibility(View.GONE);
                tv_be_check_sign_person.setVisibility(View.GONE);
                iv_check_sign.setBackgroundResource(R.drawable.right_arrow);
                iv_be_check_sign.setBackgroundResource(R.drawable.right_arrow);
                // These listeners are attached only on this branch. For other users the same views
                // stay without listeners, and their clicks do nothing.
                tv_send.setOnClickListener(this);
                rl_check_person.setOnClickListener(this);
                rl_be_check_person.setOnClickListener(this);
                rl_change_person.setOnClickListener(this);
                iv_charge_sign.setOnClickListener(this);
                iv_charge_sign.setVisibility(View.VISIBLE);
                tv_change_person_name.setVisibility(View.VISIBLE);
                iv_change_arrow.setVisibility(View.VISIBLE);
                tv_change_person_name2.setVisibility(View.GONE);
                tv_change_content.setVisibility(View.GONE);
                edit_change_content.setVisibility(View.VISIBLE);
                iv_charge_sign_photo.setVisibility(View.VISIBLE);
            }
        } else {
            // 详情页面显示内容
            if ("2".equals(checkDetailBean.status)) {
                // For status "2" and "4" the button is hidden even though its text and colour are
                // set. Only "5" shows it, in blue. Any other value keeps whatever tv_send already
                // showed.
                tv_send.setVisibility(View.GONE);
                tv_send.setText("待整改");
                tv_send.setBackgroundColor(getResources().getColor(R.color.gray_normal));
            } else if ("4".equals(checkDetailBean.status)) {
                tv_send.setVisibility(View.GONE);
                tv_send.setText("待签字");
                tv_send.setBackgroundColor(getResources().getColor(R.color.gray_normal));
            } else if ("5".equals(checkDetailBean.status)) {
                tv_send.setVisibility(View.VISIBLE);
                tv_send.setText("已销项");
                tv_send.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            }
            // Every non-pending status shows the read-only handling section: signer names,
            // executors, the rectification opinion and the head signature image.
            ll_deal_data.setVisibility(View.VISIBLE);
            tv_check_sign_person.setVisibility(View.VISIBLE);
            iv_check_sign.setBackgroundResource(R.drawable.sign_situation);
            // Reset on each setData, so a reload after signing turns the icon back to the list
            // view unless the user still has an unsigned entry.
            checkSign = true;
            iv_check_sign.setOnClickListener(this);
            // Signer names are joined with "、", so two signers A and B read "A、B". A null or empty
            // list leaves the label's previous text.
            if (checkDetailBean.checkSignLists != null && checkDetailBean.checkSignLists.size() > 0) {
                String sign = "";
                for (int i = 0; i < checkDetailBean.checkSignLists.size(); i++) {
                    SafeInspectionDetailBean.CheckDetailBean.CheckSignBean checkSignBean = checkDetailBean.checkSignLists.get(i);
                    if (TextUtils.isEmpty(sign)) {
                        sign += checkSignBean.sign_user_name;
                    } else {
                        sign += "、" + checkSignBean.sign_user_name;
                    }
                }
                tv_check_sign_person.setText(sign);
                // 判断是否需要签字--检查签字
                for (int i = 0; i < checkDetailBean.checkSignLists.size(); i++) {
                    SafeInspectionDetailBean.CheckDetailBean.CheckSignBean checkSignBean = checkDetailBean.checkSignLists.get(i);
                    // The first entry for this user with an empty sign_mime counts as unsigned and
                    // switches the icon to to_sign. The loop stops there, so duplicate entries for
                    // the same user change nothing further.
                    if (user_id.equals(checkSignBean.sign_user) && TextUtils.isEmpty(checkSignBean.sign_mime)) {
                        iv_check_sign.setBackgroundResource(R.drawable.to_sign);
                        checkSign = false;
                        break;
                    }
                }
            }
            // Same steps as the check side, applied to beCheckSignLists and beCheckSign.
            tv_be_check_sign_person.setVisibility(View.VISIBLE);
            iv_be_check_sign.setBackgroundResource(R.drawable.sign_situation);
            beCheckSign = true;
            iv_be_check_sign.setOnClickListener(this);
            if (checkDetailBean.beCheckSignLists != null && checkDetailBean.beCheckSignLists.size() > 0) {
                String sign = "";
                for (int i = 0; i < checkDetailBean.beCheckSignLists.size(); i++) {
                    SafeInspectionDetailBean.CheckDetailBean.BeCheckSignBean beCheckSignBean = checkDetailBean.beCheckSignLists.get(i);
                    if (TextUtils.isEmpty(sign)) {
                        sign += beCheckSignBean.sign_user_name;
                    } else {
                        sign += "、" + beCheckSignBean.sign_user_name;
                    }
                }
                tv_be_check_sign_person.setText(sign);
                for (int i = 0; i < checkDetailBean.beCheckSignLists.size(); i++) {
                    SafeInspectionDetailBean.CheckDetailBean.BeCheckSignBean beCheckSignBean = checkDetailBean.beCheckSignLists.get(i);
                    if (user_id.equals(beCheckSignBean.sign_user) && TextUtils.isEmpty(beCheckSignBean.sign_mime)) {
                        iv_be_check_sign.setBackgroundResource(R.drawable.to_sign);
                        beCheckSign = false;
                        break;
                    }
                }
            }
            // In read-only mode the executors and the opinion show as plain text in place of the
            // picker row and the editor. The head signature comes from the server URL rather than
            // a local file.
            iv_charge_sign.setVisibility(View.GONE);
            tv_change_person_name.setVisibility(View.GONE);
            iv_change_arrow.setVisibility(View.GONE);
            tv_change_person_name2.setVisibility(View.VISIBLE);
            tv_change_person_name2.setText(checkDetailBean.excutors);
            tv_change_content.setVisibility(View.VISIBLE);
            edit_change_content.setVisibility(View.GONE);
            tv_change_content.setText(checkDetailBean.rectification_idea);
            iv_charge_sign_photo.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(Uri.parse(checkDetailBean.head_sign))
                    .error(R.drawable.ic_photo_loading)
                    .into(iv_charge_sign_photo);
        }

        // removeAllViews runs in both branches, so a reload replaces the question rows instead of
        // adding a second copy; an empty or null list leaves none.
        if (checkDetailBean.questions != null && checkDetailBean.questions.size() > 0) {
            ll_question.removeAllViews();
            for (int i = 0; i < checkDetailBean.questions.size(); i++) {
                SafeInspectionDetailBean.CheckDetailBean.QuestionBean questionBean = checkDetailBean.questions.get(i);
                addQuestionItem(questionBean, i);
            }
        } else {
            ll_question.removeAllViews();
        }
        // The link to the full record form shows only when check_form has a value.
        if (!TextUtils.isEmpty(checkDetailBean.check_form)) {
            ll_change_sign.setVisibility(View.VISIBLE);
        } else {
            ll_change_sign.setVisibility(View.GONE);
        }
    }

    /**
     * 动态添加问题列表
     */
    private void addQuestionItem(final SafeInspectionDetailBean.CheckDetailBean.QuestionBean questionBean, int position) {
        // Builds one row per question and adds it to ll_question in call order. Delete is always
        // hidden, because this screen never removes questions.
        View view = View.inflate(context, R.layout.item_safe_question, null);
        TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
        TextView tv_locate = (TextView) view.findViewById(R.id.tv_locate);
        TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
        ImageView iv_more = (ImageView) view.findViewById(R.id.iv_more);
        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        iv_delete.setVisibility(View.GONE);
        // position is the zero-based list index, so index 0 is labelled "记录1".
        tv_position.setText("记录" + (position + 1));
        tv_locate.setText("【" + questionBean.insert_user_name + "】" + questionBean.question_location);
        // 状态：1，未整改；2，已整改；3，已复查
        if (TextUtils.isEmpty(checkDetailBean.status) || Integer.parseInt(checkDetailBean.status) <= 1) {
            // While the record is empty-status or pending ("1" or less), question status labels
            // are hidden. Integer.parseInt is reached only when status is non-empty.
            tv_status.setVisibility(View.GONE);
        } else {
            // The name in brackets follows the question's stage: the person who entered it while
            // status is "1", the rectifier at "2", and the rechecker at "3". Any other value keeps
            // the entering user and hides no label.
            if ("1".equals(questionBean.status)) {
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("未整改");
                tv_status.setTextColor(Color.parseColor("#d93333"));
            } else if ("2".equals(questionBean.status)) {
                tv_locate.setText("【" + questionBean.rectification_user_name + "】" + questionBean.question_location);
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("已整改");
                tv_status.setTextColor(Color.parseColor("#6bb352"));
            } else if ("3".equals(questionBean.status)) {
                tv_locate.setText("【" + questionBean.recheck_user_name + "】" + questionBean.question_location);
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("已复查");
                tv_status.setTextColor(Color.parseColor("#0f96e3"));
            }
        }
        // The listener captures questionBean and passes it whole as a Serializable extra, together
        // with is_rectification and head_user from the current record.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SafeQuestionDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("questionBean", questionBean);
                intent.putExtras(bundle);
                intent.putExtra("is_rectification", checkDetailBean.is_rectification);
                intent.putExtra("head_user", checkDetailBean.head_user);
                // Started with UPDATE_DATA, so a RESULT_OK return reloads the record in
                // onActivityResult.
                startActivityForResult(intent, UPDATE_DATA);
            }
        });
        ll_question.addView(view);
    }

    /**
     * 获取签名
     */
    private void getSignature(final String type) {
        // type "1" is the head signature, "2" the check-side signature and "3" the checked-side
        // signature. Each maps to TO_SIGN, TO_CHECK_SIGN or TO_BE_CHECK_SIGN for a drawn
        // signature, and to a preview or to signPerson("1") or signPerson("2") for a downloaded
        // one.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Asks the server for the user's saved signature. Both a failed request and an empty
        // answer open BaseSignatureActivity so the user can draw one instead.
        httpUtils.send(HttpRequest.HttpMethod.GET,
                ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Intent intent = new Intent(context, BaseSignatureActivity.class);
                        if ("1".equals(type)) {
                            startActivityForResult(intent, TO_SIGN);
                        } else if ("2".equals(type)) {
                            startActivityForResult(intent, TO_CHECK_SIGN);
                        } else if ("3".equals(type)) {
                            startActivityForResult(intent, TO_BE_CHECK_SIGN);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.i("getUserSignature", arg0.result.toString());
                        try {
                            // A reply that is not JSON only prints the stack trace; no signature
                            // screen opens and nothing is uploaded.
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            if (str.equals("200")) {
                                SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                                HttpUtils httpUtils = new HttpUtils();
                                // A null bean or an empty signature URL counts as having no saved
                                // signature.
                                if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    if ("1".equals(type)) {
                                        startActivityForResult(intent, TO_SIGN);
                                    } else if ("2".equals(type)) {
                                        startActivityForResult(intent, TO_CHECK_SIGN);
                                    } else if ("3".equals(type)) {
                                        startActivityForResult(intent, TO_BE_CHECK_SIGN);
                                    }
                                } else {
                                    // Each download gets a new file name stamped with the current
                                    // milliseconds, so an earlier signature file is not picked up
                                    // again. The delete only matters if that exact name already
                                    // exists. The path is recorded once the download finishes.
                                    final String path = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                                    // The temp file sits under UtilVar.TEMPLATE_SIGNATURE; this
                                    // code does not create that folder.
                                    File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    // The saved signature is downloaded to the new path. Only the
                                    // success callback sets signPath, so until then signPath keeps
                                    // its earlier value.
                                    httpUtils.download(signature.getSignature(), path, true, false,
                                            new RequestCallBack<File>() {
                                                @Override
                                                public void onStart() {
                                                }

                                                @Override
                                                public void onLoading(long total, long current, boolean isUploading) {
                                                }

                                                @Override
                                                public void onFailure(HttpException error, String msg) {
                                                    Log.e("TAG", "BaseSignatureManage下载失败==");
                                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                                    if ("1".equals(type)) {
                                                        startActivityForResult(intent, TO_SIGN);
                                                    } else if ("2".equals(type)) {
                                                        startActivityForResult(intent, TO_CHECK_SIGN);
                                                    } else if ("3".equals(type)) {
                                                        startActivityForResult(intent, TO_BE_CHECK_SIGN);
                                                    }
                                                    // signPath is cleared after the signature screen
                                                    // starts. That screen's own result sets it again,
                                                    // while a cancelled screen leaves it empty, so
                                                    // submit reports "未签字".
                                                    signPath = "";
                                                }

                                                @Override
                                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                                    // For the head signature, the downloaded image is
                                                    // only previewed and is sent later by submit. For
                                                    // the other two types it is uploaded at once.
                                                    signPath = path;
                                                    if ("1".equals(type)) {
                                                        ImageLoader.getInstance().displayImage("file://" + signPath, iv_charge_sign_photo);
                                                    } else if ("2".equals(type)) {
                                                        signPerson("1");
                                                    } else if ("3".equals(type)) {
                                                        signPerson("2");
                                                    }
                                                }

                                            });
                                }
                            } else {
                                ToastUtils.shortgmsg(context, "请求失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 签字
     * sign_type 1-检查签字,2-被检查签字
     */
    private void signPerson(String sign_type) {
        // Uploads signPath as the current user's signature for one side of the record. sign_type
        // "1" is the check side and "2" the checked side, as passed from onActivityResult or
        // getSignature.
        Map<String, String> mParams = new HashMap<>();
        mParams.put("check_id", check_id);
        mParams.put("sign_type", sign_type);
        // signPath must already be set, which it is on every path that calls this method.
        File file = new File(signPath);
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        // Uses the same one-queue-per-request pattern as submit, with a different endpoint and
        // without the people lists or the opinion.
        MultipartRequest request = new MultipartRequest(ConstantUtils.addJtCheckUserSign, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                mQueue.stop();
                Log.e("TAG", "" + error);
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Log.e("tag", "返回的结果" + response);
                dialog.dismiss();
                mQueue.stop();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // After errcode "200" the reload redraws the sign icons, and this user's entry
                    // now has a sign_mime, so checkSign or beCheckSign goes back to true.
                    if ("200".equals(str)) {
                        ToastUtils.imgmsg(context, "签字成功", true);
                        getData();
                    } else {
                        ToastUtils.imgmsg(context, msg + "", false);
                    }
                } catch (Exception e) {
                    ToastUtils.shortgmsg(context, "请求失败");
                    // Unlike submit, a reply that cannot be parsed still reloads the record, so
                    // the screen shows whatever the server actually stored.
                    getData();
                }
            }

        }, "sign", file, mParams) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same Authorization header as the other requests, built fresh for each call.
                HashMap<String, String> headers = new HashMap<>();
                // 添加请求头的逻辑
                headers.put("Authorization", token);
                return headers;
            }

        };
        // Adding the request starts it; the progress dialog stays open until one of the two
        // listeners dismisses it.
        mQueue.add(request);
    }
}
