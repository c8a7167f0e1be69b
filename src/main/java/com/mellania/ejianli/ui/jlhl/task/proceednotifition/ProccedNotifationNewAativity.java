/*
 * A form screen for creating a notice and submitting it. fetchIntent reads the task context from
 * the launching Intent and from shared preferences, and the views then collect a title, content,
 * trade, urgency, deadline, recipients, photos and a signature. Child screens return their results
 * through onActivityResult, which fills the shared fields that addInform reads when it builds one
 * multipart upload. A drawing and its marks, taken from Intent extras, are drawn as a thumbnail;
 * onNewIntent redraws it from the new extras. When informType is 1, a successful upload is
 * followed by a second request from addFuJianTask, which finishes every activity registered in
 * ActivityCollector.
 */
package com.mellania.ejianli.ui.jlhl.task.proceednotifition;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.bean.MeasureArea;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.DrawListActivity;
import com.mellania.ejianli.ui.InformCommonNewActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建通知
 */
public class ProccedNotifationNewAativity extends BaseActivity {
    /**
     * Created with the activity on the main thread; addPictureImageView posts through it so the
     * scroll to the right end runs after the new thumbnail has been laid out.
     */
    private Handler handler = new Handler();
    /**
     * Comma-separated ids returned by the person picker. Submit is refused while this is empty,
     * and both id strings are handed back to the picker each time it opens.
     */
    private String sendToPersonIds = "";
    private String copyToPersonIds = "";
    /**
     * Comma-separated display names from the picker; onActivityResult splits them on commas into
     * one list row per name.
     */
    private String sendToPersonNames = "";
    private String copyToPersonNames = "";
    private TextView tv_start_time;
    /**
     * Request code for the photo picker, whose chosen paths come back under the "picker_result"
     * extra.
     */
    private static final int TO_PICK_PHOTO = 0x01; // 去选择图片
    /**
     * startTime holds the value confirmed in the time picker and becomes null when cleared;
     * picPath is the local signature image path, and submit is blocked while it is empty.
     */
    private String startTime,picPath = "";
    private final int NEW_SUCCESS = 1;
    /**
     * One File per thumbnail, kept in the same order as the children of llInformImgList and the
     * entries of upLoadFilePathList; each thumbnail's view tag is its index here.
     */
    private List<File> pictureFileList = new ArrayList<>();
    private EditText et_inform_content;
    private EditText et_inform_position;
    private EditText et_inform_title;
    private HorizontalScrollView hsv_img_list;
    private HorizontalScrollView hsvTemplate;
    private ImageView ivInformAddImg;
    private Button btSubmit;
    private LinearLayout llInformImgList;
    private LinearLayout ll_new_notice;
    private LinearLayout ll_important_level,ll_pause_time,ll_inform_zhuanye;
    private ImageView iv_add_template;
    private ImageView iv_add_copy_to;
    private ImageView iv_add_send_to;

    private TextView tv_management;
    private ListView lv_copy_to;
    private ListView lv_send_to;
    private ImageView iv_is_up_fujian,iv_pdf,iv_sign,iv_sign_icon;
    private TextView tv_pdf_name;
    private LinearLayout ll_pdf;
    private RelativeLayout rl_suolue;
    /**
     * 用户级别
     */
    private String type;

