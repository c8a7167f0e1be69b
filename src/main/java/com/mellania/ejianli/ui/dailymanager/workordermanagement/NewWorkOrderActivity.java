/*
 * Collects a new work order from a form and uploads it, with attached photos and videos, as one
 * multipart request. onCreate reads the token, project group id and unit id from SpUtils, binds
 * the views, routes clicks to onClick and shows the ordinary grade as the default. Tapping the
 * unit row or the fault-type row fetches options over HTTP with xUtils and shows them in a
 * drop-down PopupWindow. Picking an option stores the project_id or fault_type_id that submission
 * requires. Attachments arrive through onActivityResult or the video picker callback, and
 * addPicToList keeps photoVideoPaths and the thumbnail row in step. The submit button checks the
 * required fields, then posts with Volley and sends the token as the Authorization header.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mellania.ejianli.bean.FaultTypeBean;
import com.mellania.ejianli.bean.FloorInfoOfUnits;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lling.photopicker.PhotoPickerActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建工单
 */
public class NewWorkOrderActivity extends BaseActivity {

    /**
     * Root layout, used as the anchor for the bottom photo/video popup.
     */
    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_title;
    private EditText edit_reason, edit_locate, edit_content;
    private TextView tv_property, tv_submit, tv_urgent, tv_commonly,tv_photo, tv_fault_type, tv_hint_content;
    /**
     * ll_photo_list holds one thumbnail view for each entry in photoVideoPaths, in the order they
     * were added.
     */
    private LinearLayout ll_photo_list,rl_grade;
    private ImageView iv_take_photo;

    /**
     * These request codes tell the two handled cases apart in onActivityResult; the video picker
     * library returns its results through a callback instead.
     */
    private static final int PICK_PHOTO = 1;//调用相册的请求码
    private static final int TO_SHIPIN = 2;//调用视频的请求码

    /**
     * 项目对应的token
     */
    private String token;
    /**
     * Rows that open the two drop-down popups; each popup takes its row's width.
     */
    private RelativeLayout rl_property, rl_fault_type;
    /**
     * Kept as fields so that a second tap on a row can dismiss the popup it opened.
     */
    private PopupWindow pwProperty, pwFaultType;

    /**
     * 单体ID
     */
    private String unit_id;

    /**
     * 工程ID
     */
    private String project_group_id;
    /**
     * 单体内的楼层ID
     */
    private String project_id;

    /**
     * 图片和视频路径
     */
    private ArrayList<String> photoVideoPaths = new ArrayList<String>();


    /**
     * 单体弹窗是否展开
     */
    private String property;
    /**
     * Parsed from the "msg" field of the fault-type response; its faultTypes list is what fills
     * faultBeanList.
     */
    private FaultTypeBean faultTypeBean;

    /**
     * 故障类型弹窗是否展开
     */
    private String fault_type;
    /**
     * Backing data for FaultTypeAdapter; it is replaced on each successful fetch, and grid clicks
     * look items up in it by position.
     */
    private List<FaultTypeBean.FaultBean> faultBeanList = new ArrayList<FaultTypeBean.FaultBean>();

    /**
     * 单体对应的楼层
     */
    private List<FloorInfoOfUnits.MsgEntity.ProjectsEntity> projectsEntityList = new ArrayList<FloorInfoOfUnits.MsgEntity.ProjectsEntity>();

    /**
     * 故障类型ID
     */
    private String fault_type_id;

    private Resources resources;
    /**
     * Checked and unchecked grade markers, drawn on the left of tv_urgent and tv_commonly; exactly
     * one of the two shows the checked marker at any time.
     */
    private Drawable drawableTrue, drawableFalse;

    /**
     * Sent as "level": "1" after tv_commonly is tapped, "2" after tv_urgent is tapped.
     */
    private String level = "1";//默认为普通


    /**
     * bindViews must run before setListener and initData, because both of them use the bound
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_new_work_order, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        bindViews();
        setListener();
        initData();

    }

    /**
     * Reads the token and ids from SpUtils preferences rather than from the launching Intent; the
     * ids default to null when they were never stored.
     */
    private void fetchIntent() {

        token = SpUtils.getInstance(this).getString("token", "");

        project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
        unit_id = SpUtils.getInstance(getApplicationContext()).get("unit_id", null);

    }

