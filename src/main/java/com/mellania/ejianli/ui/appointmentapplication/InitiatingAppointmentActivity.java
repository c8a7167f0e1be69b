/*
 * Builds the form for creating a new appointment or editing an existing one, then sends it to the
 * server. onCreate reads the stored login id and token and an optional appointment id from the
 * launching intent. With an id it downloads the appointment through getData and fills the form in
 * setData; without one the form starts empty. The project and type come back through
 * onActivityResult, the time comes from a bottom popup, and photos arrive from a picker. Each
 * photo is kept both in photoPaths and as a thumbnail row in ll_photo_list. Submitting validates
 * the fields in onClick and sends one multipart Volley request with the text fields, the local
 * image files and, when editing, the ids of removed server images.
 */
package com.mellania.ejianli.ui.appointmentapplication;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.AppointmentDetailBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.safemanager.ProjectSelectActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.ExampleUtil;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lling.photopicker.PhotoPickerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起预约
 */

public class InitiatingAppointmentActivity extends BaseActivity {
    /**
     * Read from preferences in fetchIntent. getData sends it as Authorization when it is
     * non-empty; submit sends it only when login_id is non-empty.
     */
    private String token;
    /**
     * A non-empty value marks a logged-in user. It shows the project row and sends
     * project_group_id; when it is empty, submit sends machine_code instead.
     */
    private String login_id;
    /**
     * Null or empty means create mode. Otherwise it sets the edit title, triggers the detail
     * download, selects the update URL and makes a successful submit return RESULT_OK.
     */
    private String make_an_appointment_id;
    private LinearLayout ll_all;
    private TextView tv_project_name;
    private RelativeLayout rl_project_name;
    private ScrollView scroll_view;
    private RelativeLayout rl_appointment_type;
    private TextView tv_type;
    private RelativeLayout rl_appointment_time;
    private TextView tv_time;
    private RelativeLayout rl_contacts_name;
    private EditText et_contacts_name;
    private RelativeLayout rl_contacts_phone;
    private EditText et_contacts_phone;
    private RelativeLayout rl_location;
    private EditText et_location;
    private EditText edit_content;
    private TextView tv_photo;
    private LinearLayout ll_photo_list;
    private ImageView iv_take_photo;
    private LinearLayout ll_bottom;
    private TextView tv_submit;
    /**
     * One entry per thumbnail, in the order added. Entries containing "http" are images already on
     * the server and are never uploaded; all others are local file paths sent as files.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Server image ids collected when such an image is long-press deleted. They are sent only in
     * edit mode, as the list's toString form, e.g. ids 12 and 15 give "[12, 15]".
     */
    private List<Integer> mime_ids = new ArrayList<>();
    //选择图片的请求码
    private static final int PICK_PHOTO = 0x02;
    /**
     * Set only after a successful detail download; read only by setData.
     */
    private AppointmentDetailBean appointmentDetailBean;
    /**
     * Filled from the detail or from the project picker; sent only when logged in and non-empty.
     */
    private String project_group_id;
    /**
     * Stored in the form produced by TimeTools.createTime and converted back with parseTime for
     * display; submit requires it to be non-empty.
     */
    private String make_an_appointment_time;
    /**
     * Filled from the detail or from the type picker; submit refuses to send without it.
     */
    private String make_an_appointment_type_id;
    /**
     * Created on the first submit and reused afterwards; it stays null if nothing was submitted,
     * which is why onDestroy checks it.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must exist before bindViews, and fetchIntent must fill
        // login_id before the visibility check below uses it.
        setViewTitleAndLoad(R.layout.activity_initiating_appointment);
        fetchIntent();
        bindViews();
        setListener();
        // Only logged-in users pick a project; anonymous users are identified by machine code in
        // submit instead.
        if (!TextUtils.isEmpty(login_id)){
            rl_project_name.setVisibility(View.VISIBLE);
        }else {
            rl_project_name.setVisibility(View.GONE);
        }
        // Edit mode loads the existing record. setData later fills the type and time fields, so
        // validation passes without picking them again.
        if (!TextUtils.isEmpty(make_an_appointment_id)){
            setBaseTitle("修改预约");
            //获取预约详情
            getData();
            // The history link text is cleared in edit mode; create mode shows it.
            setRight1Text("");
        }else {
            setBaseTitle("发起预约");
            setRight1Text("预约记录");
        }
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    private void fetchIntent() {
        // The "" defaults make a missing entry read as logged out in every TextUtils.isEmpty
        // check.
        login_id = SpUtils.getInstance(context).getString("loginid", "");
        token = SpUtils.getInstance(context).getString("token", "");
        // May be null when the extra is absent; TextUtils.isEmpty treats null as empty, so this
        // still means create mode.
        make_an_appointment_id=getIntent().getStringExtra("make_an_appointment_id");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        rl_project_name = (RelativeLayout) findViewById(R.id.rl_project_name);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        rl_appointment_type = (RelativeLayout) findViewById(R.id.rl_appointment_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_appointment_time = (RelativeLayout) findViewById(R.id.rl_appointment_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        rl_contacts_name = (RelativeLayout) findViewById(R.id.rl_contacts_name);
        et_contacts_name = (EditText) findViewById(R.id.et_contacts_name);
        rl_contacts_phone = (RelativeLayout) findViewById(R.id.rl_contacts_phone);
        et_contacts_phone = (EditText) findViewById(R.id.et_contacts_phone);
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        et_location = (EditText) findViewById(R.id.et_location);
        edit_content = (EditText) findViewById(R.id.edit_content);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    private void setListener() {
        // All five views route into the onClick switch below, with this activity as the listener.
        iv_take_photo.setOnClickListener(this);
        rl_project_name.setOnClickListener(this);
        rl_appointment_type.setOnClickListener(this);
        rl_appointment_time.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        //预约记录
        Intent intent=new Intent(this,AppointmentHistoryActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_take_photo:
                // The picker returns its selection under "picker_result" to the PICK_PHOTO case.
                // The nine-image limit applies to a single pick, and each result is appended to
                // what is already listed.
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                // 设置是否显示拍照
                intent.putExtra("is_show_camera", true);
                // 多选模式
                intent.putExtra("select_mode", 1);
                // 设置最大选择数
                intent.putExtra("max_num", 9);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.tv_submit:

                // Checks run in the order type, time, contact, phone, place; the first empty one
                // shows a toast and stops. Remarks, photos and project are optional.
                if (TextUtils.isEmpty(make_an_appointment_type_id)){
                    ToastUtils.shortgmsg(this,"请选择预约类型！");
                    return;
                }
                if (TextUtils.isEmpty(make_an_appointment_time)){
                    ToastUtils.shortgmsg(this,"请选择预约时间！");
                    return;
                }
                if (TextUtils.isEmpty(et_contacts_name.getText().toString().trim())){
                    ToastUtils.shortgmsg(this,"请填写联系人！");
                    return;
                }
                if (TextUtils.isEmpty(et_contacts_phone.getText().toString().trim())){
                    ToastUtils.shortgmsg(this,"请填写联系电话！");
                    return;
                }
                if (TextUtils.isEmpty(et_location.getText().toString().trim())){
                    ToastUtils.shortgmsg(this,"请填写地点！");
                    return;
                }
                submit();
                break;
            case R.id.rl_project_name:
                Intent intent1=new Intent(context, ProjectSelectActivity.class);
                // The chosen project id and name come back in the TO_PROJECT case of
                // onActivityResult.
                startActivityForResult(intent1,TO_PROJECT);
                break;
            case R.id.rl_appointment_time:
                showTimePicker();
                break;
            case R.id.rl_appointment_type:
                Intent intent2=new Intent(this,AppointmentTypeActivity.class);
                // The chosen type id and name come back in the APPOINTMENT_TYPE case.
                startActivityForResult(intent2,APPOINTMENT_TYPE);
                break;
        }


    }

    /**
     * Downloads one appointment with a GET to the base URL plus "/" and the id. The "msg" field of
     * a response whose errcode is "200" is parsed into AppointmentDetailBean and handed to
     * setData. A failed request, another errcode or a null bean shows the no-network state.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        loadStart();
        // No header is added without a token, so the request is still sent anonymously.
        if (!TextUtils.isEmpty(token)) {
            params.addHeader("Authorization", token);
        }
        String url = ConstantUtils.getMakeAnAppointment + "/" + make_an_appointment_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url
                , params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        UtilLog.e("tag", "连接不成功" + s.toString());
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", "连接成功" + responseInfo.result);
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if ("200".equals(errcode)) {
                                // "msg" carries the record itself here, not a text message;
                                // getString hands its text to the Gson helper.
                                appointmentDetailBean = JsonUtils.ToGson(msg, AppointmentDetailBean.class);
                                if (appointmentDetailBean != null) {
                                    setData();
                                } else {
                                    loadNonet();
                                }
                            } else {
                                loadNonet();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * Copies the downloaded record into the views and into the id and time fields that submit
     * reads. Each server image goes through addPicToList with its mime id, so a later delete can
     * report that id.
     */
    private void setData() {
        // The project is shown only for logged-in users and only when the record names a group.
        if (!TextUtils.isEmpty(login_id)&& !TextUtils.isEmpty(appointmentDetailBean.group_name)){
            tv_project_name.setText(appointmentDetailBean.group_name);
            project_group_id=appointmentDetailBean.project_group_id;
        }
        tv_type.setText(appointmentDetailBean.type_name);
        make_an_appointment_type_id=appointmentDetailBean.make_an_appointment_type_id;
        make_an_appointment_time=appointmentDetailBean.make_an_appointment_time;
        if (!TextUtils.isEmpty(make_an_appointment_time)){
            // The detail time is displayed with BAR_YMD_HM, while the time picker displays with
            // ZI_YMD_HM.
            tv_time.setText(""+ TimeTools.parseTime(make_an_appointment_time,TimeTools.BAR_YMD_HM));
        }
        et_contacts_name.setText(appointmentDetailBean.contact_user);
        et_contacts_phone.setText(appointmentDetailBean.contact_phone);
        et_location.setText(appointmentDetailBean.contact_place);
        edit_content.setText(appointmentDetailBean.remarks);
        if (appointmentDetailBean.mimes!=null&&appointmentDetailBean.mimes.size()>0){
            for (int i=0;i<appointmentDetailBean.mimes.size();i++){
                addPicToList(appointmentDetailBean.mimes.get(i).mime,appointmentDetailBean.mimes.get(i).make_an_appointment_mime_id);
            }
        }
    }