    /**
     * Measurement area ids from the launching Intent, sent only by addFuJianTask as the areas of
     * the re-check task.
     */
    private List<String> areaIds;
    private String unit_name;
    private TextView tv_unit_name;
    /**
     * Only the one task id that matches informType is read in fetchIntent; the others stay null
     * and are never sent.
     */
    private String com_acceptance_task_id;
    private String actual_measure_task_id;
    private String house_delivery_task_id;
    private String process_task_id ;
    private String project_task_id ;
    private String projectGroupId;
    private String token;
    private String expect_finish_time;
    /**
     * 0 is a plain notice. Values 1 to 4 pick which task id goes with the upload, and any value
     * above 0 shows the deadline row and makes a deadline required.
     */
    private int informType = 0;
    private TextView tvImportantH, tvImportantM, tvImportantL;
    //任务紧急程度
    private int importantType = 3;
    //工种类别
    private int zhuanyeType = 1;
    /**
     * Request codes that onActivityResult uses to tell the person pickers, the photo mark editor
     * and the signature screen apart.
     */
    private static final int TO_SEND_PERSON = 3;
    private static final int TO_COPY_PERSON = 4;
    private static final int TO_MARK_PIC = 5;
    private TextView tv_inform_content_tag;
    private static final int TO_SIGN = 6;
    /**
     * Paths sent in the "file" part. Entries are added together with pictureFileList so that one
     * index can remove both.
     */
    private List<String> upLoadFilePathList = new ArrayList<>();
    /**
     * Pending time from the picker, copied into startTime only when the user confirms.
     */
    private String newTime;
    private String measure_task_name = "";
    private String measure_code_name = "";
    /**
     * Numbered lines describing the selected measurement areas, built in fetchIntent and placed in
     * the content when informType is 1.
     */
    private StringBuffer sbSelectArea = new StringBuffer("");
    private List<MeasureArea> selectArea;
    /**
     * Replaced by getPdfData from the current Intent, so it can become null when no marks extra is
     * present.
     */
    private List<GetMarks.Mark> marks = new ArrayList<>();
    private String url_path;
    private String file_id, file_type;
    private String pdf_name = null;
    /**
     * Created on the first submit and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fetchIntent must run before layout and initDatas, because those use informType,
        // unit_name, type and the area text it fills.
        fetchIntent();
        setViewTitleAndLoad(R.layout.inform_common);
        ButterKnife.bind(this);
        // Views are looked up only after setViewTitleAndLoad has inflated the layout; initDatas
        // and bindListeners then depend on these references.
        bindViews();
        initDatas();
        bindListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored Intent makes getPdfData read the new extras instead of the ones
        // from first launch.
        setIntent(intent);
        // The old mark dots are removed first; otherwise dots from the previous drawing would stay
        // under the new ones.
        rl_suolue.removeAllViews();
        getPdfData();

    }


    @Override
    protected void onDestroy() {
        // Stopping the queue keeps pending upload callbacks from touching this screen after it is
        // destroyed.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    private void initDatas() {
        // Registering here lets ActivityCollector.finishAll in addFuJianTask close this screen
        // along with the others.
        ActivityCollector.addActivity(this);
        ((TextView) ll_inform_zhuanye.getChildAt(1)).setTextColor(getResources().getColor(R.color.bg_green));
        setBaseTitle("新建通知");
        tv_unit_name.setText(unit_name);
        // The stored user level is parsed as a number; level 3 gets the engineer signature label,
        // and every other level gets the project lead label.
        if (Integer.parseInt(type) == 3) {
            tv_management.setText("工程师（签名）:");

        } else {
            tv_management.setText("项目负责人（签名）:");
        }

        // The deadline row is shown only for task-linked notices (informType above 0), and submit
        // checks this same visibility.
        if (informType > 0) {
            ll_pause_time.setVisibility(View.VISIBLE);
        } else {
            ll_pause_time.setVisibility(View.GONE);
        }
        // For a measurement re-check the title is preset, and the content is built from the code
        // name, the task name and the area lines from fetchIntent.
        if (informType == 1) {
            et_inform_title.setText("实测实量不合格点整改通知");

            et_inform_content.setText(measure_code_name + "—" + measure_task_name + "\n需要整改重新测量的测量区是：" + "\n" + sbSelectArea.toString());
        }

        // The right title button opens the drawing list. getPdfData then draws any drawing already
        // carried by the launch Intent.
        setRight1Text("挂接图纸");
        getPdfData();

    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent=new Intent(context, DrawListActivity.class);
        intent.putExtra("pageType", 1);
        intent.putExtra("file_type", "1");
        intent.putExtra("assign_guajie", true);
        intent.putExtra("from_measure",false);
        intent.putExtra("module_type","2");
        intent.putExtra("from_activity", "1");
        startActivity(intent);
    }




    /**
     * 获取上个页面的信息
     */
    private void fetchIntent() {
        // Project group and token come from shared preferences; the task context comes from the
        // Intent, with informType defaulting to 0 when absent.
        Intent intent = getIntent();
        projectGroupId = SpUtils.getInstance(context).getString("project_group_id", "");
        token = SpUtils.getInstance(context).getString("token", "");
        informType = intent.getIntExtra("informType", 0);

        // Only the id extra that belongs to the current informType is read.
        if (informType == 2) {
            house_delivery_task_id = intent.getStringExtra("house_delivery_task_id");
        } else if (informType == 3) {
            com_acceptance_task_id = intent.getStringExtra("com_acceptance_task_id");
        } else if (informType == 1) {
            actual_measure_task_id = intent.getStringExtra("actual_measure_task_id");
        } else if (informType == 4) {
            process_task_id = intent.getStringExtra("process_task_id");
        }

        unit_name = SpUtils.getInstance(context).get("unit_name", "");
        type = SpUtils.getInstance(context).get("userlevel", "");
        measure_task_name = intent.getStringExtra("measure_task_name");
        measure_code_name = intent.getStringExtra("measure_code_name");
        // Unchecked casts of serializable extras; each is null when the extra is missing.
        areaIds = (List<String>) intent.getSerializableExtra("areaIds");
        selectArea = (List<MeasureArea>) intent.getSerializableExtra("selectArea");
        // Each area becomes one numbered line, with the room code added only when it is present.
        // For example, area 1 with unit U1, floor F2, room R5 and area X gives "1—U1—F2—R5—X\n",
        // and without a room code it gives "1—U1—F2—X\n".
        if (EmptyUtils.isNotEmpty(selectArea)) {
            for (int i = 0; i < selectArea.size(); i++) {
                sbSelectArea.append((i + 1) + "—" + selectArea.get(i).unit_name + "—" + selectArea.get(i).floor_name);
                if (EmptyUtils.isNotEmpty(selectArea.get(i).room_code)) {
                    sbSelectArea.append("—" + selectArea.get(i).room_code + "—" + selectArea.get(i).area_name + "\n");
                } else {
                    sbSelectArea.append("—" + selectArea.get(i).area_name + "\n");
                }

                Log.e("TAG", "整改通知append=" + sbSelectArea.toString());
            }
            Log.e("TAG", "整改通知测量区=" + selectArea.toString());
        }

    }

