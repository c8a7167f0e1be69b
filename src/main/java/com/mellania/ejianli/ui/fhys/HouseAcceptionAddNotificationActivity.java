/*
 * Builds and sends a rectification notice for one house acceptance room. The caller passes the
 * task, room and predecessor-task ids in the intent, and the token and project group come from
 * SpUtils. The user picks a contractor, and only after that a responsible person from that
 * contractor's team. The user then sets a deadline in a bottom popup picker, types the problem
 * description and the corrective measures, and draws a signature. Each pick comes back through
 * onActivityResult or a callback into fields that sendNotice checks and posts as a multipart POST.
 * When errcode is "200" the screen finishes with RESULT_OK.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetAllPackageUnits;
import com.mellania.ejianli.bean.GetIndividualTeam;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.CallBackValue;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseAcceptionAddNotificationActivity extends BaseActivity {
    /**
     * Ids read from the launching intent in fetchIntent and added to the request body without any
     * check.
     */
    private String individual_acceptan_task_id;
    private String house_delivery_room_id;
    private String individual_acceptan_pred_task_id;
    /**
     * Value of the Authorization header for the upload, read from SpUtils in initData.
     */
    private String token;
    private TextView tv_project_name;
    private TextView tv_room_num;
    private TextView tv_data;
    private TextView tv_construction_name;
    private TextView tv_add_zerenren;
    private CircleImageView civ_zerenren_head;
    private TextView tv_zerenren_name;
    private TextView tv_zhenggaiqixian;
    private EditText et_reason;
    private EditText et_review;
    private ImageView iv_issuer;
    private TextView tv_issuer_unit_name;
    private LinearLayout ll_zerenren;
    private String project_group_id;
    private String room_num;
    private String project_group_name;
    /**
     * Set from the unit chosen in NoticeConstructionActivity; it must be present before the
     * responsible person list can open and before a notice is sent.
     */
    private String contractor_id;
    /**
     * Id of the chosen responsible person, filled from the ZERENREN result; sendNotice rejects the
     * form while it is null.
     */
    private String individual_acceptan_team_id;
    /**
     * Request codes that onActivityResult uses to tell which picker returned.
     */
    private final int ZERENREN = 1;     //选择整改负责人的requestcode
    private final int SHIGONGFANG = 2;  //施工方的requestcode
    private final int QIANMING = 3;     //图片的requestcode
    /**
     * Last value reported by the time picker; as a field it keeps its value between openings of
     * the popup until cleared.
     */
    private String newTime;
    /**
     * Deadline in the form produced by TimeTools.createTime, which is the value sent; the text
     * view shows only the first 11 characters of newTime.
     */
    private String rectification_time;
    private String quality_comment;     //质量问题描述及原因
    private String measures;            //改正措施及要求
    /**
     * Local file path of the drawn signature, set by the getSign callback or by the QIANMING
     * result, and uploaded as the file part.
     */
    private String path;
    /**
     * Root layout used as the anchor view for the time picker popup.
     */
    private LinearLayout ll_content;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_house_acception_add_notification);
        // Order matters: room_num must be read from the intent before initData displays it, and
        // views must be bound before listeners are attached or text is set.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The right title button, labelled 发送 in initData, runs validation and the upload.
        sendNotice();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_construction_name:
                // Passes the project group so the contractor list is scoped to it; the chosen unit
                // comes back under SHIGONGFANG.
                Intent intent = new Intent(context, NoticeConstructionActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                startActivityForResult(intent, SHIGONGFANG);
                break;
            // The add label and the whole responsible person row open the same picker.
            case R.id.tv_add_zerenren:
                chooseZeRenren();
                break;
            case R.id.ll_zerenren:
                chooseZeRenren();
                break;
            case R.id.tv_zhenggaiqixian:
                showTimePicker();
                break;
            case R.id.iv_issuer:
                // The signature can arrive here as a Message whose obj is the file path, or later
                // through onActivityResult with QIANMING; both paths set path and show the image
                // from a file URI.
                Util.getSign(HouseAcceptionAddNotificationActivity.this, QIANMING, new CallBackValue() {
                    @Override
                    public void SendMessageValue(Object strValue) {
                        if (strValue instanceof Message) {
                            path = (String) ((Message) strValue).obj;
                            ImageLoader.getInstance().displayImage("file://" + path, iv_issuer);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void chooseZeRenren() {
        // The team list is requested per contractor unit, so without a contractor the picker does
        // not open and a toast asks for one.
        if (contractor_id != null) {
            Intent llzerenren = new Intent(context, GetIndividualTeamActivity.class);
            llzerenren.putExtra("project_group_id", project_group_id);
            llzerenren.putExtra("unit_id", contractor_id);
            startActivityForResult(llzerenren, ZERENREN);
        } else {
            ToastUtils.shortgmsg(context, "施工方公司不能为空");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves all earlier selections as they were.
        if (resultCode == Activity.RESULT_OK) {
            //整改负责人
            if (requestCode == ZERENREN) {
                GetIndividualTeam.IndividualAcceptanTeamBean individualAcceptanTeamBean = (GetIndividualTeam.IndividualAcceptanTeamBean) data.getSerializableExtra("user");
                // A new BitmapUtils is made for each result, with the default head icon shown
                // while the avatar loads and if it fails.
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
                bitmapUtils.display(civ_zerenren_head, individualAcceptanTeamBean.user_pic);
                tv_zerenren_name.setText(individualAcceptanTeamBean.userName);
                individual_acceptan_team_id = individualAcceptanTeamBean.individual_acceptan_team_id;
                Log.i("id", "" + individual_acceptan_team_id);
                //施工方
            } else if (requestCode == SHIGONGFANG) {
                GetAllPackageUnits.Unit unit = (GetAllPackageUnits.Unit) data.getSerializableExtra("unit");
                contractor_id = unit.unit_id;
                tv_construction_name.setText(unit.name);
            } else if (requestCode == QIANMING) {
                // Reads the path extra that HouseAcceptionAutographActivity puts in its result
                // intent.
                path = data.getStringExtra("path");
                ImageLoader.getInstance().displayImage("file://" + path, iv_issuer);
            }
        }
    }

    /**
     * 发送通知
     */
    private void sendNotice() {
        Log.i("params", project_group_id + "--" + individual_acceptan_task_id + "--" + house_delivery_room_id + "--" + contractor_id + "--" + individual_acceptan_team_id + rectification_time + "--" + quality_comment + "--" + measures + "--" + individual_acceptan_pred_task_id + "--" + path);
        String url = ConstantUtils.getIndividualRectification;
        // Fields are checked in a fixed order: contractor, responsible person, deadline,
        // description, measures, signature. The first missing one shows its toast and returns
        // before the progress dialog or the request is created.
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("project_group_id", project_group_id);
        params.addBodyParameter("individual_acceptan_task_id", individual_acceptan_task_id);
        params.addBodyParameter("house_delivery_room_id", house_delivery_room_id);
        if (contractor_id != null) {
            params.addBodyParameter("contractor_id", contractor_id);
        } else {
            ToastUtils.shortgmsg(context, "施工方不能为空");
            return;
        }
        if (individual_acceptan_team_id != null) {
            params.addBodyParameter("individual_acceptan_team_id", individual_acceptan_team_id);
        } else {
            ToastUtils.shortgmsg(context, "整改负责人不能为空");
            return;
        }
        if (rectification_time != null) {
            params.addBodyParameter("rectification_time", rectification_time);
        } else {
            ToastUtils.shortgmsg(context, "整改期限不能为空");
            return;
        }
        // Text is trimmed before the check, so input of only spaces counts as empty; the trimmed
        // text is what gets sent.
        if (!StringUtil.isNullOrEmpty(et_reason.getText().toString().trim())) {
            params.addBodyParameter("quality_comment", et_reason.getText().toString().trim());
        } else {
            ToastUtils.shortgmsg(context, "质量问题描述及原因不能为空");
            return;
        }
        if (!StringUtil.isNullOrEmpty(et_review.getText().toString().trim())) {
            params.addBodyParameter("measures", et_review.getText().toString().trim());
        } else {
            ToastUtils.shortgmsg(context, "改正措施及要求不能为空");
            return;
        }
        params.addBodyParameter("individual_acceptan_pred_task_id", individual_acceptan_pred_task_id);
        if (path != null) {
            // Adding a File makes the body multipart, with the signature image as the part named
            // file.
            params.addBodyParameter("file", new File(path));
        } else {
            ToastUtils.shortgmsg(context, "签名不能为空");
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        // The progress dialog is dismissed in both the success and the failure callback, before
        // the response is parsed.
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("msg", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // errcode is compared as a string, so the server must return it as "200". Any
                    // other value shows a failure toast and keeps the screen open so the user can
                    // send again.
                    if (object.getString("errcode").equals("200")) {
                        ToastUtils.imgmsg(context, "上传成功", true);
                        // Returns the launching intent unchanged with RESULT_OK so the caller can
                        // tell a notice was sent.
                        Intent intent = getIntent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, "上传失败", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.imgmsg(context, "上传失败,请检查网络", false);
            }
        });
    }

    /**
     * 展示时间选择窗口
     */
    private void showTimePicker() {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

        // Each change in the picker overwrites newTime; nothing is committed until submit.
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                newTime = time;
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting without touching the picker falls back to the current time, so
                // confirming at once sets now as the deadline.
                if (newTime != null) {
                    rectification_time = TimeTools.createTime(newTime);
                    tv_zhenggaiqixian.setText(newTime.substring(0, 11));
                } else {
                    newTime = TimeTools.getCurTime();
                    rectification_time = TimeTools.createTime(newTime);
                    tv_zhenggaiqixian.setText(newTime.substring(0, 11));
                }
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        // Clear resets both the raw and the formatted deadline, so sendNotice will reject the form
        // again.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newTime = null;
                rectification_time = null;
                tv_zhenggaiqixian.setText("");
                pw_timepicker.dismiss();
            }
        });
        // Dims the screen while the popup is open; the dismiss listener below restores full alpha
        // however the popup is closed.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // or the back key dismiss the popup.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);

        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(HouseAcceptionAddNotificationActivity.this, 1.0f);
            }
        });
    }

    private void initData() {
        // The token and project group are stored values, not intent extras; project_group_id goes
        // to both pickers and into the request body.
        token = SpUtils.getInstance(context).get("token", null);
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        project_group_name = SpUtils.getInstance(context).get("project_group_name", "");
        setBaseTitle("新建通知");
        setRight1Text("发送");
        if (project_group_name != null) {
            tv_project_name.setText(project_group_name);
        }
        if (room_num != null) {
            tv_room_num.setText(room_num);
        }
        // The date field shows today in TimeTools.BAR_YMD format; sendNotice does not read it.
        tv_data.setText(TimeTools.getCurTime(TimeTools.BAR_YMD));
    }

    private void bindListener() {
        tv_zhenggaiqixian.setOnClickListener(this);
        tv_construction_name.setOnClickListener(this);
        tv_add_zerenren.setOnClickListener(this);
        ll_zerenren.setOnClickListener(this);
        iv_issuer.setOnClickListener(this);
    }

    private void bindViews() {
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_room_num = (TextView) findViewById(R.id.tv_room_num);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_construction_name = (TextView) findViewById(R.id.tv_construction_name);
        tv_add_zerenren = (TextView) findViewById(R.id.tv_add_zerenren);
        civ_zerenren_head = (CircleImageView) findViewById(R.id.civ_zerenren_head);
        tv_zerenren_name = (TextView) findViewById(R.id.tv_zerenren_name);
        tv_zhenggaiqixian = (TextView) findViewById(R.id.tv_zhenggaiqixian);
        et_reason = (EditText) findViewById(R.id.et_reason);
        et_review = (EditText) findViewById(R.id.et_review);
        iv_issuer = (ImageView) findViewById(R.id.iv_issuer);
        tv_issuer_unit_name = (TextView) findViewById(R.id.tv_issuer_unit_name);
        ll_zerenren = (LinearLayout) findViewById(R.id.ll_zerenren);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        individual_acceptan_task_id = intent.getStringExtra("individual_acceptan_task_id");
        house_delivery_room_id = intent.getStringExtra("house_delivery_room_id");
        individual_acceptan_pred_task_id = intent.getStringExtra("individual_acceptan_pred_task_id");
        // room_num is only displayed and never sent.
        room_num = intent.getStringExtra("room_num");
    }
}
