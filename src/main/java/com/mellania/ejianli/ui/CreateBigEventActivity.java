/*
 * Screen for creating either a "big event" record (type "1") or an image-progress record (type
 * "2") with a title, date, text and optional photos, which it posts to ConstantUtils.addEvent as
 * one multipart request. onCreate binds the views, fetchIntent reads saved preferences and the
 * starting type, and setListener sends every click to onClick. onClick switches modes, opens the
 * date popup, the photo picker or the project/section selector, or calls submit. Results from
 * those screens come back through onActivityResult, which fills the shared paths list and the
 * thumbnail row. On success, for one user kind, RedPaperUtil may show a popup whose data-change
 * callback returns RESULT_OK and finishes.
 */
package com.mellania.ejianli.ui;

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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.notice.ProjectFloorSelectActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 說明：创建大事记
 */

public class CreateBigEventActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult (directly or through
     * Util.startPickPhotoActivity); onActivityResult uses them to tell which screen answered.
     */
    private static final int TO_PICK_PHOTO = 1;
    private static final int REQUEST_CODE = 2;
    private static final int TO_MARK_PIC = 3;
    /**
     * Views injected by ButterKnife.bind in onCreate; they are null before that call.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_big_event)
    TextView tvBigEvent;
    @BindView(R.id.tv_process)
    TextView tvProcess;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_take_photo)
    ImageView ivTakePhoto;
    @BindView(R.id.activity_create_big_event)
    LinearLayout activityCreateBigEvent;
    @BindView(R.id.ll_all)
    LinearLayout llAll;
    @BindView(R.id.ll_photo_list)
    LinearLayout llPhotoList;
    @BindView(R.id.tv_photo)
    TextView tvPhoto;
    @BindView(R.id.tv_project_floor)
    TextView tvProjectFloor;
    //开始时间
    private String startTime;
    /**
     * Local file paths of the attached photos, in the order they were added; each one also has a
     * thumbnail in llPhotoList, and submit turns them into addFiles.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Files sent under the multipart part name "imgs"; submit rebuilds this list from paths.
     */
    private List<File> addFiles = new ArrayList<>();
    //项目id
    private String project_id;
    //标段id
    private String project_group_id;
    //大事记1     形象进度2
    private String type;
    //公司类型     4是总包     1公司领导
    private String unitType;
    /**
     * Read from preferences; together with unitType it decides whether the RedPaperUtil step runs
     * after a successful submit.
     */
    private String user_type_id;
    /**
     * Saved login token, sent as the Authorization header of the submit request.
     */
    private String token;
    /**
     * Saved section name, shown in tvProjectFloor until another project or section is picked.
     */
    private String project_group_name;
    /**
     * Created on the first qualifying successful submit and reused afterwards, so its two
     * listeners are attached only once.
     */
    private RedPaperUtil redPaperUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and bind must run before fetchIntent,
        // which writes to the bound views.
        setViewLoad(R.layout.activity_create_big_event, R.id.rl_top,
                R.id.scroll_view);
        ButterKnife.bind(this);
        fetchIntent();
        setListener();
    }

    /**
     * Reads the saved unit type, user type, token and section from SpUtils, and the mode from the
     * "type" extra. project_id is not read here; it stays null until a project is picked, and
     * submit then sends "0" for it.
     */
    private void fetchIntent() {
        unitType = SpUtils.getInstance(context).get("unit_type", "");
        user_type_id = SpUtils.getInstance(context).get("user_type_id", "");
        Intent intent = getIntent();
        token = SpUtils.getInstance(context).get("token", null);
        project_group_name = SpUtils.getInstance(context).get("project_group_name", null);
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        type = intent.getStringExtra("type");
        tvProjectFloor.setText(project_group_name);
        // Only "1" selects event mode; any other value, including a missing extra (null), selects
        // progress mode. Both tab styles are also set in onClick, so a style change has to be made
        // in both places.
        if ("1".equals(type)) {
            tvBigEvent.setTextColor(getResources().getColor(R.color.white));
            tvBigEvent.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_red));
            tvBigEvent.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
            tvProcess.setTextColor(getResources().getColor(R.color.font_black));
            tvProcess.setBackgroundColor(getResources().getColor(R.color.white));
            tvProcess.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
            // In event mode the title is free text. In progress mode it is filled in and locked,
            // so the user can't edit it.
            etTitle.setEnabled(true);
            tvTitle.setText("创建大事记");
        } else {
            tvProcess.setTextColor(getResources().getColor(R.color.white));
            tvProcess.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_red));
            tvProcess.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
            tvBigEvent.setTextColor(getResources().getColor(R.color.font_black));
            tvBigEvent.setBackgroundColor(getResources().getColor(R.color.white));
            tvBigEvent.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
            etTitle.setText("整体工程形象进度");
            etTitle.setEnabled(false);
            tvTitle.setText("创建形象进度");
        }
    }

    private void setListener() {
        // Every listener is this activity, so all of these views end up in the switch in onClick.
        tvBigEvent.setOnClickListener(this);
        tvProcess.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvProjectFloor.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class gets each click before the switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_take_photo:
                showImagePicker();
                break;
            case R.id.tv_add:
                submit();
                break;
            case R.id.tv_time:
                showTimePicker();
                break;
            case R.id.tv_process:
                // Switching to progress mode replaces whatever title was typed with the fixed
                // progress title.
                tvTitle.setText("创建形象进度");
                type = "2";
                etTitle.setText("整体工程形象进度");
                etTitle.setEnabled(false);
                tvProcess.setTextColor(getResources().getColor(R.color.white));
                tvProcess.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_red));
                tvProcess.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
                tvBigEvent.setTextColor(getResources().getColor(R.color.font_black));
                tvBigEvent.setBackgroundColor(getResources().getColor(R.color.white));
                tvBigEvent.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
                break;
            case R.id.tv_big_event:
                tvTitle.setText("创建大事记");
                type = "1";
                tvBigEvent.setTextColor(getResources().getColor(R.color.white));
                tvBigEvent.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_red));
                tvBigEvent.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
                tvProcess.setTextColor(getResources().getColor(R.color.font_black));
                tvProcess.setBackgroundColor(getResources().getColor(R.color.white));
                tvProcess.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
                // Switching back to event mode clears the title instead of restoring the earlier
                // text.
                etTitle.setText("");
                etTitle.setEnabled(true);
                break;
            case R.id.tv_project_floor:
                // The chosen name, id and isProject flag come back in onActivityResult under
                // REQUEST_CODE.
                Intent intent = new Intent(context, ProjectFloorSelectActivity.class);
                intent.putExtra("isExistProject", true);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    /**
     * Validates in the fixed order title, time, content; the first empty one shows its toast and
     * nothing is sent. Photos are optional. Empty or null ids are sent as "0", so after picking a
     * project (not a section) project_group_id is "" and goes out as "0" while project_id carries
     * the id.
     */
    private void submit() {
        Map<String, String> mParams = new HashMap<String, String>();
        Log.e("TAG", project_group_id + project_id);
        if (!TextUtils.isEmpty(project_group_id)) {
            mParams.put("project_group_id", project_group_id);
        } else {
            mParams.put("project_group_id", "0");
        }
        if (!TextUtils.isEmpty(project_id)) {
            mParams.put("project_id", project_id);
        } else {
            mParams.put("project_id", "0");
        }
        mParams.put("code_attr_id", "1");
        // Sends type as last set by fetchIntent or by a tab click.
        mParams.put("type", type);
        if (!TextUtils.isEmpty(etTitle.getText().toString().trim())) {
            mParams.put("event_title", etTitle.getText().toString().trim());
            if (!TextUtils.isEmpty(startTime)) {
                mParams.put("event_time", startTime);
                if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    mParams.put("content", etContent.getText().toString().trim());
                    if (paths != null && paths.size() > 0) {
                        // The files are rebuilt from paths right before sending, so thumbnails
                        // deleted earlier are not uploaded.
                        addFiles.clear();
                        for (int j = 0; j < paths.size(); j++) {
                            addFiles.add(new File(paths.get(j)));
                        }
                    }
                    // Stays on screen until one of the two response callbacks dismisses it.
                    final Dialog dialog = Util.createProgressDialog(context, "正在新建");
                    dialog.show();
                    // A new queue is made for each submit, and whichever callback runs stops it
                    // once the single request has finished.
                    final RequestQueue mQueue = Volley.newRequestQueue(context);
                    MultipartRequest request = new MultipartRequest(ConstantUtils.addEvent,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                                    UtilLog.e("tag", "" + error.toString());
                                    dialog.dismiss();
                                    mQueue.stop();
                                }
                            }, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            UtilLog.e("tag", "返回的结果" + response);
                            dialog.dismiss();
                            mQueue.stop();
                            try {
                                // A success reply nests JSON inside strings: errcode "200", then
                                // msg is parsed again to get event, which is parsed again to get
                                // event_id. Any other errcode shows the failure toast.
                                JSONObject json = new JSONObject(response.toString());
                                String errcode = json.getString("errcode");
                                if ("200".equals(errcode)) {
                                    String msg = json.getString("msg");
                                    JSONObject jsonObject = new JSONObject(msg);
                                    String event = jsonObject.getString("event");
                                    JSONObject jsonObject1 = new JSONObject(event);
                                    final String event_id = jsonObject1.getString("event_id");
                                    ToastUtils.imgmsg(context, "新建成功", true);
                                    // Only unit type "4" with user type "1" goes on to
                                    // RedPaperUtil; for any other user the screen stays open after
                                    // the success toast.
                                    if (unitType.equals("4") && user_type_id.equals("1")) {
                                        // This shadows the field and uses the section id saved in
                                        // preferences, not one picked in this screen.
                                        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                                        if (redPaperUtil == null) {
                                            redPaperUtil = new RedPaperUtil(context);
                                            redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
                                                @Override
                                                public void onIsCreateRewordOrder(String isCreate, String unitType) {
                                                    UtilLog.e("tag", "走过创建");
                                                    // The popup anchored on llAll is shown only when
                                                    // isCreate parses to 1.
                                                    if (1 == Integer.parseInt(isCreate)) {
                                                        UtilLog.e("tag", "可以创建");
                                                        redPaperUtil.context = context;
                                                        redPaperUtil.showRedPaperPW(context, llAll);
                                                    }
                                                }
                                            });
                                            redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
                                                @Override
                                                public void OnRedPaperDataChange(String datas) {
                                                    // The current type is returned to the caller in this
                                                    // activity's own intent, with RESULT_OK, so it can
                                                    // tell which kind of record was created.
                                                    getIntent().putExtra("type", type);
                                                    setResult(RESULT_OK, getIntent());
                                                    finish();
                                                }
                                            });
                                        }
                                        // The saved section id and the new event_id are passed to
                                        // the RedPaperUtil check, whose answer arrives in
                                        // onIsCreateRewordOrder above.
                                        redPaperUtil.isCreateRewordOrder(context, project_group_id,
                                                "15", event_id);
                                    }
                                } else {
                                    ToastUtils.imgmsg(context, "新建失败", false);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, "imgs", addFiles, mParams) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Fresh headers on each call, carrying only the saved token.
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Authorization", token);
                            return headers;
                        }
                    };
                    mQueue.add(request);
                } else {
                    Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "请选择时间！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "标题不能为空！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @des 显示时间选择器弹窗
     */
    private void showTimePicker() {

        // A new popup is built on every tap, so wheel state from an earlier opening is not kept.
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        final TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        final TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        // 记录所选时间
        final String[] pickedTime = new String[1];
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // The wheel value is held here and copied to startTime only when the user confirms.
                pickedTime[0] = TimeTools.createTime(time);

            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the wheel was never moved, pickedTime stays null and the earlier startTime is
                // kept. If that is also empty, the current time is used. For example, the first
                // confirm without scrolling sets startTime from TimeTools.getCurTime() and shows
                // it in ZI_YMD form.
                if (pickedTime[0] != null) {
                    startTime = pickedTime[0];
                }
                if (!TextUtils.isEmpty(startTime)) {
                    tvTime.setText(TimeTools.parseTime(startTime, TimeTools.ZI_YMD));
                } else {
                    startTime = TimeTools.createTime(TimeTools.getCurTime());
                    tvTime.setText(TimeTools.parseTime(startTime, TimeTools.ZI_YMD));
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
                // Clearing resets both the label and startTime, so submit asks for a time again.
                tvTime.setText("选择时间");
                startTime = null;
                pw_timepicker.dismiss();

            }
        });
        // Dims the screen while the popup is open; the dismiss listener below restores full
        // brightness however the popup closes: confirm, cancel, clear or an outside tap.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background set together with focusable and outside-touchable lets a tap outside the
        // popup close it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Shown at the bottom of the root layout, shifted 20 px to the left.
        pw_timepicker.showAtLocation(activityCreateBigEvent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(CreateBigEventActivity.this, 1f);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results, or results without data, are ignored for all three request codes.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO:
                    // With a single picked image the user is asked whether to mark it: the first
                    // listener adds the path as is, and the second opens BasePicMarkActivity,
                    // whose result comes back under TO_MARK_PIC. When several images are picked,
                    // all of them are added without that question.
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    paths.add(path);
                                    addPicToList(path);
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
                            for (String path : selectPicPathList) {
                                paths.add(path);
                                addPicToList(path);

                            }
                        }
                    }
                    break;
                case REQUEST_CODE:
                    // isProject true stores the id as project_group_id and clears project_id;
                    // false does the reverse. Only one id is therefore non-empty, and submit sends
                    // the other as "0".
                    String project_name = data.getStringExtra("name");
                    String project_id = data.getStringExtra("id");
                    boolean isProject = data.getBooleanExtra("isProject", false);
                    if (isProject) {
                        this.project_id = "";
                        project_group_id = project_id;
                        if ("2".equals(type)) {
                            etTitle.setText("整体工程形象进度");
                        }
                    } else {
                        project_group_id = "";
                        this.project_id = project_id;
                        // In progress mode, picking a project puts its name into the title: a name
                        // A gives "[A]形象进度". Picking a section restores the general progress
                        // title.
                        if ("2".equals(type)) {
                            etTitle.setText("[" + project_name + "]形象进度");
                        }
                    }

                    tvProjectFloor.setText(project_name);
                    break;
                case TO_MARK_PIC:
                    // The marking screen returns a list, and its first entry is taken as the
                    // marked image path.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    String markPath = picPathList.get(0);
                    paths.add(markPath);
                    addPicToList(markPath);
                    break;
            }
        }
    }

    /**
     * Adds a 60x85 dp thumbnail with a 10 dp right margin for one local path. A tap opens the full
     * image, and a long press asks whether to delete it. Each thumbnail's tag must equal its
     * position in llPhotoList, because deletion removes the view at that index.
     */
    private void addPicToList(final String mime) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 85));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setTag(llPhotoList.getChildCount() - 1);
        ImageLoader.getInstance().displayImage("file://" + mime, iv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops the entries in paths that match this thumbnail's path, so the
                        // photo is not uploaded by submit.
                        for (int i = 0; i < paths.size(); i++) {
                            if (paths.get(i).equals(mime)) {
                                paths.remove(i);
                            }
                        }
                        // Removes the view at its stored position, then renumbers the tags of the
                        // remaining thumbnails so later deletions still find the right view.
                        int index = (int) view.getTag();
                        llPhotoList.removeViewAt(index);
                        for (int i = 0; i < llPhotoList.getChildCount(); i++) {
                            View childAt = llPhotoList.getChildAt(i);
                            childAt.setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return true;
            }
        });
        llPhotoList.addView(view, params);
        // After the new view is added, every thumbnail's tag is set again to its current position.
        for (int i = 0; i < llPhotoList.getChildCount(); i++) {
            View childAt = llPhotoList.getChildAt(i);
            childAt.setTag(i);
        }
    }

    protected void showImagePicker() {
        // The picked paths come back in onActivityResult under TO_PICK_PHOTO as the
        // "picker_result" extra.
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }
}