    private void getPdfData() {
        Intent intent = getIntent();
        // Name, url, marks, id and type are all read again from whichever Intent is current, so a
        // later Intent replaces every one of them together.
        marks = (List<GetMarks.Mark>) intent.getSerializableExtra("marks");
        UtilLog.e("tag","marks:"+JsonUtils.toJSonStr(marks));
        pdf_name = intent.getStringExtra("pdf_name");
        url_path = intent.getStringExtra("url_path");
        // file_id and file_type are replaced together with the name, url and marks, so they
        // always belong to the same drawing.
        file_id = intent.getStringExtra("file_id");
        file_type = intent.getStringExtra("file_type");
        // With no pdf_name the thumbnail views are left as they were. With a name, the drawing row
        // is shown and one dot is placed per mark.
        if (pdf_name != null) {
            tv_pdf_name.setText("" + pdf_name);
            rl_suolue.setVisibility(View.VISIBLE);
            ll_pdf.setVisibility(View.VISIBLE);
            if (marks != null && marks.size() > 0) {
                for (int i = 0; i < marks.size(); i++) {
                    tuzhibiaozhu(marks.get(i));
                }

            }

        }
    }


    private void bindViews() {
        tvImportantH = (TextView) findViewById(R.id.tv_important_h);
        tvImportantM = (TextView) findViewById(R.id.tv_important_m);
        tvImportantL = (TextView) findViewById(R.id.tv_important_l);
        ll_new_notice = (LinearLayout) findViewById(R.id.ll_new_notice);
        ll_pause_time = (LinearLayout) findViewById(R.id.ll_pause_time);
        iv_is_up_fujian = (ImageView) findViewById(R.id.iv_is_up_fujian);
        btSubmit = (Button) findViewById(R.id.bt_submit);
        et_inform_title = (EditText) findViewById(R.id.et_inform_title);
        tv_inform_content_tag = (TextView) findViewById(R.id.tv_inform_content_tag);
        et_inform_content = (EditText) findViewById(R.id.et_inform_content);
        ll_important_level = (LinearLayout) findViewById(R.id.ll_important_level_zongjian_new_inform);//紧急程度
        ivInformAddImg = (ImageView) findViewById(R.id.iv_inform_add_img);
        hsv_img_list = (HorizontalScrollView) findViewById(R.id.hsv_img_list);//存放图片的滚动条 有个linearlayout
        llInformImgList = (LinearLayout) findViewById(R.id.ll_inform_img_list);//图片的布局控件的父容器
        ll_inform_zhuanye = (LinearLayout) findViewById(R.id.ll_inform_zhuanye_zongjian_new_inform);
        hsvTemplate = (HorizontalScrollView) findViewById(R.id.hsv_template_zongjian_new_inform);
        iv_add_template = (ImageView) findViewById(R.id.iv_add_template_zongjian_new_inform);
        iv_add_copy_to = (ImageView) findViewById(R.id.iv_add_copy_to_person_zongjian_new_inform);
        iv_add_send_to = (ImageView) findViewById(R.id.iv_add_send_to_person_zongjian_new_inform);
        lv_copy_to = (ListView) findViewById(R.id.lv_copy_to_zongjian_new_inform);
        lv_send_to = (ListView) findViewById(R.id.lv_send_zongjian_new_inform);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);//签名
        iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);//选择开始时间
        et_inform_position = (EditText) findViewById(R.id.et_inform_position);
        tv_management = (TextView) findViewById(R.id.tv_management);//管理员 签名
        ll_pdf = (LinearLayout) findViewById(R.id.ll_pdf);
        iv_pdf = (ImageView) findViewById(R.id.iv_pdf);
        tv_pdf_name = (TextView) findViewById(R.id.tv_pdf_name);
        rl_suolue = (RelativeLayout) findViewById(R.id.rl_suolue);

    }

    /**
     * 展示时间选择器
     */
    private void showTimePicker() {

        // A bottom popup filled with the time picker layout. Its three buttons confirm, cancel or
        // clear the deadline.
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        // newTime starts from the picker's initial time, so confirming without scrolling still
        // records a value.
        newTime = TimeTools.createTime(tpv_base.getTime());
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                newTime = TimeTools.createTime(time);

            }
        });
        // 确定时间
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm shows the date in the TimeTools.ZI_YMD format and keeps the full value
                // in startTime, which is what gets uploaded.
                if (newTime != null) {
                    tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                    startTime = newTime;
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
        tv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing nulls startTime, so a visible deadline row will block submit again
                // until a new time is chosen.
                tv_start_time.setText("");
                startTime = null;
                pw_timepicker.dismiss();
            }
        });
        // The screen is dimmed while the popup is open; the dismiss listener below restores full
        // alpha, whichever way the popup closes.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // focusable popup.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Anchored to the currently focused view only to get a window token; it is placed at the
        // bottom, centred horizontally.
        pw_timepicker.showAtLocation(getCurrentFocus(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(ProccedNotifationNewAativity.this, 1f);
            }
        });

    }

    /**
     * 重置全部紧急程度的背景色
     */
    public void setBackGroudColor() {
        // All three urgency buttons are reset to gray so that only the one tapped afterwards is
        // colored.
        tvImportantH.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        tvImportantM.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        tvImportantL.setBackgroundColor(getResources().getColor(R.color.bg_gray));
    }

    /**
     * 设置紧急程度
     */
    private void setImportant() {
        // Tapping a button maps high, medium and low to importantType 3, 2 and 1, which is sent as
        // "level". High is the initial value.
        tvImportantH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importantType = 3;
                setBackGroudColor();
                tvImportantH.setBackgroundColor(getResources().getColor(R.color.bg_red));
            }
        });
        tvImportantM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importantType = 2;
                setBackGroudColor();
                tvImportantM.setBackgroundColor(getResources().getColor(R.color.bg_orange));
            }
        });
        tvImportantL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importantType = 1;
                setBackGroudColor();
                tvImportantL.setBackgroundColor(getResources().getColor(R.color.bg_green));
            }
        });
    }


    private void bindListeners() {
        // These four views go to this activity's onClick switch; the other controls get their own
        // listeners below.
        rl_suolue.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        iv_sign.setOnClickListener(this);
        ivInformAddImg.setOnClickListener(this);
        //工种选则
        for (int i = 1; i < ll_inform_zhuanye.getChildCount(); i++) {
            TextView tv = (TextView) ll_inform_zhuanye.getChildAt(i);
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    zhuanyeType = index;
                    for (int i = 1; i < ll_inform_zhuanye.getChildCount(); i++) {
                        TextView tv = (TextView) ll_inform_zhuanye.getChildAt(i);
                        if (i == index) {
                            tv.setTextColor(getResources().getColor(R.color.bg_green));
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.font_gray));
                        }
                    }
                }
            });
        }
        setImportant();
        //提交
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (title, content, recipients, signature) and stop at the
                // first failure with a toast, so nothing is uploaded until all of them pass.
                if (StringUtil.isNullOrEmpty(et_inform_title.getText().toString().trim())) {
                    Toast.makeText(context, "通知标题不能为空", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isNullOrEmpty(et_inform_content.getText().toString().trim())) {
                    Toast.makeText(context, "通知内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isNullOrEmpty(sendToPersonIds)) {
                    Toast.makeText(context, "发送人不能为空", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isNullOrEmpty(picPath)) {
                    Toast.makeText(context, "您还没有签名", Toast.LENGTH_SHORT).show();
                } else {
                    // The deadline is required exactly when its row is visible, which initDatas
                    // ties to informType being above 0.
                    if (ll_pause_time.getVisibility() == View.VISIBLE) {
                        Log.e("TAG", "进入时间判断");
                        if (StringUtil.isNullOrEmpty(startTime)) {
                            Toast.makeText(context, "您还没有选择时间", Toast.LENGTH_SHORT).show();
                        } else {
                            addInform();
                        }
                    } else {
                        addInform();
                    }

                }

            }
        });

        //发送至
        iv_add_send_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the current send and copy selections go to the picker, and isFromSend tells
                // it which list is being edited; the result comes back under TO_SEND_PERSON.
                Intent intent = new Intent(context, ProcessNotifationSelectUnitActivity.class);
                intent.putExtra("projectid", SpUtils.getInstance(context).getString("project_group_id", ""));
                intent.putExtra("sendToPersonIds", sendToPersonIds);
                intent.putExtra("copyToPersonIds", copyToPersonIds);
                intent.putExtra("sendToPersonNames", sendToPersonNames);
                intent.putExtra("copyToPersonNames", copyToPersonNames);
                intent.putExtra("informType", informType);
                intent.putExtra("isFromSend", true);
                startActivityForResult(intent, TO_SEND_PERSON);
                UtilLog.e("tag", "发送的--" + sendToPersonIds + "  name" + sendToPersonNames + "--copyid---" + copyToPersonIds + "name " + copyToPersonNames + "projectid " + SpUtils.getInstance(context).getString("project_group_id", ""));
            }
        });
        //抄送至
        iv_add_copy_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the send picker, but isFromSend is false and the result comes back under
                // TO_COPY_PERSON.
                Intent intent = new Intent(context, ProcessNotifationSelectUnitActivity.class);
                intent.putExtra("projectid", SpUtils.getInstance(context).getString("project_group_id", ""));
                intent.putExtra("sendToPersonIds", sendToPersonIds);
                intent.putExtra("copyToPersonIds", copyToPersonIds);
                intent.putExtra("sendToPersonNames", sendToPersonNames);
                intent.putExtra("copyToPersonNames", copyToPersonNames);
                intent.putExtra("informType", informType);
                intent.putExtra("isFromSend", false);
                startActivityForResult(intent, TO_COPY_PERSON);
                UtilLog.e("tag", "抄送的" + sendToPersonIds + "  name" + sendToPersonNames + "--copyid---" + copyToPersonIds + "name " + copyToPersonNames);

            }
        });


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_start_time:
                showTimePicker();
                break;
            case R.id.rl_suolue:
                // Saves "1" under biaozhu_or_guajie in shared preferences, then opens the current
                // drawing and marks in view-only mode.
                SpUtils.getInstance(context).save("biaozhu_or_guajie", "1");
                Intent intent = new Intent(context, WorkCommunicatePDFActivity.class);
                intent.putExtra("url_path", url_path);
                intent.putExtra("pdf_name", pdf_name);
                intent.putExtra("marks", (Serializable) marks);
                intent.putExtra("module_type", "2");

                // The id and type extras are added only when getPdfData found them.
                if (file_id != null) {
                    intent.putExtra("file_id", file_id);
                }
                if (file_type != null) {
                    intent.putExtra("file_type", file_type);
                }
                intent.putExtra("assign_guajie", false);
                intent.putExtra("from_activity", "ProccedNotifationNewAativity");
                intent.putExtra("is_only_look", true);
                startActivity(intent);
                break;
            case R.id.iv_sign:
                getSignature();
                break;
            case R.id.iv_inform_add_img:
                // Photo adding starts here; the chosen paths return through onActivityResult under
                // TO_PICK_PHOTO.
                ShowImagePicker();
                break;
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();

    }

    /**
     * 提交
     */
    private void addInform() {
        // Reads the token again from the application context into a local, and the request header
        // uses that local.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        // Part names and file lists are paired by index: "file" carries the photos and "sign"
        // carries the single signature image.
        List<String> fileValueList = new ArrayList<>();
        fileValueList.add("file");
        fileValueList.add("sign");
        List<List<File>> allFileList = new ArrayList<>();
        List<File> uploadFileList = new ArrayList<>();
        for (String path : upLoadFilePathList) {
            File file = new File(path);
            uploadFileList.add(file);
        }
        allFileList.add(uploadFileList);

        UtilLog.e("tag",upLoadFilePathList.toString());
        // The shared signFile list is cleared first, so a repeated submit sends only the current
        // signature.
        signFile.clear();
        signFile.add(new File(picPath));
        allFileList.add(signFile);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("project_group_id", projectGroupId);
        params.put("title", "" + et_inform_title.getText().toString().trim());//标题
        params.put("specialty", "" + zhuanyeType);//专业
        params.put("type", "" + informType);//类型
        params.put("level", "" + importantType);//紧急程度
        params.put("reciveUnitId", "" + sendToPersonIds);//接受人
        params.put("unitCCIds", "" + copyToPersonIds);//抄送人
        params.put("content", "" + et_inform_content.getText().toString().trim());//内容
        // Mark ids are joined with commas. For example, ids a, b and c give "a,b,c"; an empty list
        // leaves markdata null, and that null is still put under "marks".
        if (marks != null) {
            String markdata = null;
            for (int i = 0; i < marks.size(); i++) {
                if (markdata == null) {
                    markdata = marks.get(i).mime_mark_id;
                } else {
                    markdata = markdata + "," + marks.get(i).mime_mark_id;
                }
            }
            params.put("marks", markdata);
        }

        // Task-linked notices add the deadline and the one task id matching informType; type 0
        // sends neither.
        if (informType > 0) {
            params.put("expect_finish_time", startTime);
            if (informType == 2) {
                params.put("house_delivery_task_id", house_delivery_task_id);
            } else if (informType == 1) {
                params.put("actual_measure_task_id", actual_measure_task_id);
            } else if (informType == 3) {
                params.put("com_acceptance_task_id", com_acceptance_task_id);
            } else if (informType == 4) {
                params.put("process_task_id", process_task_id);
            }

        }


        final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
        dialog.show();
        // The queue is created once and reused by later submits.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context);
        }
        MultipartRequest request = new MultipartRequest(ConstantUtils.addProgressNotice, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                UtilLog.e("tag", error.toString());
                Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dialog.dismiss();

                UtilLog.e("tag", "返回的结果" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as the string "200"; any other code shows the server's
                    // msg and keeps the form open.
                    if ("200".equals(str)) {
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                        // A measurement re-check does not finish here. addFuJianTask sends the
                        // follow-up request and closes the screens only when that request
                        // succeeds.
                        if (informType == 1){
                            addFuJianTask();
                        } else {
                            // msg is itself a JSON string. Its extra_notice_id is put on the
                            // launch Intent as "notice_id" and returned to the caller with
                            // RESULT_OK.
                            InformCommonNewActivity.NoticeBean noticeBean = JsonUtils.ToGson(msg, InformCommonNewActivity.NoticeBean.class);

                            Intent intent = getIntent();
                            UtilLog.e("tag", "extra_notice_id" + noticeBean.extra_notice_id);
                            intent.putExtra("notice_id", noticeBean.extra_notice_id);
                            setResult(RESULT_OK, intent);
                            finish();
                        }


                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, fileValueList, allFileList, params) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // 添加token
                headers.put("Authorization", token);

                return headers;
            }

        };
        mQueue.add(request);
    }


    private void addFuJianTask() {
        // Runs only when at least one area id was passed in; otherwise nothing happens and the
        // screen stays open after the upload toast.
        if (areaIds.size() > 0) {
            Dialog loadDialog = Util.createProgressDialog(context, "请求中...");
            loadDialog.show();

            String token = SpUtils.getInstance(this).get("token", null);
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);

            // The JSON body holds the task id, the same deadline and content as the notice, and
            // the area id list, which Gson writes as a JSON array.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("actual_measure_task_id", actual_measure_task_id);
            map.put("expect_time", startTime);
            map.put("assign_comment", "" + et_inform_content.getText().toString().trim());
            map.put("areaIds", areaIds);

            Gson gson = new Gson();
            try {
                // If the body cannot be built the exception is swallowed and the request is sent
                // without it.
                StringEntity entity = new StringEntity(gson.toJson(map), "UTF-8");
                params.setBodyEntity(entity);
            } catch (Exception e) {
            }
            http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addActualMeasureTaskReview, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException exception, String message) {
                    loadDialog.dismiss();
                    ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    loadDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        String str = jsonObject.getString("errcode");
                        String msg = jsonObject.getString("msg");
                        UtilLog.e("tag", responseInfo.result);
                        // On code 200 every activity registered with ActivityCollector is
                        // finished, this one included; any other code just shows msg.
                        if (Integer.parseInt(str) == 200) {

                            ToastUtils.shortgmsg(context, "生成复检任务");
                            ActivityCollector.finishAll();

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

    private void ShowImagePicker() {
        // Opens the picker under TO_PICK_PHOTO; paths come back in onActivityResult.
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with no data, changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO:
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        //假如是单张 图片就让用户标记
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    upLoadFilePathList.add(path);
                                    addPictureImageView(path);
                                }
                            }, new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, BasePicMarkActivity.class);
                                    intent.putExtra("path", path);
                                    startActivityForResult(intent, TO_MARK_PIC);
                                }
                            });


                        } else {
                            //假如选择的是多张图片
                            for (String path : selectPicPathList) {
                                upLoadFilePathList.add(path);
                                addPictureImageView(path);
                            }
                        }

                    }
                    break;
                // The picker returns both selections, so all four id and name fields are replaced
                // whichever list was edited, and both lists are rebuilt.
                case TO_SEND_PERSON:
                    sendToPersonIds = data.getStringExtra("sendToPersonIds");
                    copyToPersonIds = data.getStringExtra("copyToPersonIds");
                    sendToPersonNames = data.getStringExtra("sendToPersonNames");
                    copyToPersonNames = data.getStringExtra("copyToPersonNames");
                    UtilLog.e("tag", "activity返回的" + sendToPersonIds + "  name" + sendToPersonNames + "--copyid---" + copyToPersonIds + "name " + copyToPersonNames);
                    // Names are split on commas into one row each. An empty or null name string
                    // gets an adapter with a null list.
                    if (!StringUtil.isNullOrEmpty(copyToPersonNames)) {
                        String[] arr = copyToPersonNames.split(",");
                        if (arr != null && arr.length > 0) {
                            List<String> list = Arrays.asList(arr);
                            MyAdapter adapter = new MyAdapter(context, list);
                            lv_copy_to.setAdapter(adapter);
                        } else {
                            MyAdapter adapter = new MyAdapter(context, null);
                            lv_copy_to.setAdapter(adapter);
                        }
                    } else {
                        MyAdapter adapter = new MyAdapter(context, null);
                        lv_copy_to.setAdapter(adapter);
                    }

                    if (!StringUtil.isNullOrEmpty(sendToPersonNames)) {
                        String[] arr = sendToPersonNames.split(",");
                        if (arr != null && arr.length > 0) {
                            List<String> list = Arrays.asList(arr);
                            MyAdapter adapter = new MyAdapter(context, list);
                            lv_send_to.setAdapter(adapter);
                        } else {
                            MyAdapter adapter = new MyAdapter(context, null);
                            lv_send_to.setAdapter(adapter);
                        }
                    } else {
                        MyAdapter adapter = new MyAdapter(context, null);
                        lv_send_to.setAdapter(adapter);
                    }

                    break;
                case TO_COPY_PERSON:
                    // Handled the same way as TO_SEND_PERSON, since the picker returns both
                    // selections in either mode.
                    sendToPersonIds = data.getStringExtra("sendToPersonIds");
                    copyToPersonIds = data.getStringExtra("copyToPersonIds");
                    sendToPersonNames = data.getStringExtra("sendToPersonNames");
                    copyToPersonNames = data.getStringExtra("copyToPersonNames");
                    UtilLog.e("tag", "activity返回的" + sendToPersonIds + "  name" + sendToPersonNames + "--copyid---" + copyToPersonIds + "name " + copyToPersonNames);

                    if (!StringUtil.isNullOrEmpty(copyToPersonNames)) {
                        String[] arr = copyToPersonNames.split(",");
                        if (arr != null && arr.length > 0) {
                            List<String> list = Arrays.asList(arr);
                            MyAdapter adapter = new MyAdapter(context, list);
                            lv_copy_to.setAdapter(adapter);
                        } else {
                            MyAdapter adapter = new MyAdapter(context, null);
                            lv_copy_to.setAdapter(adapter);
                        }
                    } else {
                        MyAdapter adapter = new MyAdapter(context, null);
                        lv_copy_to.setAdapter(adapter);
                    }

                    if (!StringUtil.isNullOrEmpty(sendToPersonNames)) {
                        String[] arr = sendToPersonNames.split(",");
                        if (arr != null && arr.length > 0) {
                            List<String> list = Arrays.asList(arr);
                            MyAdapter adapter = new MyAdapter(context, list);
                            lv_send_to.setAdapter(adapter);
                        } else {
                            MyAdapter adapter = new MyAdapter(context, null);
                            lv_send_to.setAdapter(adapter);
                        }
                    } else {
                        MyAdapter adapter = new MyAdapter(context, null);
                        lv_send_to.setAdapter(adapter);
                    }

                    break;
                case TO_MARK_PIC:
                    // Only the first path of the returned list is taken as the marked picture, and
                    // it is added like an unmarked one.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    upLoadFilePathList.add(picPathList.get(0));
                    addPictureImageView(picPathList.get(0));
                    break;
                case TO_SIGN:

                    // The signature image drawn on the signature screen becomes picPath, which
                    // satisfies the signature check on submit.
                    picPath = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);
                    break;

            }
        }

    }


    /**
     * Shows one name per row from the comma-split lists. Each row is inflated once and then reused
     * through its ViewHolder.
     */
    class MyAdapter extends BaseListAdapter<String> {

        public MyAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String text = list.get(position);
            viewHolder.tv.setText(text);

            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }

    /**
     * Reused as the "sign" file list; addInform clears it and puts in the current signature on
     * each submit.
     */
    List<File> signFile = new ArrayList<>();

    /**
     * Adds one photo to all three parallel structures: the File list, the thumbnail row and,
     * through the callers, the upload path list.
     */
    private void addPictureImageView(final String picPath) {

        pictureFileList.add(new File(picPath));
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_is_upload_sign.setVisibility(View.GONE);
        // Thumbnails are 60dp squares with a 10dp gap on the right, converted to pixels for the
        // current density.
        LayoutParams params = new LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        //添加孩子控件，显示图片
        llInformImgList.addView(view, params);
        //滚动条自己转向最后
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_img_list.fullScroll(View.FOCUS_RIGHT);
            }
        });

        // The tag is this thumbnail's index, which equals its child position in llInformImgList
        // while that layout holds only thumbnails.
        view.setTag((pictureFileList.size()) - 1);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                new AlertDialog.Builder(context)
                        .setTitle("是否删除？")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same index is removed from the upload paths, the child views and the
                        // File list. The remaining children are then retagged to their positions;
                        // for example, deleting index 1 of 0, 1, 2 retags the old 2 as 1.
                        int index = (int) view.getTag();
                        File file = pictureFileList.get(index);
                        file.getAbsolutePath();

                        // upLoadFilePathList is appended together with pictureFileList, so the
                        // entry at the same index is the path of this thumbnail.
                        upLoadFilePathList.remove(index);
                        llInformImgList.removeViewAt(index);
                        pictureFileList.remove(index);
                        for (int i = 0; i < llInformImgList.getChildCount(); i++) {
                            View children = llInformImgList.getChildAt(i);
                            children.setTag(i);
                        }
                    }
                }).show();


                return true;
            }
        });
    }

    /**
     * Places one mark icon on the 80dp by 100dp thumbnail by dividing the mark's drawing
     * coordinates by the drawing-to-thumbnail size ratio.
     */
    private void tuzhibiaozhu(GetMarks.Mark mark) {
        if (mark != null) {
            //默认宽度 是80dp 高度是 100dp
            float scalX = mark.wide / Util.dip2px(context, 80);  //得到 宽度的比例
            float scalY = mark.length / Util.dip2px(context, 100);   //得到 高度的比例
            //计算在缩略图上的X，Y坐标
            int loc_x = (int) (mark.loc_x / scalX);
            int loc_y = (int) (mark.loc_y / scalY);


            UtilLog.e("tag", mark.wide
                    + "--" + mark.length + "--" + mark.loc_x
                    + "--" + mark.loc_y + "--"
                    + loc_x + "--" + loc_y);
            // mark_type must parse as a number, and it picks the icon through selectedDrawable.
            int type = Integer.parseInt(mark.mark_type);

            ImageView tmpView = new ImageView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(20, 20);
            // The icon is 20x20 pixels; subtracting 10 from each margin centres it on the mapped
            // point.
            layoutParams.setMargins(loc_x - 10, loc_y - 10, 0, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tmpView.setLayoutParams(layoutParams);
            tmpView.setBackground(selectedDrawable(type));
            rl_suolue.addView(tmpView, layoutParams);
        } else {
            // A null mark hides the whole drawing row.
            ll_pdf.setVisibility(View.GONE);

        }

    }

    /**
     * Maps mark types 0 to 10 to their icons; any other value uses the same icon as type 1.
     */
    public Drawable selectedDrawable(int type) {
        Drawable drawable;
        if (type == 2) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_sanjiao);
        } else if (type == 1) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_yuan);
        } else if (type == 0) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_location);
        } else if (type == 3) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_zhengfangxing);
        } else if (type == 4) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_xingxing);
        } else if (type == 5) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_duigou);
        } else if (type == 6) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_cha);
        } else if (type == 7) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_camera);
        } else if (type == 8) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_sensor);
        } else if (type == 9) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_power_box);
        } else if (type == 10) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_indicator);
        } else {
            drawable = getResources().getDrawable(R.drawable.pdf_red_yuan);
        }
        return drawable;
    }


    /**
     * 判断是否有签名
     */

    private void getSignature() {
        // Asks the server for a stored signature. A network failure goes straight to the signature
        // drawing screen under TO_SIGN.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                Intent intent = new Intent(context, BaseSignatureActivity.class);
                startActivityForResult(intent, TO_SIGN);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getUserSignature", responseInfo.result.toString());

                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(responseInfo.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (str.equals("200")) {
                        SignatureInfo signatureInfo = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils httpUtils = new HttpUtils();
                        //判断是否为空 或者返回结果为null
                        if (signatureInfo == null || StringUtil.isNullOrEmpty(signatureInfo.getSignature())) {

                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        } else {
                            //签名不为空，下载到本地，目标文件已存在时先删除
                            final String signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                            File file = new File(signPath);
                            if (file.exists()) {
                                file.delete();
                            }

                            // On success the downloaded file becomes picPath and is shown. On
                            // failure picPath is cleared and the drawing screen opens instead.
                            httpUtils.download(signatureInfo.getSignature(), signPath, true, false, new RequestCallBack<File>() {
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
                                    startActivityForResult(intent, TO_SIGN);
                                    picPath = "";
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    picPath = signPath;
                                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);

                                }

                            });
                        }
                    } else {
                        // A non-200 code only shows a toast, so the user has no signature and must
                        // tap again.
                        com.mellania.ejianli.utils.ToastUtils.shortgmsg(context, "请求失败");
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serializable holder for a single notice id field.
     */
    public class NoticeBean implements Serializable {
        public String extra_notice_id;
    }
}