    /**
     * Collects the form into string parameters and local files, chooses the add or update URL, and
     * queues a multipart request. The progress dialog is dismissed on both error and response.
     */
    private void submit() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("contact_user",et_contacts_name.getText().toString().trim());
        mParams.put("contact_phone",et_contacts_phone.getText().toString().trim());
        mParams.put("contact_place",et_location.getText().toString().trim());
        // Remarks are omitted entirely when blank, not sent as an empty string.
        if (!TextUtils.isEmpty(edit_content.getText().toString().trim())){
            mParams.put("remarks",edit_content.getText().toString().trim());
        }

        List<File> allFiles = new ArrayList<File>();
        // 添加图片
        if (photoPaths != null && photoPaths.size() > 0) {
            for (int i = 0; i < photoPaths.size(); i++) {
                // Server images are skipped, so a list holding one server URL and one local path
                // uploads only the local file.
                if (!photoPaths.get(i).contains("http")){
                    File file = new File(photoPaths.get(i));
                    allFiles.add(file);
                }

            }
        }

        // A logged-in user sends the project id when one is chosen; an anonymous user always sends
        // the device's machine code.
        if (!TextUtils.isEmpty(login_id)){
            if (!TextUtils.isEmpty(project_group_id)){
                mParams.put("project_group_id",project_group_id);
            }
        }else {
            mParams.put("machine_code",ExampleUtil.getMachineCode(this));
        }
        String url;
        // Edit mode adds the record id and, only if images were removed, the removed ids; create
        // mode sends neither.
        if (!TextUtils.isEmpty(make_an_appointment_id)){
            url=ConstantUtils.putMakeAnAppointment;
            mParams.put("make_an_appointment_id",make_an_appointment_id);
            if (mime_ids!=null&& mime_ids.size()>0){
                mParams.put("mime_ids",mime_ids.toString());
            }
        }else {
            url=ConstantUtils.addMakeAnAppointment;
        }
        // Both are guaranteed non-empty by the checks in onClick.
        mParams.put("make_an_appointment_time",make_an_appointment_time);
        mParams.put("make_an_appointment_type_id",make_an_appointment_type_id);

        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();

        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context);
        }
        // The string "addFiles" is passed alongside allFiles and mParams to the multipart request.
        MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                UtilLog.e("TAG", "" + error);
            }
        }, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                Log.e("tag", "返回的结果" + response);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On success an edit hands RESULT_OK back with the launching intent before
                    // finishing; a new appointment simply finishes.
                    if ("200".equals(errcode)) {
                        if (!TextUtils.isEmpty(make_an_appointment_id)){
                            ToastUtils.imgmsg(context, "修改成功",true);
                            setResult(RESULT_OK,getIntent());
                        }else {
                            ToastUtils.imgmsg(context, "预约成功",true);
                        }
                        finish();
                    } else {
                        // Any other errcode shows the server's msg and keeps the form open so the
                        // user can retry.
                        ToastUtils.imgmsg(context, "" + msg,false);
                    }
                } catch (Exception e) {

                }
            }
        }, "addFiles", allFiles, mParams) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The Authorization header depends on login_id here, whereas getData checks the
                // token itself.
                HashMap<String, String> headers = new HashMap<String, String>();
                if (!TextUtils.isEmpty(login_id)){
                    headers.put("Authorization", token);
                }
                return headers;
            }
        };

        mQueue.add(request);
    }


    /**
     * The request codes 0x01, 0x03 and PICK_PHOTO's 0x02 are distinct, so each result is routed to
     * its own case.
     */
    private static final int APPOINTMENT_TYPE = 0x01;
    private String typeName;
    private static final int TO_PROJECT = 0x03;
    private String project_group_name;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored entirely; data is read only after RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO:
                    //获取从相册选择返回的图片的所有路径
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        // The empty mime id marks these as local images, and a local image never
                        // adds to mime_ids when deleted.
                        addPicToList(mSelectPath.get(i),"");
                    }
                    break;
                case TO_PROJECT:
                    project_group_id=data.getStringExtra("project_group_id");
                    project_group_name=data.getStringExtra("project_group_name");
                    // Only the display name is shown; project_group_id above is what submit sends.
                    tv_project_name.setText(project_group_name);
                    break;
                case APPOINTMENT_TYPE:
                    make_an_appointment_type_id=data.getStringExtra("make_an_appointment_type_id");
                    typeName=data.getStringExtra("typeName");
                    tv_type.setText(typeName);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Reset each time the popup opens and updated by the picker's change listener. It stays empty
     * if the user confirms without scrolling.
     */
    private String selectTime;
    private void showTimePicker() {
        selectTime = "";
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        final View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view
                .findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        // 设置类型
        tpv_base.setPickerType(3);
        // 时间发生变化监听
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Each change is converted into the stored time form at once, so confirming needs
                // no further conversion.
                selectTime = TimeTools.createTime(time);
            }
        });
        // 对提交事件进行监听
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When nothing was scrolled, the current time is used. Milliseconds divided by
                // 1000 give whole seconds, which parseTime takes as a string before createTime
                // converts the result into the stored form.
                if (!TextUtils.isEmpty(selectTime)) {
                    make_an_appointment_time=selectTime;
                    tv_time.setText(TimeTools.parseTime(make_an_appointment_time,TimeTools.ZI_YMD_HM));
                } else {
                    selectTime = TimeTools.createTime(TimeTools.parseTime(""
                            + System.currentTimeMillis() / 1000));
                    make_an_appointment_time=selectTime;
                    tv_time.setText(TimeTools.parseTime(make_an_appointment_time,TimeTools.ZI_YMD_HM));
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
        // The screen is dimmed while the popup is open; the dismiss listener restores full alpha
        // for confirm, cancel and outside touches alike.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // The background drawable, focusability and outside-touchable flag together let a touch
        // outside the popup close it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // The popup is anchored to the root layout at the bottom centre, shifted 20 pixels left.
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                -20, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(InitiatingAppointmentActivity.this, 1f);
            }
        });
    }

    /**
     * Appends one image to photoPaths and a 50dp thumbnail to ll_photo_list. The mime id is empty
     * for local picks and the server id for downloaded images. A tap opens the full image, and a
     * long press asks before removing the image from both lists.
     */
    private void addPicToList(final String mime, final String make_an_appointment_mime_id) {
        photoPaths.add(mime);
        final View view = LayoutInflater.from(this).inflate(
                R.layout.item_file, null);
        ImageView iv = (ImageView) view
                .findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50),
                Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        // This provisional tag is replaced by the renumbering loop after addView. With two
        // existing children it is set to 1, then the loop gives the new view 2, its real position.
        view.setTag(ll_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mime.startsWith("http")) {
            Glide.with(context).load(Uri.parse(mime)).error(R.drawable.ic_photo_loading).into(iv);
        } else {
            ImageLoader.getInstance().displayImage("file://" + mime, iv);
        }
        // 查看大图
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        ShowBigImage.class);
                // Either a server URL or a local path is passed under "url".
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });
        // 移除
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是",
                        "否", new DialogButtonOnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Drops every entry equal to this image's path. A server image
                                // also records its mime id for submit to report.
                                for (int i = 0; i < photoPaths.size(); i++) {
                                    if (photoPaths.get(i).equals(
                                            mime)) {
                                        if (mime.contains("http")){
                                            mime_ids.add(Integer.parseInt(make_an_appointment_mime_id));
                                        }
                                        photoPaths.remove(i);
                                    }
                                }
                                // The tag holds the view's current position because every add and
                                // delete renumbers the tags. Deleting position 1 of three views
                                // makes the former position 2 become 1.
                                int index = (Integer) view.getTag();
                                ll_photo_list.removeViewAt(index);
                                for (int i = 0; i < ll_photo_list
                                        .getChildCount(); i++) {
                                    View view = ll_photo_list
                                            .getChildAt(i);
                                    view.setTag(i);
                                }
                            }
                        },
                        new DialogButtonOnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
                // Returning true consumes the long press, so the tap handler does not also open
                // the big image.
                return true;
            }
        });
        ll_photo_list.addView(view, params);
        // Renumbers every child so each tag equals its position, which the delete handler relies
        // on.
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }
    }

}
