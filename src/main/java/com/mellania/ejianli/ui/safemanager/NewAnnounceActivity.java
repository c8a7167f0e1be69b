/*
 * Builds and posts an announcement: title, content, optional photos, a validity period and the
 * companies or project units it goes to, all sent as one multipart request. onCreate reads the
 * saved token, binds views, routes clicks to onClick and starts in permanent-validity mode. The
 * photo picker and the unit picker report back through onActivityResult, which fills photoPaths,
 * interest_units and interest_pgs, while a bottom popup sets startTime or endTime. Tapping tv_add
 * validates these fields in order and calls submit, which returns RESULT_OK and closes the screen
 * once the server answers with errcode "200".
 */
package com.mellania.ejianli.ui.safemanager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.bean.ProjectUnitBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.lling.photopicker.PhotoPickerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewAnnounceActivity extends BaseActivity {

    private EditText edit_title;
    private ImageView iv_take_photo;
    private LinearLayout ll_photo_list;
    private TextView tv_add;
    private LinearLayout ll_time;
    private LinearLayout ll_unit;
    private ImageView iv_back;
    /**
     * Request code for the photo picker; UNIT_NAME below is the code for the recipient picker, and
     * onActivityResult switches on both.
     */
    private static final int PICK_PHOTO = 1;
    /**
     * Absolute paths of the chosen photos; each becomes a File in the upload, and deleting a
     * thumbnail removes its path here.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * "1" means permanently valid and "2" means a date range; tv_all and tv_term toggle it.
     */
    private String valid_period_type = "1";
    private EditText edit_content;
    private TextView tv_photo;
    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_icon;
    private TextView tv_start_time;
    private TextView tv_end_time;
    /**
     * Timestamps kept as decimal strings from TimeTools.date2TimeStamp; onClick parses them with
     * Long.parseLong to compare.
     */
    private String startTime;
    private String endTime;
    /**
     * Sent as the Authorization header of the upload.
     */
    private String token;
    /**
     * Holds unit_id values of chosen companies, while interest_pgs holds "projectGroupId-unitId"
     * strings; both are rebuilt from each recipient picker result.
     */
    private List<String> interest_units = new ArrayList<>();
    private List<String> interest_pgs = new ArrayList<>();
    private static final int UNIT_NAME = 2;
    private TextView tv_all;
    private TextView tv_term;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_new_announce, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        bindView();
        setListener();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Matches the default valid_period_type "1": permanent option selected and the date row
        // hidden.
        tv_all.setSelected(true);
        tv_term.setSelected(false);
        ll_time.setVisibility(View.GONE);
    }


    /**
     * 接收数据
     */
    private void fetchIntent() {
        // Falls back to an empty string when no token is stored; read once and reused by
        // getHeaders.
        token = SpUtils.getInstance(this).get("token", "");


    }

    /**
     * 查找控件
     */
    private void bindView() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_content = (EditText) findViewById(R.id.edit_content);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_term = (TextView) findViewById(R.id.tv_term);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        iv_icon.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_term.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start_time:
                // The argument tells the popup which field to fill: 1 for start, 2 for end.
                showMonthTimePicker(1);
                break;
            case R.id.tv_end_time:
                showMonthTimePicker(2);
                break;
            case R.id.iv_take_photo:
                // Mode 1, camera shown and at most 9 photos per launch; results are appended, so
                // earlier picks are kept.
                int selectedMode = 1;
                boolean showCamera = true;
                int maxNum = 9;
                Intent intent = new Intent(NewAnnounceActivity.this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", showCamera);
                intent.putExtra("select_mode", selectedMode);
                intent.putExtra("max_num", maxNum);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.tv_add:
                // Checks run in order: title, content, then in date-range mode both times set and
                // end not before start, then at least one recipient; the first failure shows a
                // toast and stops. An end equal to the start passes, since only a strictly smaller
                // end is rejected.
                if (TextUtils.isEmpty(edit_title.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入标题！");
                } else if (TextUtils.isEmpty(edit_content.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入内容！");
                } else if ("2".equals(valid_period_type)) {
                    if (TextUtils.isEmpty(startTime)) {
                        ToastUtils.shortgmsg(context, "请选择开始时间！");
                    } else if (TextUtils.isEmpty(endTime)) {
                        ToastUtils.shortgmsg(context, "请选择结束时间！");
                    } else if (Long.parseLong(endTime) < Long.parseLong(startTime)) {
                        ToastUtils.shortgmsg(context, "结束时间必须大于开始时间！");

                    } else if ((interest_units == null || interest_units.size() <= 0) && (interest_pgs == null || interest_pgs.size() <= 0)) {
                        ToastUtils.shortgmsg(context, "请选择发送公司或项目！");
                    } else {
                        submit();
                    }
                } else if ((interest_units == null || interest_units.size() <= 0) && (interest_pgs == null || interest_pgs.size() <= 0)) {
                    ToastUtils.shortgmsg(context, "请选择发送公司或项目！");
                } else {
                    submit();
                }
                break;
            case R.id.iv_icon:
                Intent intent3 = new Intent(NewAnnounceActivity.this, KinTaiUnitActivity.class);
                // The recipient picker's result is handled under UNIT_NAME in onActivityResult.
                startActivityForResult(intent3, UNIT_NAME);
                break;

            case R.id.tv_all:
                // Switching back to permanent hides the dates but keeps startTime and endTime;
                // submit sends them only when the type is "2".
                valid_period_type = "1";
                tv_all.setSelected(true);
                tv_term.setSelected(false);
                ll_time.setVisibility(View.GONE);
                break;
            case R.id.tv_term:
                valid_period_type = "2";
                tv_all.setSelected(false);
                tv_term.setSelected(true);
                ll_time.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submit() {
        // Optional fields are added only when they have values, so the server sees them absent
        // otherwise.
        final Map<String, String> mParams = new HashMap<>();
        mParams.put("valid_period_type", valid_period_type);//是否永久有效（1永久有效、2设置时间段）
        mParams.put("title", edit_title.getText().toString().trim());
        mParams.put("content", edit_content.getText().toString().trim());
        if ("2".equals(valid_period_type)) {
            mParams.put("valid_period_start", startTime);
            mParams.put("valid_period_end", endTime);
        }
        if (interest_units != null && interest_units.size() > 0) {
            // List.toString gives a bracketed, comma-and-space form: ids 3 and 7 become "[3, 7]".
            mParams.put("interest_units", interest_units.toString());
        }
        Log.e("interest_pgs", "" + interest_pgs.toString());
        if (interest_pgs != null && interest_pgs.size() > 0) {
            mParams.put("interest_pgs", interest_pgs.toString());
        }
        // Stays empty when no photos were picked, so the request then carries only the form
        // fields.
        final List<File> allFiles = new ArrayList<>();
        if (photoPaths != null && photoPaths.size() > 0) {
            for (int i = 0; i < photoPaths.size(); i++) {
                allFiles.add(new File(photoPaths.get(i)));
            }
        }
        UtilLog.e("tag", allFiles.size() + "");
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        // A new queue is made per submission and stopped in both callbacks once the single
        // response arrives.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest multiRequest = new MultipartRequest(ConstantUtils.addAnnouncement, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                mQueue.stop();
                UtilLog.e("TAG", volleyError + "");
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("tag", "返回的结果" + s);
                dialog.dismiss();
                mQueue.stop();
                // The reply is parsed as JSON with errcode and msg; "200" counts as success, any
                // other code shows msg, and a parse failure warns that the post may still have
                // been saved.
                try {
                    JSONObject json = new JSONObject(s.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        ToastUtils.imgmsg(NewAnnounceActivity.this.context, "添加成功", true);
                        // Hands back the launching intent with RESULT_OK so the caller can react
                        // to the new announcement.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        ToastUtils.imgmsg(NewAnnounceActivity.this.context, "" + msg, false);
                    }
                } catch (Exception e) {
                    UtilLog.e("TAG", e + "");
                    ToastUtils.shortgmsg(context, "返回数据异常，请稍后查看是否添加成功");
                }
            }
        }, "files", allFiles, mParams) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(multiRequest);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick leaves all state as it was.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case PICK_PHOTO:
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    // New paths are appended and each gets its own thumbnail.
                    photoPaths.addAll(mSelectPath);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicToList(mSelectPath.get(i));
                    }
                    break;
                case UNIT_NAME:
                    // Both extras are cast from Serializable; either may be missing (null) and its
                    // block is then skipped.
                    List<GetUnitsByType.Unit> units = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
                    List<ProjectUnitBean.ProjectBean> projectBeanList = (List<ProjectUnitBean.ProjectBean>) data.getSerializableExtra("projectBeanList");
                    // All rows are removed first, so the list shows only this result's choices;
                    // each interest list is cleared only when its own extra is present.
                    ll_unit.removeAllViews();
                    if (units != null) {
                        // Walks backwards so removing index j does not shift entries not yet
                        // visited.
                        for (int j = units.size() - 1; j >= 0; j--) {
                            if (!units.get(j).isSelected) {
                                units.remove(j);
                            }
                        }
                        ll_unit.setVisibility(View.VISIBLE);
                        interest_units.clear();
                        for (int i = 0; i < units.size(); i++) {
                            View view = View.inflate(context, R.layout.item_new_unit, null);
                            TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
                            // Company rows are numbered from 1 by position in the filtered list.
                            tv_unit_name.setText("[公司]" + (i + 1) + "." + units.get(i).name);
                            ll_unit.addView(view);
                            interest_units.add(units.get(i).unit_id);
                        }
                    }
                    if (projectBeanList != null) {
                        ll_unit.setVisibility(View.VISIBLE);
                        interest_pgs.clear();
                        for (int j = 0; j < projectBeanList.size(); j++) {
                            if (projectBeanList.get(j).units != null && projectBeanList.get(j).units.size() > 0) {
                                for (int k = 0; k < projectBeanList.get(j).units.size(); k++) {
                                    if (projectBeanList.get(j).units.get(k).isSelect) {
                                        View view = View.inflate(context, R.layout.item_new_unit, null);
                                        TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
                                        // Project rows are numbered from the current child count,
                                        // so they continue after the companies: with two company
                                        // rows the first project row reads "3.".
                                        tv_unit_name.setText("[项目]" + (ll_unit.getChildCount() + 1) + "." + projectBeanList.get(j).units.get(k).name);
                                        ll_unit.addView(view);
                                        // Joins project group id and unit id with a hyphen, e.g.
                                        // group 5 and unit 12 give "5-12".
                                        interest_pgs.add(projectBeanList.get(j).project_group_id + "-" + projectBeanList.get(j).units.get(k).unit_id);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }

    }


    /**
     * @param type 1为开始时间、2为结束时间
     */
    private void showMonthTimePicker(final int type) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        tpv_base.setPickerType(3);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView view1 = (TextView) view.findViewById(R.id.tv_clear);
        // A one-element array lets the listener store the picked value; it stays null if the wheel
        // is never moved.
        final String[] picked = new String[1];
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                if (type == 1) {
                    // The first 11 characters are parsed with the pattern "yyyy年MM月dd日"; both
                    // branches compute the same value, and type matters only when confirming.
                    picked[0] = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";
                } else {
                    picked[0] = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";

                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is overwritten only when the wheel was moved, so an earlier choice
                // survives an untouched confirm.
                if (picked[0] != null) {
                    if (type == 1) {
                        startTime = picked[0];
                    } else {
                        endTime = picked[0];
                    }
                }
                // With no value at all, the field falls back to today: today's timestamp is stored
                // and the first 11 characters of the current time string are shown.
                if (type == 1) {
                    if (!TextUtils.isEmpty(startTime)) {
                        tv_start_time.setText(TimeTools.parseTime(startTime, TimeTools.ZI_YMD));
                    } else {
                        startTime = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
                        tv_start_time.setText(TimeTools.getCurTime().substring(0, 11));

                    }
                } else {
                    if (!TextUtils.isEmpty(endTime)) {
                        tv_end_time.setText(TimeTools.parseTime(endTime, TimeTools.ZI_YMD));
                    } else {
                        endTime = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
                        tv_end_time.setText(TimeTools.getCurTime().substring(0, 11));

                    }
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

        // Dims the screen while the popup shows; the dismiss listener restores full opacity
        // however it closes, whether by confirm, cancel or outside touch.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // PopupWindow needs a background drawable on older platform versions for outside touches
        // to dismiss it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(NewAnnounceActivity.this, 1.0f);
            }
        });
    }

    private void addPicToList(final String mime) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        // A provisional tag; the loop after addView resets each child's tag to its index.
        view.setTag(ll_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage("file://" + mime, iv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping opens the full-size viewer with the same path.
                Intent intent = new Intent(NewAnnounceActivity.this.context, ShowBigImage.class);
                intent.putExtra("url", mime);
                NewAnnounceActivity.this.startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(NewAnnounceActivity.this.context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming deletion drops matching paths, removes the child at the
                        // view's tag index, then renumbers the remaining tags so later deletes hit
                        // the right child.
                        for (int i = 0; i < photoPaths.size(); i++) {
                            if (photoPaths.get(i).equals(mime)) {
                                photoPaths.remove(i);
                            }
                        }
                        int index = (int) view.getTag();
                        ll_photo_list.removeViewAt(index);
                        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
                            ll_photo_list.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return false;
            }
        });
        ll_photo_list.addView(view, params);
        //设置tag

        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }

    }
}
