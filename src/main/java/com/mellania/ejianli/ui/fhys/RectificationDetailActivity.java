/*
 * Shows one rectification notice loaded from the server and decides which action the current user
 * may take on it. onCreate reads the notice id, token and local user id, binds the views, then
 * getData requests the notice. A successful reply is stored in rectification, and parseData fills
 * the header fields and one block per signature type. parseData also records the signer ids and
 * sets the first title button's label. onRight1Click re-tests the same conditions to open the
 * reply screen with a matching request code, and onActivityResult fetches the notice again after a
 * successful reply.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.RectificationById;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RectificationDetailActivity extends BaseActivity {

    private TextView tv_project_name;
    private TextView tv_room_num;
    private TextView tv_data;
    private TextView tv_construction_name;
    private TextView tv_add_zerenren;
    private LinearLayout ll_zerenren;
    private CircleImageView civ_zerenren_head;
    private TextView tv_zerenren_name;
    private TextView tv_zhenggaiqixian;
    private TextView tv_reason;
    private TextView tv_review;
    private TextView tv_issuer;
    private ImageView iv_issuer;
    private TextView tv_issuer_unit_name;
    private TextView tv_issuer_time;
    private LinearLayout ll_recipient;
    private TextView tv_recipient;
    private ImageView iv_recipient;
    private TextView tv_recipient_unit_name;
    private TextView tv_recipient_time;
    private LinearLayout ll_project_Leader;
    private TextView tv_problem_result;
    private TextView tv_project_Leader;
    private ImageView iv_project_Leader;
    private TextView tv_project_Leader_unit_name;
    private TextView tv_project_Leader_time;
    private LinearLayout ll_acceptance;
    private TextView tv_conclusion;
    private TextView tv_acceptance;
    private ImageView iv_acceptance;
    private TextView tv_acceptance_unit_name;
    private TextView tv_acceptance_time;
    /**
     * Read from the launching intent. It forms the last path segment of the detail request and is
     * passed on to the report screen.
     */
    private String individual_acceptan_rectification_id;
    private String token;
    /**
     * Set only when a getData reply carries a non-null rectification. onRight1Click dereferences
     * it directly, so it is null until the first reply has been parsed.
     */
    private RectificationById.Rectification rectification;
    /**
     * User id of the type "1" signature. Compared with localUserId to tell whether the viewer
     * issued the notice.
     */
    private String createUserId;
    private String localUserId;
    private String receiveUserId;
    /**
     * Request codes for NoticeReplyActivity, one per action. onActivityResult treats all three the
     * same way, but they record which action was launched.
     */
    private static int XIAOXIANG = 1;
    private static int JIESHOU = 2;
    private static int HUIFU = 3;
    private String projectLeaderId;
    private String acceptanceId;
    private LinearLayout ll_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_rectification_detail);
        setBaseTitle("通知详情");
        // fetchIntent must run before getData, because the request needs the notice id and token.
        // bindViews must also run first, because the reply callback writes straight into the bound
        // views.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, NoticeReplyActivity.class);
        intent.putExtra("rectification_type", rectification.rectification_type);
        intent.putExtra("individual_acceptan_task_id", rectification.individual_acceptan_task_id);
        intent.putExtra("individual_acceptan_rectification_id", rectification.individual_acceptan_rectification_id);
        intent.putExtra("rectification", rectification);
        // Checked in the same order as the label choice in parseData, so the request code matches
        // the label the user saw. For example, if the viewer is both the issuer and the
        // responsible user on a type "1" notice, the first branch wins and XIAOXIANG is used, not
        // JIESHOU. If no branch matches, nothing is started.
        if (createUserId != null && createUserId.equals(localUserId) && !rectification.rectification_type.equals("4")) {
            startActivityForResult(intent, XIAOXIANG);
        } else if (rectification.user_id.equals(localUserId) && rectification.rectification_type.equals("1")) {
            startActivityForResult(intent, JIESHOU);
        } else if (rectification.user_id.equals(localUserId) && rectification.rectification_type.equals("2")) {
            startActivityForResult(intent, HUIFU);
        } else if (rectification.user_id.equals(localUserId) && createUserId.equals(localUserId) && rectification.rectification_type.equals("3")) {
            startActivityForResult(intent, XIAOXIANG);
        }

    }

    @Override
    public void onRight2Click() {
        super.onRight2Click();
        Intent intent = new Intent(context, ReportFromActivity.class);
        // Only the rectification id is sent. ReportFromActivity therefore takes its
        // per-rectification endpoint branch instead of the project-record one.
        intent.putExtra("individual_acceptan_rectification_id", individual_acceptan_rectification_id);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed replies leave the shown data untouched and set no result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == XIAOXIANG) {
                getData();
            } else if (requestCode == JIESHOU) {
                getData();
            } else if (requestCode == HUIFU) {
                getData();
            }
            // Hands RESULT_OK back to whoever opened this screen, with the original launching
            // intent as the data.
            Intent intent2 = getIntent();
            setResult(Activity.RESULT_OK, intent2);
        }
    }

    private void initData() {
    }

    private void bindListener() {

    }

    private void getData() {
        // The id is appended as a path segment, giving ConstantUtils.RectificationById + "/" + id.
        String url = ConstantUtils.RectificationById + "/" + individual_acceptan_rectification_id;
        RequestParams params = new RequestParams();
        // The stored token goes in raw as the Authorization header. If no token was saved, this is
        // the null default from SpUtils.
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // loadStart is paired with exactly one of loadSuccess or loadNonet in the callbacks. Error
        // codes call loadNoData after loadSuccess.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("RectificationById", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // errcode is compared as the string "200". msg carries the payload as JSON
                    // text, which JsonUtils.ToGson maps onto RectificationById.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        RectificationById mData = JsonUtils.ToGson(msg, RectificationById.class);
                        // A reply with no rectification changes nothing on screen; loading has
                        // already been marked successful.
                        if (mData.rectification != null) {
                            rectification = mData.rectification;
                            parseData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP failure switches the page to its no-network state.
                loadNonet();
                Log.i("noticeDetail", s.toString());
            }
        });
    }

    private void parseData() {
        // One BitmapUtils serves the whole parse. Its default loading and failure images are set
        // again before each display call: headicon for the avatar, load_filed for signatures. The
        // room line joins project, unit, floor and room code with no separators, so "Tower", "U2",
        // "F3" and "301" show as "TowerU2F3301".
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        //填充项目名称
        tv_project_name.setText(rectification.project_group_name);
        //填充房间编号
        tv_room_num.setText(rectification.project_name + rectification.unit_name + rectification.floor_name + rectification.room_code);
        //填充发起日期
        tv_data.setText(TimeTools.parseTime(rectification.insert_time, TimeTools.BAR_YMD_HM));
        //填充施工方
        tv_construction_name.setText(rectification.unitName);
        //填充责任人
        tv_zerenren_name.setText(rectification.user_name);
        //填充责任人头像
        bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
        bitmapUtils.display(civ_zerenren_head, rectification.user_pic);
        //填充整改期限
        tv_zhenggaiqixian.setText(TimeTools.parseTime(rectification.rectification_time, TimeTools.BAR_YMD_HM));
        //填充整改原因
        tv_reason.setText(rectification.quality_comment);
        //填充整改复查
        tv_review.setText(rectification.measures);

        // Each sign fills the block for its sign_type, and unknown types are skipped. If two signs
        // share a type, the later one overwrites the earlier. Signer ids are not cleared first, so
        // after a refetch an id from an earlier reply stays if its sign is now absent.
        for (int i = 0; i < rectification.signs.size(); i++) {
            //1 xiaoxiang
            if (rectification.signs.get(i).sign_type.equals("1")) {
                bitmapUtils.configDefaultLoadingImage(R.drawable.load_filed);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_filed);
                bitmapUtils.display(iv_issuer, rectification.signs.get(i).signature);
                tv_issuer.setText(rectification.signs.get(i).user_name);
                tv_issuer_unit_name.setText(rectification.signs.get(i).unit_name);
                tv_issuer_time.setText(TimeTools.parseTime(rectification.signs.get(i).insert_time, TimeTools.BAR_YMD_HM));
                // Read later in this method and in onRight1Click to decide whether the viewer is
                // the issuer.
                createUserId = rectification.signs.get(i).user_id;
            } else if (rectification.signs.get(i).sign_type.equals("2")) { //2接收人
                bitmapUtils.configDefaultLoadingImage(R.drawable.load_filed);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_filed);
                bitmapUtils.display(iv_recipient, rectification.signs.get(i).signature);
                tv_recipient.setText(rectification.signs.get(i).user_name);
                tv_recipient_unit_name.setText(rectification.signs.get(i).unit_name);
                tv_recipient_time.setText(TimeTools.parseTime(rectification.signs.get(i).insert_time, TimeTools.BAR_YMD_HM));
                receiveUserId = rectification.signs.get(i).user_id;
                // The recipient, project-leader and acceptance blocks are shown only when a
                // matching sign exists. The issuer block's visibility is never changed here.
                ll_recipient.setVisibility(View.VISIBLE);
            } else if (rectification.signs.get(i).sign_type.equals("3")) { //3 项目负责人
                tv_problem_result.setText(rectification.results_comment);
                bitmapUtils.configDefaultLoadingImage(R.drawable.load_filed);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_filed);
                bitmapUtils.display(iv_project_Leader, rectification.signs.get(i).signature);
                tv_project_Leader.setText(rectification.signs.get(i).user_name);
                tv_project_Leader_unit_name.setText(rectification.signs.get(i).unit_name);
                tv_project_Leader_time.setText(TimeTools.parseTime(rectification.signs.get(i).insert_time, TimeTools.BAR_YMD_HM));
                projectLeaderId = rectification.signs.get(i).user_id;
                ll_project_Leader.setVisibility(View.VISIBLE);
            } else if (rectification.signs.get(i).sign_type.equals("4")) { //4 验收
                tv_conclusion.setText(rectification.rectification_comment);
                bitmapUtils.configDefaultLoadingImage(R.drawable.load_filed);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_filed);
                bitmapUtils.display(iv_acceptance, rectification.signs.get(i).signature);
                tv_acceptance.setText(rectification.signs.get(i).user_name);
                tv_acceptance_unit_name.setText(rectification.signs.get(i).unit_name);
                tv_acceptance_time.setText(TimeTools.parseTime(rectification.signs.get(i).insert_time, TimeTools.BAR_YMD_HM));
                acceptanceId = rectification.signs.get(i).user_id;
                ll_acceptance.setVisibility(View.VISIBLE);
            }

        }
        // The issuer gets the first label on any notice not of type "4". Otherwise the responsible
        // user (rectification.user_id) gets the second label on type "1" or the third on type "2".
        // For example, a type "2" notice viewed by its responsible user, who is not the issuer,
        // shows the third label.
        if (createUserId != null && createUserId.equals(localUserId) && !rectification.rectification_type.equals("4")) {
            setRight1Text("销项");
        } else if (rectification.user_id.equals(localUserId) && rectification.rectification_type.equals("1")) {
            setRight1Text("接收");
        } else if (rectification.user_id.equals(localUserId) && rectification.rectification_type.equals("2")) {
            setRight1Text("回复");
        } else {
            // Everyone else gets an empty label. onRight1Click finds no matching branch for them
            // either.
            setRight1Text("");
        }
        // The report button text is set only for type "4". For other types it is left as it
        // already was.
        if (rectification.rectification_type.equals("4")) {
            setRight2Text("报表");
        }
    }

    private void fetchIntent() {
        individual_acceptan_rectification_id = getIntent().getStringExtra("individual_acceptan_rectification_id");
        // Both values come from SpUtils with a null default. A null localUserId makes every equals
        // test against it false, so no action label is offered.
        token = SpUtils.getInstance(context).get("token", null);
        localUserId = SpUtils.getInstance(context).get("user_id", null);
    }

    private void bindViews() {
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_room_num = (TextView) findViewById(R.id.tv_room_num);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_construction_name = (TextView) findViewById(R.id.tv_construction_name);
        tv_add_zerenren = (TextView) findViewById(R.id.tv_add_zerenren);
        ll_zerenren = (LinearLayout) findViewById(R.id.ll_zerenren);
        civ_zerenren_head = (CircleImageView) findViewById(R.id.civ_zerenren_head);
        tv_zerenren_name = (TextView) findViewById(R.id.tv_zerenren_name);
        tv_zhenggaiqixian = (TextView) findViewById(R.id.tv_zhenggaiqixian);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_review = (TextView) findViewById(R.id.tv_review);
        tv_issuer = (TextView) findViewById(R.id.tv_issuer);
        iv_issuer = (ImageView) findViewById(R.id.iv_issuer);
        tv_issuer_unit_name = (TextView) findViewById(R.id.tv_issuer_unit_name);
        tv_issuer_time = (TextView) findViewById(R.id.tv_issuer_time);
        ll_recipient = (LinearLayout) findViewById(R.id.ll_recipient);
        tv_recipient = (TextView) findViewById(R.id.tv_recipient);
        iv_recipient = (ImageView) findViewById(R.id.iv_recipient);
        tv_recipient_unit_name = (TextView) findViewById(R.id.tv_recipient_unit_name);
        tv_recipient_time = (TextView) findViewById(R.id.tv_recipient_time);
        ll_project_Leader = (LinearLayout) findViewById(R.id.ll_project_Leader);
        tv_problem_result = (TextView) findViewById(R.id.tv_problem_result);
        tv_project_Leader = (TextView) findViewById(R.id.tv_project_Leader);
        iv_project_Leader = (ImageView) findViewById(R.id.iv_project_Leader);
        tv_project_Leader_unit_name = (TextView) findViewById(R.id.tv_project_Leader_unit_name);
        tv_project_Leader_time = (TextView) findViewById(R.id.tv_project_Leader_time);
        ll_acceptance = (LinearLayout) findViewById(R.id.ll_acceptance);
        tv_conclusion = (TextView) findViewById(R.id.tv_conclusion);
        tv_acceptance = (TextView) findViewById(R.id.tv_acceptance);
        iv_acceptance = (ImageView) findViewById(R.id.iv_acceptance);
        tv_acceptance_unit_name = (TextView) findViewById(R.id.tv_acceptance_unit_name);
        tv_acceptance_time = (TextView) findViewById(R.id.tv_acceptance_time);
    }
}