    private void initData() {
        resources = getResources();
        drawableTrue = resources.getDrawable(R.drawable.order_grade_true);
        // setCompoundDrawables draws a drawable at its bounds, so the bounds are set here once, to
        // the minimum size, for both markers.
        drawableTrue.setBounds(0, 0, drawableTrue.getMinimumWidth(), drawableTrue.getMinimumHeight());
        drawableFalse = resources.getDrawable(R.drawable.order_grade_false);
        drawableFalse.setBounds(0, 0, drawableFalse.getMinimumWidth(), drawableFalse.getMinimumHeight());
        // Starting display matches the default level "1": ordinary checked, urgent unchecked.
        tv_urgent.setCompoundDrawables(drawableFalse, null, null, null);
        tv_urgent.setCompoundDrawablePadding(20);
        tv_commonly.setCompoundDrawables(drawableTrue, null, null, null);
        tv_commonly.setCompoundDrawablePadding(20);


    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        edit_reason = (EditText) findViewById(R.id.edit_reason);
        rl_property = (RelativeLayout) findViewById(R.id.rl_property);
        tv_property = (TextView) findViewById(R.id.tv_property);
        edit_locate = (EditText) findViewById(R.id.edit_locate);
        rl_grade = (LinearLayout) findViewById(R.id.rl_grade);
        tv_urgent = (TextView) findViewById(R.id.tv_urgent);
        tv_commonly = (TextView) findViewById(R.id.tv_commonly);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        rl_fault_type = (RelativeLayout) findViewById(R.id.rl_fault_type);
        tv_fault_type = (TextView) findViewById(R.id.tv_fault_type);
        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
        edit_content = (EditText) findViewById(R.id.edit_content);

        tv_submit = (TextView) findViewById(R.id.tv_submit);

    }

    private void setListener() {

        // Only these seven views are routed to onClick below.
        iv_back.setOnClickListener(this);
        rl_property.setOnClickListener(this);
        tv_urgent.setOnClickListener(this);
        tv_commonly.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);
        rl_fault_type.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_take_photo:
                showPhotoOrVideo();
                break;
            case R.id.tv_submit:
                // Checks run in this order: reason, unit, location, fault type. The first missing
                // value shows a toast and returns, so submit runs only when all four are present.
                // Content and attachments are optional.
                if (TextUtils.isEmpty(edit_reason.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入事由!");
                    return;
                }

                // project_id is set only by picking an item in the unit popup.
                if (TextUtils.isEmpty(project_id)) {
                    ToastUtils.shortgmsg(context, "请选择单体!");
                    return;
                }

                if (TextUtils.isEmpty(edit_locate.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入位置!");
                    return;
                }
                if (TextUtils.isEmpty(fault_type_id)) {
                    ToastUtils.shortgmsg(context, "请选择故障类型!");
                    return;
                }
                submit();
                break;
            case R.id.tv_urgent:
                // Selecting urgent sets level "2" and swaps the markers so that only this option
                // shows as checked.
                level = "2";
                tv_urgent.setCompoundDrawables(drawableTrue, null, null, null);
                tv_urgent.setCompoundDrawablePadding(20);
                tv_commonly.setCompoundDrawables(drawableFalse, null, null, null);
                tv_commonly.setCompoundDrawablePadding(20);
                break;
            case R.id.rl_property:
                // property works as an open flag: "1" means a popup was requested, so the tap
                // closes it; the popup's dismiss listener then restores the row background.
                if ("1".equals(property)) {
                    property = "0";
                    if (pwProperty != null) {
                        pwProperty.dismiss();
                    }
                } else {
                    // Highlights the row and fetches the unit list again on every open; the popup
                    // appears only after a successful response with a non-empty list.
                    property = "1";
                    rl_property.setBackgroundResource(R.drawable.edit_red_single_line);
                    getProperty();
                }
                break;
            case R.id.tv_commonly:
                level = "1";
                tv_commonly.setCompoundDrawables(drawableTrue, null, null, null);
                tv_commonly.setCompoundDrawablePadding(20);
                tv_urgent.setCompoundDrawables(drawableFalse, null, null, null);
                tv_urgent.setCompoundDrawablePadding(20);
                break;
            case R.id.rl_fault_type:
                // Same toggle as the unit row, driven by the fault_type flag and without the
                // background highlight.
                if ("1".equals(fault_type)) {
                    fault_type = "0";
                    if (pwFaultType != null) {
                        pwFaultType.dismiss();
                    }
                } else {

                    fault_type = "1";
                    getFaultType();
                }
                break;
        }
    }

    /**
     * 添加工单
     */
    private void submit() {
        // Text fields are trimmed; "comment" is added only when the content box holds more than
        // whitespace.
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("title", edit_reason.getText().toString().trim());
        mParams.put("address", edit_locate.getText().toString().trim());
        if (!TextUtils.isEmpty(edit_content.getText().toString().trim())) {
            mParams.put("comment", edit_content.getText().toString().trim());
        }

        // Each path becomes a File sent under the part name "file"; with no attachments the list
        // is simply empty.
        List<File> allFiles = new ArrayList<File>();
        if (photoVideoPaths != null && photoVideoPaths.size() > 0) {
            for (int i = 0; i < photoVideoPaths.size(); i++) {
                allFiles.add(new File(photoVideoPaths.get(i)));
            }
        }

        // These ids come from preferences or popup picks; project_id and fault_type_id were
        // already checked non-empty by onClick.
        mParams.put("project_group_id", project_group_id);
        mParams.put("project_id", project_id);
        mParams.put("fault_type_id", fault_type_id);
        mParams.put("level", level);

        UtilLog.e("tag", allFiles.size() + "--" + level);

        // Progress dialog stays up until either listener dismisses it.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        // A new RequestQueue is created for each submission, and both listeners stop it after the
        // single response so its dispatcher threads end.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        // Arguments in order: URL, error listener, success listener, file part name, files, form
        // fields.
        MultipartRequest request = new MultipartRequest(ConstantUtils.addWyWorkOrder, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                mQueue.stop();
                UtilLog.e("TAG", "" + error);
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Log.e("tag", "返回的结果" + response);
                dialog.dismiss();
                mQueue.stop();

                try {
                    // Success requires errcode to be the string "200". On success the activity
                    // returns RESULT_OK with its launching intent and finishes. Unparseable text
                    // or a missing key lands in the catch, which tells the user the outcome is
                    // unknown.
                    JSONObject json = new JSONObject(response.toString());
                    String errcode = json.getString("errcode");
                    final String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        ToastUtils.imgmsg(context, "添加成功", true);
                        NewWorkOrderActivity.this.setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, "" + msg, false);
                    }

                } catch (Exception e) {
                    UtilLog.e("TAG", "" + e);
                    ToastUtils.imgmsg(context, "提交结果未知，请刷新列表确认", false);
                }

            }

        }, "file", allFiles, mParams) {

            /**
             * 重写getHeaders，在headers中添加token
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The only header sent is Authorization, carrying the token as it is stored.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(request);

    }

    /**
     * 获取单体下的楼层信息
     */
    private void getProperty() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The same two ids are sent both as query parameters and as path segments, e.g. project
        // group 5 and unit 9 give getProjectsOfUnit + "/5/9".
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("unit_id", unit_id);

        String url = ConstantUtils.getProjectsOfUnit + "/" + project_group_id + "/" + unit_id;

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", "连接不成功");
                // On failure the property flag stays "1", so the next tap on the row only resets
                // it, and a further tap fetches again.
                loadNonet();

            }

            @Override
            public void onSuccess(
                    ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", "连接成功");

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    // getString throws JSONException when "errcode" or "msg" is absent; the catch
                    // below only prints it, and no popup is shown.
                    json.getString("msg");
                    if ("200".equals(errcode)) {
                        // The whole response text is parsed again with Gson; its projects list
                        // replaces projectsEntityList. A null or empty list shows no popup.
                        FloorInfoOfUnits floor = JsonUtils.ToGson(responseInfo.result, FloorInfoOfUnits.class);
                        projectsEntityList = floor.getMsg().getProjects();
                        if (projectsEntityList != null && projectsEntityList.size() > 0) {
                            showPropertyPW();

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 显示单体楼层
     */
    private void showPropertyPW() {
        // A new popup is built on every successful fetch. It matches the row's width, is a quarter
        // of the screen height, and drops 2 px below the row.
        pwProperty = new PopupWindow();

        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.drawable.listview_background);

        PropertyAdapter propertyAdapter = new PropertyAdapter();
        listView.setAdapter(propertyAdapter);
        listView.setVerticalScrollBarEnabled(false);

        pwProperty.setWidth(rl_property.getWidth());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        pwProperty.setHeight(screenHeight / 4);
        pwProperty.setContentView(listView);
        pwProperty.setBackgroundDrawable(new BitmapDrawable());//响应返回键必须的语句。
        // Not focusable, but outside-touchable with a background, so a touch outside closes it.
        pwProperty.setFocusable(false);
        pwProperty.setOutsideTouchable(true);
        pwProperty.showAsDropDown(rl_property, 0, 2);
        pwProperty.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every kind of dismissal: item pick, outside touch or a second tap on the
                // row. It resets the flag and background so the next tap opens again.
                property = "0";
                rl_property.setBackgroundResource(R.drawable.edit_single_line);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                tv_property.setText(projectsEntityList.get(position).getName());
                // project_id is kept as a string because the submit form takes only String values.
                project_id = "" + projectsEntityList.get(position).getProject_id();
                if (pwProperty != null && pwProperty.isShowing()) {
                    pwProperty.dismiss();
                }

            }
        });
    }

    /**
     * 获取故障类型
     */
    private void getFaultType() {
        // Unlike the unit fetch, here the "msg" field itself holds the data: getString returns a
        // nested object as its JSON text, which Gson then parses into FaultTypeBean.
        String url = ConstantUtils.getFaultTypes;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        faultTypeBean = JsonUtils.ToGson(msg, FaultTypeBean.class);
                        if (faultTypeBean.faultTypes != null && faultTypeBean.faultTypes.size() > 0) {
                            faultBeanList = faultTypeBean.faultTypes;
                            showFaultTypePW();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure is only logged; as with units, fault_type stays "1" until the next tap
                // resets it.
                UtilLog.e("tag", s.toString());
            }
        });
    }

    /**
     * 显示故障类型的PW
     */
    private void showFaultTypePW() {
        // Same drop-down setup as the unit popup, but with a three-column grid. For example, seven
        // fault types fill three rows.
        pwFaultType = new PopupWindow();

        GridView gridView = new GridView(context);
        gridView.setBackgroundResource(R.drawable.listview_background);
        FaultTypeAdapter faultTypeAdapter = new FaultTypeAdapter();
        gridView.setAdapter(faultTypeAdapter);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setNumColumns(3);
        gridView.setSelector(R.drawable.list_selector);

        pwFaultType.setWidth(rl_fault_type.getWidth());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        pwFaultType.setHeight(screenHeight / 4);
        pwFaultType.setContentView(gridView);
        pwFaultType.setBackgroundDrawable(new BitmapDrawable());//响应返回键必须的语句。
        pwFaultType.setFocusable(false);
        pwFaultType.setOutsideTouchable(true);
        pwFaultType.showAsDropDown(rl_fault_type, 0, 2);
        pwFaultType.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Only resets the flag; this row has no highlight to undo.
                fault_type = "0";
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_fault_type.setText(faultBeanList.get(position).fault_type_name);
                // fault_type_id is the value that onClick requires before submitting.
                fault_type_id = faultBeanList.get(position).fault_type_id;
                if (pwFaultType != null && pwFaultType.isShowing()) {
                    pwFaultType.dismiss();
                }
            }
        });
    }

    /**
     * Bottom sheet offering photo, video or cancel. It dims the screen to 0.7 while open and
     * restores full alpha when dismissed. Unlike the drop-downs it is focusable, so it takes the
     * back key and outside touches itself.
     */
    private void showPhotoOrVideo() {
        //拍照或拍视频
        final PopupWindow pwPhotoOrVideo = new PopupWindow(context);
        pwPhotoOrVideo.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pwPhotoOrVideo.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_photo_or_video, null);
        TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        TextView tv_video = (TextView) view.findViewById(R.id.tv_video);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwPhotoOrVideo.dismiss();
                // Opens PhotoPickerActivity with the camera shown and a limit of 9. The limit
                // applies to each pick only: two picks of 9 leave 18 paths. Results return under
                // PICK_PHOTO.
                int selectedMode = 1;
                boolean showCamera = true;
                int maxNum = 9;
                Intent intent = new Intent(NewWorkOrderActivity.this,
                        PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", showCamera);
                intent.putExtra("select_mode", selectedMode);
                intent.putExtra("max_num", maxNum);
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
        tv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwPhotoOrVideo.dismiss();
                // A second dialog: its first button records with the system camera (TO_SHIPIN),
                // and its second opens the video picker library.
                Util.showDialog(context, "选择视频方式？", "拍摄", "视频", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //拍摄视频
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//1是最高画质，0是最低画质
                        startActivityForResult(intent, TO_SHIPIN);
                    }
                }, new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //调用视频
                        showVideoPicker();
                    }
                });
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwPhotoOrVideo.dismiss();
            }
        });
        // Dims the screen before showing; the dismiss listener below undoes it on every way of
        // closing.
        Util.setScreenAlpha(NewWorkOrderActivity.this, 0.7f);
        pwPhotoOrVideo.setContentView(view);
        pwPhotoOrVideo.setBackgroundDrawable(new BitmapDrawable());//响应返回键必须的语句。
        pwPhotoOrVideo.setFocusable(true);
        pwPhotoOrVideo.setOutsideTouchable(true);
        pwPhotoOrVideo.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pwPhotoOrVideo.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);

        pwPhotoOrVideo.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(NewWorkOrderActivity.this, 1.0f);
            }
        });
    }

    //调用视频选择的跳转
    private void showVideoPicker() {
        // Picker options as built here: type 2, select mode 1, no camera, and the given completion
        // colour.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(1)
                .setShowCamera(false)
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                Log.e("tag", "" + resultList.size());

                // Every returned item is added as type "2", so it gets the video placeholder and
                // opens in an external viewer.
                for (int i = 0; i < resultList.size(); i++) {
                    addPicToList(resultList.get(i).getPath(), "2");
                }
            }

            @Override
            public void onSelectSuccess(LocalMedia media) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored, so data is read only on
        // success.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO:
                    // Each path from the "picker_result" list is added as a photo (type "1").
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicToList(mSelectPath.get(i), "1");
                    }

                    break;
                case TO_SHIPIN:

                    // The recording's content URI is queried for its DATA column to get a file
                    // path. Only the first row is used, and the cursor is closed whenever it is
                    // non-null.
                    Uri uriShipin = data.getData();

                    String shipinFilePath = "";

                    Cursor cursorShipin = getContentResolver().query(
                            uriShipin, null, null, null, null);
                    if (cursorShipin != null && cursorShipin.moveToNext()) {
                        cursorShipin.getInt(cursorShipin
                                .getColumnIndex(MediaStore.Video.Media._ID));
                        shipinFilePath = cursorShipin.getString(cursorShipin
                                .getColumnIndex(MediaStore.Video.Media.DATA));
                        addPicToList(shipinFilePath, "2");
                    }
                    if (cursorShipin != null) {
                        cursorShipin.close();
                    }

                    break;
            }
        }
    }

    private void addPicToList(final String path, final String type) {
        photoVideoPaths.add(path);
        final View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);

        // This tag is provisional: the loop after addView renumbers every child. For example, with
        // two thumbnails already shown, this sets tag 1, and the loop then makes it 2.
        view.setTag(ll_photo_list.getChildCount() - 1);

        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if ("1".equals(type)) {
            ImageLoader.getInstance().displayImage("file://" + path, iv);
        } else if ("2".equals(type)) {
            iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(type)) {
                    Intent intent = new Intent(context, ShowBigImage.class);
                    intent.putExtra("url", path);
                    startActivity(intent);
                } else if ("2".equals(type)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + path), "video/*");
                    Util.openSanfangIntent(context, intent);
                }

            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //弹出dialog，询问是否删除照片
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //执行删除操作同时移除photoPath
                        for (int i = 0; i < photoVideoPaths.size(); i++) {
                            if (photoVideoPaths.get(i).equals(path)) {
                                photoVideoPaths.remove(i);
                                break;
                            }
                        }
                        // The tag is this view's current child index, because every add and every
                        // delete renumbers all the children.
                        int index = (Integer) view.getTag();
                        ll_photo_list.removeViewAt(index);

                        // Renumbering after removal: deleting index 0 of three shifts the
                        // remaining tags from 1 and 2 to 0 and 1.
                        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
                            ll_photo_list.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //不做任何操作
                    }
                });

                // Returning true consumes the long press, so the click handler does not also open
                // the file.
                return true;
            }
        });

        // Adds the view, then renumbers all tags so each one equals its index.
        ll_photo_list.addView(view, params);
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {

            ll_photo_list.getChildAt(i).setTag(i);
        }


    }

    /**
     * Shared by both adapters; each inflates item_search and binds its tv_msg.
     */
    static class ViewHolder {
        public TextView tv_name;
    }

    /**
     * Reads faultBeanList on every call, so it shows whatever list the last successful fetch
     * stored. Item ids are always 0 because clicks use the position.
     */
    private class FaultTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return faultBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return faultBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_search, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_msg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Size and centring are reapplied on every bind, so recycled views look the same as
            // new ones.
            holder.tv_name.setTextSize(14);
            holder.tv_name.setText(faultBeanList.get(position).fault_type_name);
            holder.tv_name.setGravity(Gravity.CENTER);
            return convertView;
        }

    }

    /**
     * Reads projectsEntityList on every call; unlike the fault grid, it does not centre the text.
     */
    private class PropertyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return projectsEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return projectsEntityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_search, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_msg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setTextSize(14);
            holder.tv_name.setText(projectsEntityList.get(position).getName());
            return convertView;
        }

    }


}
