/*
 * Shows one house-delivery task, lets the key person attach up to four photos and a remark, and
 * saves or finishes the task on the server. onCreate binds the views, reads the token and flags
 * from SpUtils and the ids from the launching intent, then loads the task. A non-empty member id
 * selects getData, which parses an ImplementTaskInfo; otherwise getTaskgetData parses a
 * PersonalTaskInfo. Both loaders fill the text fields, collect assist names and the per-member
 * maps in data, and decide which editors, pickers and image grids are shown. Save and finish send
 * JSON with picture ids (NewUpload, Newfinishload) when the intent carried an assist picture list.
 * Otherwise upLoadData and finishLoadData send either query parameters or, once photos are picked
 * through showCompleteDialog and onActivityResult, a multipart request via havePhotoSend.
 */
package com.mellania.ejianli.ui.house;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.ImplementTaskInfo;
import com.mellania.ejianli.bean.ImplementTaskInfoMimes;
import com.mellania.ejianli.bean.ImplementTaskInfoReplyMinmes;
import com.mellania.ejianli.bean.ImplementTaskInfoUsers;
import com.mellania.ejianli.bean.PersonalTaskInfo;
import com.mellania.ejianli.bean.PersonalTaskInfoMimes;
import com.mellania.ejianli.bean.PersonalTaskInfoTask;
import com.mellania.ejianli.bean.PersonalTaskInfoUsers;
import com.mellania.ejianli.bean.TaskImageInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTaskActivity extends BaseActivity implements OnClickListener {

    private LinearLayout ll_photo;
    private LinearLayout ll_pdf;
    private LinearLayout ll_video;
    private LinearLayout ll_word;
    private LinearLayout ll_cad;
    private LinearLayout ll_voice;
    private LinearLayout ll_excel;
    private TextView tv_btn_reject;
    private TextView tv_btn_pass;
    private TextView tv_new_task_preservation;
    private TextView tv_new_task_finish;
    private TextView tv_remarks;
    private TextView tv_task_describe_content;
    private TextView tv_task_type;
    private TextView tv_finish_time;
    private TextView tv_assist_people;
    private TextView tv_implement_object;
    private TextView tv_title;
    private GridView gv_personnel;
    private RelativeLayout rv_back;
    private TextView tv_main_personal_name;
    private TextView tv_reject_reason;
    /**
     * Read from the intent extra "task_member_id"; a non-null, non-empty value makes fetchIntent
     * load through getData instead of getTaskgetData.
     */
    private String house_delivery_task_member_id;
    /**
     * Read from the intent extra "task_delivery_id"; it is the task id put into the pass request,
     * every save or finish request and the extras for the copy screen.
     */
    private String house_delivery_task_id;
    /**
     * Set once in fetchIntent from the "token" preference and used as the Authorization header by
     * getPass, upLoadData and havePhotoSend; other request methods read the preference again into
     * a local.
     */
    private String token;
    private String condition;
    /**
     * Filled from the loaded task and handed to RejectReasonActivity when the reject-reason text
     * is tapped.
     */
    private String reject_reason;
    private LinearLayout ll_show_view;
    private PersonalTaskInfoTask personal_task;
    /**
     * Users of the task as parsed by getTaskgetData; the loop over them fills the key person, the
     * assist names and data.
     */
    private List<PersonalTaskInfoUsers> personal_users;
    private TextView tv_task_name;
    private TextView tv_attention;
    /**
     * Status string of the last loaded task; it is compared after Integer.parseInt, so it must
     * hold digits.
     */
    private String task_status;
    private List<PersonalTaskInfoUsers> Presonal_users;
    /**
     * Names of every user whose is_keyperson is not 1, appended by each load; it is shown through
     * List.toString, so names B and C appear as "[B, C]".
     */
    private List<String> Assist_user_name = new ArrayList<>();
    /**
     * user_id of the user whose is_keyperson is 1; if several users carry that flag, the last one
     * in the list wins. Comparing it with the stored user id decides remark editing, the operation
     * bar, the implement-picture grid and the copy option.
     */
    private String main_personal_id;
    private TextView tv_save;
    private TextView tv_complete;
    /**
     * One map per task user with the keys user_name, is_finish and house_delivery_task_member_id;
     * the copy option passes the whole list as the Serializable extra "list".
     */
    private List<Map<String, String>> data = new ArrayList<>();
    private String show_view;
    /**
     * Raw response body of the last load, stored before the errcode check so it also holds error
     * bodies; each attachment viewer receives it as the "info" extra.
     */
    private String risktaskinfo;
    private EditText et_remarks_content; //备注
    /**
     * Remark text: set from the task by getData, then overwritten from the edit box by each submit
     * method before the request is built.
     */
    private String executor_comment;
    private String user_name;
    /**
     * Starts empty but fetchIntent replaces it with the intent's "list" extra, which can be null;
     * a non-empty list switches save and finish to the JSON requests that carry pic_id.
     */
    private List<TaskImageInfo> user_pic = new ArrayList<>(); //协助人
    /**
     * Files for the four photo slots, rebuilt on each submit in slot order and uploaded by
     * havePhotoSend under the part name addFiles.
     */
    List<File> result_value = new ArrayList<>();
    /**
     * Mime ids of the assist pictures in the order of user_pic, sent as the addFiles array by
     * NewUpload and Newfinishload.
     */
    private List<String> pic_id = new ArrayList<>();
    /**
     * Pictures of a task loaded through getTaskgetData; when present they take over the image grid
     * through ReplyImageAdapter.
     */
    private List<PersonalTaskInfoMimes> replyMimes_info = new ArrayList<>();
    String user_id;
    /**
     * Form fields for the multipart upload, written by upLoadData and finishLoadData; each submit
     * overwrites finish and executor_comment, and the task id is only put when it is non-null.
     */
    private Map<String, String> Keep_map = new HashMap<String, String>();
    private Map<String, String> Keep_as_map = new HashMap<String, String>();
    /**
     * The task's own pictures from getData, shown only to the key person.
     */
    private List<ImplementTaskInfoMimes> implement_mine = new ArrayList<>();

    private ImageView iv_select_photo;
    private String picturePath;
    /**
     * Paths of the four photo slots, chosen by chooseImage 1 to 4; a null or empty slot is skipped
     * when result_value is built, and each path points at the original or saved file, not the
     * scaled preview.
     */
    String picturePath1;
    String picturePath2;
    String picturePath3;
    String picturePath4;

    private ImageView iv_select_photo_two;
    private ImageView iv_select_photo_Three;
    private ImageView iv_select_photo_Four;
    /**
     * Slot (1 to 4) that the next gallery or camera result fills; onClick sets it before opening
     * the dialog and onActivityResult reads it when the result returns.
     */
    private int chooseImage;
    private Uri selectedImage;
    /**
     * Operation bar, made visible by getData only for the key person of an open, unfinished task.
     */
    private LinearLayout ll_caozuo;

    /**
     * Users of the task as parsed by getData.
     */
    private List<ImplementTaskInfoUsers> users;

    /**
     * Reply attachments from getData; their types decide which attachment entries appear.
     */
    private List<ImplementTaskInfoReplyMinmes> replyMimes;

    /**
     * Binding comes first because the load callbacks and the title write into the view fields.
     * Both loads deliver their callbacks through the main thread, so they run only after onCreate
     * returns and see the user_pic list that fetchIntent reads after sending the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_new_task, 0, 0);
        bindViews();
        fetchIntent();
        bindListeners();
    }

    /**
     * Looks up every view field once; each later method assumes these fields are set.
     */
    private void bindViews() {
        tv_task_name = (TextView) findViewById(R.id.tv_task_name);
        tv_task_type = (TextView) findViewById(R.id.tv_task_type);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
        tv_assist_people = (TextView) findViewById(R.id.tv_assist_people);
        tv_implement_object = (TextView) findViewById(R.id.tv_implement_object);
        tv_task_describe_content = (TextView) findViewById(R.id.tv_task_describe_content);

        tv_remarks = (TextView) findViewById(R.id.tv_remarks);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_pdf = (LinearLayout) findViewById(R.id.ll_pdf);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        ll_word = (LinearLayout) findViewById(R.id.ll_word);
        ll_cad = (LinearLayout) findViewById(R.id.ll_cad);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        ll_excel = (LinearLayout) findViewById(R.id.ll_excel);

        iv_select_photo = (ImageView) findViewById(R.id.iv_select_photo);
        tv_new_task_preservation = (TextView) findViewById(R.id.tv_new_task_preservation);
        tv_new_task_finish = (TextView) findViewById(R.id.tv_new_task_finish);

        ll_show_view = (LinearLayout) findViewById(R.id.ll_show_view);
        tv_btn_reject = (TextView) findViewById(R.id.tv_btn_reject);
        tv_btn_pass = (TextView) findViewById(R.id.tv_btn_pass);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_remarks_content = (EditText) findViewById(R.id.et_remarks_content);
        gv_personnel = (GridView) findViewById(R.id.gv_personnel);

        iv_select_photo_two = (ImageView) findViewById(R.id.iv_select_photo_two);
        iv_select_photo_Three = (ImageView) findViewById(R.id.iv_select_photo_Three);
        iv_select_photo_Four = (ImageView) findViewById(R.id.iv_select_photo_Four);

        rv_back = (RelativeLayout) findViewById(R.id.rv_back);
        tv_main_personal_name = (TextView) findViewById(R.id.tv_main_personal_name);
        tv_reject_reason = (TextView) findViewById(R.id.tv_reject_reason);
        tv_attention = (TextView) findViewById(R.id.tv_attention);

        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        ll_caozuo = (LinearLayout) findViewById(R.id.ll_caozuo);
    }

    private void fetchIntent() {
        // show_view is the flag that the loaders and the title check after Integer.parseInt, so it
        // must hold digits.
        token = SpUtils.getInstance(getApplicationContext()).getString("token", null);
        show_view = SpUtils.getInstance(getApplicationContext()).getString("show_view", null);

        Intent intent = getIntent();
        house_delivery_task_member_id = intent.getStringExtra("task_member_id");
        house_delivery_task_id = intent.getStringExtra("task_delivery_id");
        condition = intent.getStringExtra("condition"); //  查看条件

        // 设置传递过来和现存数据
        if (house_delivery_task_member_id != null && !house_delivery_task_member_id.equals("")) {
            // The member id takes precedence: only when it is missing or empty is the task fetched
            // by house_delivery_task_id.
            getData();
        } else {
            getTaskgetData();
        }

        // 判断查看标志

        String boolean_value = SpUtils.getInstance(getApplicationContext()).get("show_view", null);

        // A flag value of 1 replaces the screen title; any other number keeps the layout's title.
        if (Integer.parseInt(boolean_value) == 1) {
            tv_title.setText("我的分配");
        }

        // 协助人列表集合传递
        user_pic = (List<TaskImageInfo>) intent.getExtras().getSerializable("list");

        // Collects each assist picture's mime id in order, e.g. three pictures with ids a, b and c
        // give pic_id [a, b, c] for the addFiles field.
        if (user_pic != null && user_pic.size() > 0) {
            for (int i = 0; i < user_pic.size(); i++) {
                pic_id.add(user_pic.get(i).getHouse_delivery_task_mime_id());
            }
        }

        // Compared with main_personal_id in showCompleteDialog to decide whether the copy option
        // is offered.
        user_id = SpUtils.getInstance(getApplicationContext()).get("user_id", null);

    }

    /**
     * GETs the member task from the base URL plus the member id, sending the id again as a query
     * parameter. A 200 errcode lets Gson parse the body into ImplementTaskInfo, which fills the
     * labels and sets which controls appear; any other errcode shows the server's msg in a toast.
     */
    private void getData() {

        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The stored token goes into the Authorization header unchanged.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("house_delivery_task_member_id", house_delivery_task_member_id);
        String url = ConstantUtils.getHouseDeliveryMemberTask + house_delivery_task_member_id;
        http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                // A network failure is only logged; the screen stays empty and nothing is shown to
                // the user.
                Log.i("NewTask_id", "连接不成功");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Log.i("NewTask_id", "连接成功");

                // errcode 错误吗，不等于200就不执行，走else，else就报错
                try {
                    JSONObject jsonObject = new JSONObject(response.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // Saved before the errcode is checked, so the attachment viewers receive
                    // whatever body the server sent.
                    risktaskinfo = response.result;
                    if (Integer.parseInt(str) == 200) {
                        // 服务的药返回的数据格式
                        String result = response.result;

                        Log.i("Newtask_result", result);

                        Gson gson = new Gson();
                        ImplementTaskInfo info = gson.fromJson(result, ImplementTaskInfo.class);

                        task_status = info.getMsg().getTask().getTask_status();
                        String boolean_value = SpUtils.getInstance(getApplicationContext()).get("show_view", null);

                        users = info.getMsg().getTask().getUsers();

                        tv_task_name.setText(info.getMsg().getTask().getTask_name());

                        // With status 4 and a flag other than 1 both the reject reason and the
                        // attention prompt appear; getTaskgetData shows the reason for the
                        // opposite flag value.
                        if (Integer.parseInt(info.getMsg().getTask().getTask_status()) == 4 && Integer.parseInt(boolean_value) != 1) {
                            tv_reject_reason.setVisibility(View.VISIBLE);

                            tv_attention.setVisibility(View.VISIBLE);
                        }


                        reject_reason = info.getMsg().getTask().getReject_reason();
                        if (Integer.parseInt(boolean_value) != 1 && Integer.parseInt(info.getMsg().getTask().getTask_status()) == 4) {
                            tv_reject_reason.setVisibility(View.VISIBLE);
                        }

                        String time = info.getMsg().getTask().getExpected_dt();

                        // The expected date is reformatted by TimeTools.parseTimeBar before
                        // display.
                        String time2 = TimeTools.parseTimeBar(time);

                        tv_finish_time.setText(time2);

                        // applied_to "1", "2" and "3" pick one of three level labels; a null or
                        // empty value clears the label and any other value leaves the layout's
                        // text.
                        if (info.getMsg().getTask().getApplied_to() != null && !info.getMsg().getTask().getApplied_to().equals("")) {
                            if (info.getMsg().getTask().getApplied_to().equals("1")) {
                                tv_task_type.setText("工程级别");
                            } else if (info.getMsg().getTask().getApplied_to().equals("2")) {
                                tv_task_type.setText("楼级别");
                            } else if (info.getMsg().getTask().getApplied_to().equals("3")) {
                                tv_task_type.setText("户级别");
                            }
                        } else {
                            tv_task_type.setText("");
                        }

                        tv_task_describe_content.setText(info.getMsg().getTask().getComments());

                        // The remark box is prefilled with the executor comment; the field copy
                        // keeps it for later requests.
                        et_remarks_content.setText(info.getMsg().getTask().getExecutor_comment());

                        executor_comment = info.getMsg().getTask().getExecutor_comment();

                        // Every user yields one map in data, and is_keyperson decides the rest:
                        // e.g. users A with "1" and B with "0" make A the key person, add B to the
                        // assist names and leave two maps in data.
                        if (users != null && users.size() > 0) {
                            for (int i = 0; i < users.size(); i++) {
                                Map<String, String> hasMap = new HashMap<>();

                                if (!users.get(i).getIs_keyperson().equals("1")) {
                                    String users_name = users.get(i).getName();
                                    String users_user_id = users.get(i).getUser_id();
                                    Assist_user_name.add(users_name);
                                }

                                String task_id = users.get(i).getHouse_delivery_task_id();
                                String is_finish = users.get(i).getIs_finish();
                                String member_id = users.get(i).getHouse_delivery_task_member_id();

                                if (Integer.parseInt(users.get(i).getIs_keyperson()) == 1) {
                                    //战士id
                                    main_personal_id = users.get(i).getUser_id();
                                    // 战士姓名
                                    tv_main_personal_name.setText(users.get(i).getName());

                                }

                                hasMap.put("user_name", users.get(i).getName());
                                hasMap.put("is_finish", users.get(i).getIs_finish());
                                hasMap.put("house_delivery_task_member_id", users.get(i).getHouse_delivery_task_member_id());

                                data.add(hasMap);
                            }
                        }
                        // A non-empty name list is shown as its toString text; with no assist
                        // names the label gets a single space.
                        Object[] str_value = Assist_user_name.toArray();
                        if (str_value.length != 0 && str_value != null) {
                            tv_assist_people.setText(Assist_user_name.toString());
                        } else {
                            tv_assist_people.setText(" ");
                        }


                        // The logged-in user's id, compared with main_personal_id below to tell
                        // the key person from other viewers.
                        String key_person_user_id = SpUtils.getInstance(getApplicationContext()).getString("user_id", null);
                        // The operation bar appears only when status is 1 or 2, the executor has
                        // not finished ("0") and the viewer is the key person.
                        if ((info.getMsg().getTask().getTask_status().equals("1") ||
                                info.getMsg().getTask().getTask_status().equals("2")) &&
                                        info.getMsg().getTask().getExecutor_finish().equals("0") &&
                                        key_person_user_id.equals(main_personal_id)) {
                            ll_caozuo.setVisibility(View.VISIBLE);
                        }
                        // 战士的照片
                        if (Integer.parseInt(info.getMsg().getTask().getTask_status()) == 5 || Integer.parseInt(info.getMsg().getTask().getExecutor_finish()) == 1) {
                            iv_select_photo.setVisibility(View.GONE);
                            iv_select_photo_two.setVisibility(View.GONE);
                            iv_select_photo_Three.setVisibility(View.GONE);
                            iv_select_photo_Four.setVisibility(View.GONE);
                        }

                        // 别的用户
                        if (Integer.parseInt(info.getMsg().getTask().getExecutor_finish()) == 1 || !key_person_user_id.equals(main_personal_id)) {
                            et_remarks_content.setFocusable(false);//不可以编辑
                            et_remarks_content.setEnabled(false);
                            et_remarks_content.setText(info.getMsg().getTask().getExecutor_comment());
                        } else {
                            et_remarks_content.setEnabled(true);
                        }


                        // The implement object label joins the stored project name with the task's
                        // project, unit and room code, separated by single spaces.
                        String unit_project_name = SpUtils.getInstance(getApplicationContext()).get("project_name", null);
                        // 设置实施对象
                        tv_implement_object.setText(unit_project_name + " " +
                                info.getMsg().getTask().getProject_name() + " " +
                                info.getMsg().getTask().getUnit_name() + " " +
                                info.getMsg().getTask().getRoom_code());

                        // 图片的显示
                        replyMimes = info.getMsg().getTask().getReplyMimes();

                        implement_mine = info.getMsg().getTask().getMimes();

                        // Existing task pictures replace the four pickers with the grid, but only
                        // for the key person.
                        if (implement_mine != null && implement_mine.size() > 0) {
                            if (main_personal_id.equals(key_person_user_id)) {
                                gv_personnel.setVisibility(View.VISIBLE);
                                iv_select_photo.setVisibility(View.GONE);
                                iv_select_photo_two.setVisibility(View.GONE);
                                iv_select_photo_Three.setVisibility(View.GONE);
                                iv_select_photo_Four.setVisibility(View.GONE);
                                ImplementImageAdapter adapter = new ImplementImageAdapter(getApplicationContext(), implement_mine);
                                gv_personnel.setAdapter(adapter);
                            }
                        }

                        // 任务反馈附件的
                        if (replyMimes != null && replyMimes.size() > 0) {
                            for (int i = 0; i < replyMimes.size(); i++) {
                                int type = Integer.parseInt(replyMimes.get(i).getType());
                                switch (type) {
                                    case 1: // 任务反馈附件  照片
                                        ll_photo.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        ll_video.setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        ll_voice.setVisibility(View.VISIBLE);
                                        break;
                                    case 4:
                                        ll_word.setVisibility(View.VISIBLE);
                                        break;
                                    case 5:
                                        ll_pdf.setVisibility(View.VISIBLE);
                                        break;
                                    case 9:
                                        ll_excel.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                        }

                        //  协助人的图片
                        if (user_pic != null && user_pic.size() > 0) {
                            gv_personnel.setVisibility(View.VISIBLE);
                            iv_select_photo.setVisibility(View.GONE);
                            iv_select_photo_two.setVisibility(View.GONE);
                            iv_select_photo_Three.setVisibility(View.GONE);
                            iv_select_photo_Four.setVisibility(View.GONE);
                            AssistTaskDetailsAdapter adapter = new AssistTaskDetailsAdapter(getApplicationContext(), user_pic);
                            gv_personnel.setAdapter(adapter);
                        }
                    } else {
                        // Shows the server's msg when the errcode is not 200.
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every clickable view routes to onClick on this activity; the image grid gets its own item
     * listener because it reports positions rather than views.
     */
    private void bindListeners() {
        ll_video.setOnClickListener(this);
        ll_voice.setOnClickListener(this);
        ll_excel.setOnClickListener(this);
        ll_pdf.setOnClickListener(this);
        ll_word.setOnClickListener(this);
        ll_photo.setOnClickListener(this);
        iv_select_photo.setOnClickListener(this);

        tv_new_task_preservation.setOnClickListener(this);
        tv_new_task_finish.setOnClickListener(this);
        tv_btn_reject.setOnClickListener(this);
        tv_btn_pass.setOnClickListener(this);

        iv_select_photo_two.setOnClickListener(this);
        iv_select_photo_Three.setOnClickListener(this);
        iv_select_photo_Four.setOnClickListener(this);

        rv_back.setOnClickListener(this);

        tv_reject_reason.setOnClickListener(this);
        tv_attention.setOnClickListener(this);

        tv_save.setOnClickListener(this);
        tv_complete.setOnClickListener(this);

        gv_personnel.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(NewTaskActivity.this, ShowBigImage.class);
                // The position is read against the list of the adapter the grid shows last: the
                // task's pictures, the assist pictures or the reply pictures.
                Object item = arg0.getItemAtPosition(arg2);
                // getItemAtPosition returns the item of the adapter set last, so the url comes
                // from the image url of a TaskImageInfo, the mime of an ImplementTaskInfoMimes, or
                // otherwise from casting to PersonalTaskInfoMimes.
                intent.putExtra("url", item instanceof TaskImageInfo ? ((TaskImageInfo) item).getImage_url()
                        : item instanceof ImplementTaskInfoMimes ? ((ImplementTaskInfoMimes) item).getMime()
                        : ((PersonalTaskInfoMimes) item).getMime());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click before the switch below dispatches on the view id.
        super.onClick(v);
        switch (v.getId()) {
            // Each attachment entry opens its viewer with the raw task JSON and the type "mine";
            // the viewer parses the attachments itself.
            case R.id.ll_video:
                Intent intent_video = new Intent(this, TaskDetailsVideo.class);
                intent_video.putExtra("info", risktaskinfo);
                intent_video.putExtra("type", "mine");
                startActivity(intent_video);
                break;
            // Save: with assist pictures from the intent the JSON request NewUpload is used,
            // otherwise upLoadData, which may switch to a multipart upload when photos are picked.
            case R.id.tv_save:
                if (user_pic != null && user_pic.size() > 0) {
                    NewUpload();
                } else {
                    upLoadData();
                }
                break;
            // Finish follows the same split as save, with finish sent as "1".
            case R.id.tv_complete:
                if (user_pic != null && user_pic.size() > 0) {
                    Newfinishload();
                } else {
                    finishLoadData();
                }
                break;
            case R.id.ll_photo:
                Intent intent_photo = new Intent(this, TaskDetailsPhoto.class);
                intent_photo.putExtra("info", risktaskinfo);
                intent_photo.putExtra("type", "mine");
                startActivity(intent_photo);
                break;
            case R.id.ll_pdf:
                Intent intent_pdf = new Intent(this, TaskDetailsPdf.class);
                intent_pdf.putExtra("info", risktaskinfo);
                intent_pdf.putExtra("type", "mine");
                startActivity(intent_pdf);
                break;
            case R.id.rv_back:
                finish();
                break;
            case R.id.ll_word:
                Intent intent_word = new Intent(this, TaskDetailsWord.class);
                intent_word.putExtra("info", risktaskinfo);
                intent_word.putExtra("type", "mine");
                startActivity(intent_word);
                break;
            case R.id.ll_voice:
                Intent intent_voice = new Intent(this, TaskDetailsVoice.class);
                intent_voice.putExtra("info", risktaskinfo);
                intent_voice.putExtra("type", "mine");
                startActivity(intent_voice);
                break;
            case R.id.ll_excel:
                Intent intent_excel = new Intent(this, TaskDetailsExcel.class);
                intent_excel.putExtra("info", risktaskinfo);
                intent_excel.putExtra("type", "mine");
                startActivity(intent_excel);
                break;

            // Rejection is entered on RejectContentActivity, which receives the task id and
            // confirm_result "1"; passing sends "2" from getPass.
            case R.id.tv_btn_reject:

                Intent intent_reject = new Intent(this, RejectContentActivity.class);
                intent_reject.putExtra("house_delivery_task_id", house_delivery_task_id);
                intent_reject.putExtra("confirm_result", "1");
                startActivity(intent_reject);
                break;
            // The second save button uses the same dispatch as tv_save.
            case R.id.tv_new_task_preservation:
                if (user_pic != null && user_pic.size() > 0) {
                    NewUpload();
                } else {
                    upLoadData();
                }
                break;
            // The second finish button uses the same dispatch as tv_complete.
            case R.id.tv_new_task_finish:
                // 1.是否判断选择照片
                if (user_pic != null && user_pic.size() > 0) {
                    Newfinishload();
                } else {
                    finishLoadData();
                }
                break;
            case R.id.tv_reject_reason:
                Intent intent_reject_reason = new Intent(this, RejectReasonActivity.class);
                intent_reject_reason.putExtra("reject_reason", reject_reason);
                startActivity(intent_reject_reason);
                break;
            // Opens the centered prompt whose buttons call upLoadData or finishLoadData directly.
            case R.id.tv_attention:
                showPopwindow(this);
                break;
            // The slot number must be stored in the field before the picker opens, because the
            // result arrives later in onActivityResult, which reads the field rather than the
            // argument.
            case R.id.iv_select_photo:
                chooseImage = 1;//标志哪一个图片
                showCompleteDialog(chooseImage, this);
                break;
            case R.id.iv_select_photo_two:
                chooseImage = 2;
                showCompleteDialog(chooseImage, this);
                break;
            case R.id.iv_select_photo_Three:
                chooseImage = 3;
                showCompleteDialog(chooseImage, this);
                break;
            case R.id.iv_select_photo_Four:
                chooseImage = 4;
                showCompleteDialog(chooseImage, this);
                break;
            // Confirms the task as passed without leaving this screen first.
            case R.id.tv_btn_pass:
                getPass();
                break;
        }
    }

    /**
     * PUTs the JSON body {house_delivery_task_id, confirm_result "2"} with the token header. On
     * errcode 200 it shows a success toast and closes the activity; otherwise it shows the
     * server's msg.
     */
    private void getPass() {
        String confirm_result = "2";

        HttpUtils https_value = new HttpUtils();
        RequestParams params_value = new RequestParams();
        Map<String, String> hasMap = new HashMap<String, String>();

        hasMap.put("house_delivery_task_id", house_delivery_task_id);
        hasMap.put("confirm_result", confirm_result);

        Gson gson = new Gson();

        try {
            params_value.addHeader("Authorization", token);
            // Gson turns the two-entry map into a JSON object; UTF-8 is always supported by the
            // platform, so the catch is not reached in practice.
            params_value.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The callback runs after the request returns, so finish() in it closes this screen only
        // once the server has answered.
        https_value.send(HttpMethod.PUT, ConstantUtils.confirmHouseDeliveryTask, params_value, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "网络连接不成功");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // errcode 错误吗，不等于200就不执行，走else，else就报错
                try {
                    JSONObject jsonObject = new JSONObject(response.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    String result = response.result;

                    if (Integer.parseInt(str) == 200) {
                        ToastUtils.shortgmsg(context, "通过确认成功");
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 当启动的Activity创建了数据返回时调用此方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Handles both picker results: request 1 from the gallery and request 2 from the camera,
        // both filling the slot named by chooseImage.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does nothing, so the slot keeps its earlier path and preview.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 从相册返回的数据
                    selectedImage = data.getData();
                    // The gallery returns a content URI; querying its MediaStore DATA column turns
                    // it into a file path that can be decoded and later uploaded as a File.
                    String[] filePathColumn1 = {MediaStore.Images.Media.DATA};
                    Cursor cursor1 = getContentResolver().query(selectedImage, filePathColumn1, null, null, null);
                    cursor1.moveToFirst();
                    int columnIndex1 = cursor1.getColumnIndex(filePathColumn1[0]);
                    picturePath = cursor1.getString(columnIndex1);
                    cursor1.close();
                    BitmapFactory.Options options1 = new BitmapFactory.Options();
                    // A sample size of 2 decodes at half width and half height, so a 4000x3000
                    // photo previews as 2000x1500; the stored path still names the full-size file.
                    options1.inSampleSize = 2;
                    Log.i("path", picturePath);
                    // Only slots 1 to 4 are filled; the path and the preview always change
                    // together.
                    if (chooseImage == 1) {
                        picturePath1 = picturePath;
                        iv_select_photo.setImageBitmap(BitmapFactory.decodeFile(picturePath, options1));
                    } else if (chooseImage == 2) {
                        picturePath2 = picturePath;
                        iv_select_photo_two.setImageBitmap(BitmapFactory.decodeFile(picturePath, options1));
                    } else if (chooseImage == 3) {
                        picturePath3 = picturePath;
                        iv_select_photo_Three.setImageBitmap(BitmapFactory.decodeFile(picturePath, options1));
                    } else if (chooseImage == 4) {
                        picturePath4 = picturePath;
                        iv_select_photo_Four.setImageBitmap(BitmapFactory.decodeFile(picturePath, options1));
                    }
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "拍摄成功", Toast.LENGTH_SHORT).show();

                    // The result URI's path is tried first as a file to decode; if that gives no
                    // bitmap the "data" extra is used, and with no extras at all the pick ends
                    // with a toast.
                    Bitmap photo = null;
                    Uri uri = data.getData();
                    if (uri != null) {
                        photo = BitmapFactory.decodeFile(uri.getPath());
                    }
                    if (photo == null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            photo = (Bitmap) bundle.get("data");
                        } else {
                            Toast.makeText(NewTaskActivity.this, "拍照失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // The photo is saved as a JPEG at quality 100 in a folder under external
                    // storage so the multipart upload can send it as a file; mkdir creates only
                    // that last folder, and any exception while saving is caught and ignored,
                    // leaving the slot unchanged.
                    try {
                        // 创建文件夹
                        String saveDir = Environment.getExternalStorageDirectory() + "/meitian_photos";
                        File dir = new File(saveDir);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }// 保存图片
                        // File names are "MT" plus the formatted time plus ".jpg"; the pattern
                        // holds year, month, day, then seconds and milliseconds.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddssSSS");
                        String filename = "MT" + dateFormat.format(new Date()) + ".jpg";
                        File file = new File(saveDir, filename);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        // The saved file's path, not the camera URI, becomes the slot's path.
                        picturePath = file.getPath();
                        if (chooseImage == 1) {
                            picturePath1 = picturePath;
                            iv_select_photo.setImageBitmap(photo);
                        } else if (chooseImage == 2) {
                            picturePath2 = picturePath;
                            iv_select_photo_two.setImageBitmap(photo);
                        } else if (chooseImage == 3) {
                            picturePath3 = picturePath;
                            iv_select_photo_Three.setImageBitmap(photo);
                        } else if (chooseImage == 4) {
                            picturePath4 = picturePath;
                            iv_select_photo_Four.setImageBitmap(photo);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    /**
     * Opens a full-width bottom popup offering gallery, camera, copy and cancel, and dims the
     * activity while it is open. Gallery and camera start activities for requests 1 and 2, and
     * their results are handled by onActivityResult; the copy option opens the assist list screen.
     */
    private void showCompleteDialog(int chooseImage, Context context) {

        View view = View.inflate(context, R.layout.activity_task_complete_dialog, null);
        RelativeLayout rl_dialog_photo = (RelativeLayout) view.findViewById(R.id.rl_dialog_photo);
        RelativeLayout rl_dialog_camera = (RelativeLayout) view.findViewById(R.id.rl_dialog_camera);
        RelativeLayout rl_dialog_copy = (RelativeLayout) view.findViewById(R.id.rl_dialog_copy);
        RelativeLayout rl_dialog_cancel = (RelativeLayout) view.findViewById(R.id.rl_dialog_cancel);

        // The copy option is shown only when the current user is the key person, so it stays
        // hidden until a load has named one. Both ids must parse as integers.
        if (main_personal_id == null || Integer.parseInt(user_id) != Integer.parseInt(main_personal_id)) {
            rl_dialog_copy.setVisibility(View.GONE);
        }
        // Width is the full screen width in pixels, while height wraps the dialog's content.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        final PopupWindow popWindow = new PopupWindow(view, width, height);
        //设置 弹出窗体的动画效果
        popWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        // A focusable popup takes key input, so the back key closes it.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);

        OnClickListener listener = new OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    //从相册中选取
                    case R.id.rl_dialog_photo:
                        // ACTION_PICK on external images with request code 1, which
                        // onActivityResult treats as a gallery result.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, 1);
                        break;

                    case R.id.rl_dialog_camera:
                        // 获取sd的状态
                        String state = Environment.getExternalStorageState();
                        // The camera result is saved to external storage, so the camera is not
                        // opened unless the storage is mounted; the return also skips the dismiss
                        // below, leaving the popup open.
                        if (!state.equals(Environment.MEDIA_MOUNTED)) {
                            ToastUtils.shortgmsg(context, "SD卡不可用！");
                            return;
                        }
                        // 打开摄像头，拍照
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // No output URI is passed, so the camera's answer arrives in the result
                        // intent that onActivityResult inspects.
                        startActivityForResult(camera, 2);

                        break;
                    case R.id.rl_dialog_copy:

                        // Opens the assist list with the per-member maps and whichever of the two
                        // ids are non-null.
                        Intent intent2 = new Intent(NewTaskActivity.this, AssistPersonlList.class);

                        Bundle bundle = new Bundle();
                        // data here is the activity's list of member maps, not an intent;
                        // ArrayList and HashMap are both Serializable, so the cast holds.
                        bundle.putSerializable("list", (Serializable) data);

                        intent2.putExtras(bundle);

                        if (house_delivery_task_member_id != null) {
                            intent2.putExtra("house_delivery_task_member_id", house_delivery_task_member_id);
                        }
                        if (house_delivery_task_id != null) {
                            intent2.putExtra("house_delivery_task_id", house_delivery_task_id);
                        }

                        startActivity(intent2);

                        break;
                    case R.id.rl_dialog_cancel:
                        break;
                    default:
                        break;
                }
                // Every choice that returns normally closes the popup, which also triggers the
                // dismiss listener that restores the window.
                popWindow.dismiss();
            }
        };

        rl_dialog_photo.setOnClickListener(listener);
        rl_dialog_camera.setOnClickListener(listener);
        rl_dialog_copy.setOnClickListener(listener);
        rl_dialog_cancel.setOnClickListener(listener);

        // An ARGB colour with alpha 0x30 (48 of 255, about 19 %) over black, used as the popup
        // background.
        final int alpha = 0x30000000;//透明度

        // 预设颜色
        ColorDrawable dw = new ColorDrawable(alpha);
        popWindow.setBackgroundDrawable(dw);
        // Anchored to the content view at the bottom of the screen.
        popWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

        final WindowManager.LayoutParams lp = getWindow().getAttributes();


        // The activity window is dimmed to 70 % opacity while the popup shows; the dismiss
        // listener sets it back to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * GETs the task by house_delivery_task_id and, on errcode 200, parses it into
     * PersonalTaskInfo. Unlike getData, visibility here depends mainly on the show_view flag
     * rather than on who the viewer is, and the key person's executor comment comes from that
     * user's own record.
     */
    private void getTaskgetData() {
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Token and id travel as in getData: the header carries the token, and the id goes both in
        // the query and at the end of the URL.
        params.addHeader("Authorization", token);

        params.addQueryStringParameter("house_delivery_task_id", house_delivery_task_id);
        String url = ConstantUtils.getHouseDeliveryTaskById + house_delivery_task_id;
        http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
            // A network failure is ignored entirely: no log and no message.
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                // errcode 错误吗，不等于200就不执行，走else，else就报错
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // Stored before the errcode check, as in getData.
                    risktaskinfo = arg0.result;
                    if (Integer.parseInt(str) == 200) {
                        // 服务的药返回的数据格式
                        String result = arg0.result;

                        Gson gson = new Gson();
                        PersonalTaskInfo info = gson.fromJson(result, PersonalTaskInfo.class);

                        task_status = info.getMsg().getTask().getTask_status();
                        String boolean_value = SpUtils.getInstance(getApplicationContext()).get("show_view", null);

                        // With the flag set to 1 and status 3, the ll_show_view block is made
                        // visible.
                        if (Integer.parseInt(boolean_value) == 1 && Integer.parseInt(task_status) == 3) {
                            ll_show_view.setVisibility(View.VISIBLE);
                        }

                        reject_reason = info.getMsg().getTask().getReject_reason();

                        // The reject reason appears for status 4 only when the flag is 1, the
                        // reverse of getData's condition.
                        if (Integer.parseInt(boolean_value) == 1 && Integer.parseInt(task_status) == 4) {
                            tv_reject_reason.setVisibility(View.VISIBLE);
                        }

                        // A flag of 1 hides all four photo pickers regardless of the task status.
                        if (Integer.parseInt(boolean_value) == 1) {
                            iv_select_photo.setVisibility(View.GONE);
                            iv_select_photo_two.setVisibility(View.GONE);
                            iv_select_photo_Three.setVisibility(View.GONE);
                            iv_select_photo_Four.setVisibility(View.GONE);
                        }


                        personal_users = info.getMsg().getTask().getUsers();


                        tv_task_name.setText(info.getMsg().getTask().getTask_name());

                        String time = info.getMsg().getTask().getExpected_dt();
                        // A null expected date leaves the label unchanged instead of being
                        // formatted.
                        if (time != null) {
                            String time2 = TimeTools.parseTimeBar(time);
                            tv_finish_time.setText(time2);
                        }
                        // applied_to is parsed as an integer here, so a non-empty value must hold
                        // digits; 1, 2 and 3 pick the level labels.
                        if (info.getMsg().getTask().getApplied_to() != null && !info.getMsg().getTask().getApplied_to().equals("")) {
                            // 设置级别
                            if (Integer.parseInt(info.getMsg().getTask().getApplied_to()) == 1) {
                                tv_task_type.setText("工程级别");
                            }
                            if (Integer.parseInt(info.getMsg().getTask().getApplied_to()) == 2) {
                                tv_task_type.setText("楼级别");
                            }
                            if (Integer.parseInt(info.getMsg().getTask().getApplied_to()) == 3) {
                                tv_task_type.setText("户级别");
                            }
                        } else {
                            tv_task_type.setText("");
                        }

                        tv_task_describe_content.setText(info.getMsg().getTask().getComments());

                        // Uses the show_view field read in fetchIntent, the same preference as
                        // boolean_value; a value of 1 locks the remark box.
                        if (Integer.parseInt(show_view) == 1) { // 编辑文字不打开键盘
                            et_remarks_content.setFocusable(false);
                            et_remarks_content.setEnabled(false);
                        } else {
                            et_remarks_content.setEnabled(true);
                        }

                        // Same per-user pass as in getData, except that the key person's record
                        // also fills the remark box with its executor comment.
                        if (personal_users != null && personal_users.size() > 0) {
                            for (int i = 0; i < personal_users.size(); i++) {
                                Map<String, String> hasMap = new HashMap<String, String>();

                                if (Integer.parseInt(personal_users.get(i).getIs_keyperson()) != 1) {
                                    String personal_name = personal_users.get(i).getName();
                                    Assist_user_name.add(personal_name);
                                }

                                if (personal_users.get(i).getIs_keyperson().equals("1")) {
                                    //战士id
                                    main_personal_id = personal_users.get(i).getUser_id();
                                    // 战士姓名
                                    tv_main_personal_name.setText(personal_users.get(i).getName());
                                    // 备注说明

                                    et_remarks_content.setText(personal_users.get(i).getExecutor_comment());
                                }

                                hasMap.put("user_name", personal_users.get(i).getName());
                                hasMap.put("is_finish", personal_users.get(i).getIs_finish());
                                hasMap.put("house_delivery_task_member_id", personal_users.get(i).getHouse_delivery_task_member_id());

                                data.add(hasMap);
                            }
                        }
                        Object[] personal_name_value = Assist_user_name.toArray();

                        // Because an array length is never negative, the names are shown exactly
                        // when at least one assist name was collected; otherwise the label gets a
                        // single space.
                        if (personal_name_value.length >= 0 && Assist_user_name.size() != 0) {
                            tv_assist_people.setText(Assist_user_name.toString());
                        } else {
                            tv_assist_people.setText(" ");
                        }


                        String unit_project_name = SpUtils.getInstance(getApplicationContext()).get("project_name", null);
                        // 设置实施对象
                        tv_implement_object.setText(unit_project_name + " " +
                                info.getMsg().getTask().getProject_name() + " " +
                                info.getMsg().getTask().getUnit_name() + " " +
                                info.getMsg().getTask().getRoom_code());

                        //  协助人的图片
                        if (user_pic != null && user_pic.size() > 0) {
                            gv_personnel.setVisibility(View.VISIBLE);
                            iv_select_photo.setVisibility(View.GONE);
                            iv_select_photo_two.setVisibility(View.GONE);
                            iv_select_photo_Three.setVisibility(View.GONE);
                            iv_select_photo_Four.setVisibility(View.GONE);
                            AssistTaskDetailsAdapter adapter = new AssistTaskDetailsAdapter(getApplicationContext(), user_pic);
                            gv_personnel.setAdapter(adapter);
                        }

                        replyMimes_info = info.getMsg().getTask().getMimes();

                        // Set after the assist adapter, so when both lists have entries the grid
                        // ends up showing these pictures.
                        if (replyMimes_info != null && replyMimes_info.size() > 0) {
                            gv_personnel.setVisibility(View.VISIBLE);
                            iv_select_photo.setVisibility(View.GONE);
                            iv_select_photo_two.setVisibility(View.GONE);
                            iv_select_photo_Three.setVisibility(View.GONE);
                            iv_select_photo_Four.setVisibility(View.GONE);
                            ReplyImageAdapter adapter = new ReplyImageAdapter(getApplicationContext(), replyMimes_info);
                            gv_personnel.setAdapter(adapter);
                        }

                    } else {
                        // Shows the server's msg when the errcode is not 200.
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Finishes the task for the assist-picture case by POSTing JSON with finish "1", the remark
     * and the picture ids. An empty remark stops it with a toast before any request; on errcode
     * 200 the server's msg is shown and the activity closes.
     */
    private void Newfinishload() {
        Map<String, Object> map_a = new HashMap<>();

        String string_value = et_remarks_content.getText().toString();
        // getText().toString() gives an empty string rather than null for an empty box, so the
        // empty check is what blocks the request; a remark of spaces passes.
        if (string_value != null && !string_value.equals("")) {
            executor_comment = et_remarks_content.getText().toString();
        } else {
            Toast.makeText(getApplicationContext(), "必须填写备注", Toast.LENGTH_SHORT).show();
            return;
        }
        String token_a = SpUtils.getInstance(getApplicationContext()).get("token", null);

        HttpUtils http_a = new HttpUtils();
        RequestParams params_a = new RequestParams();
        params_a.addHeader("Authorization", token_a);

        // The task id key is left out of the JSON when the id is null.
        if (house_delivery_task_id != null) {
            map_a.put("house_delivery_task_id", house_delivery_task_id); //任务id
        }
        map_a.put("finish", "1"); // 是否完成 1是完成 0未完成
        // Callers only reach this method with a non-empty user_pic, so addFiles is always included
        // from those paths.
        if (user_pic != null && user_pic.size() > 0) {
            map_a.put("addFiles", pic_id);
        }
        map_a.put("executor_comment", executor_comment);  // 备注

        // Jackson writes the list as a JSON array, e.g.
        // {"finish":"1","addFiles":["a","b"],"executor_comment":"ok",...}; key order follows the
        // HashMap and is not fixed.
        ObjectMapper mapper_a = new ObjectMapper();

        try {
            String jsonText_a = mapper_a.writeValueAsString(map_a);
            params_a.setBodyEntity(new StringEntity(jsonText_a, "UTF-8"));
            // Marks the body as JSON so the server reads it as an object instead of form data.
            params_a.setHeader("Accept", "application/json");
            params_a.setHeader("Content-Type", "application/json");

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The same endpoint serves all save and finish variants; only the body format and the
        // finish value differ.
        http_a.send(HttpRequest.HttpMethod.POST, ConstantUtils.executeHouseDeliveryTask, params_a, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "网络连接错误");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // Both branches show msg; only errcode 200 also closes the screen.
                    if (Integer.parseInt(str) == 200) {
                        ToastUtils.shortgmsg(context, msg);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Save counterpart of Newfinishload: the same remark check, JSON body and endpoint, with
     * finish "0".
     */
    private void NewUpload() {

        Map<String, Object> map_a = new HashMap<>();

        String string_value = et_remarks_content.getText().toString();

        if (string_value != null && !string_value.equals("")) {
            executor_comment = et_remarks_content.getText().toString();
        } else {
            ToastUtils.shortgmsg(context, "必须写备注");
            return;
        }

        String token_a = SpUtils.getInstance(getApplicationContext()).get("token", null);

        HttpUtils http_a = new HttpUtils();
        RequestParams params_a = new RequestParams();
        params_a.addHeader("Authorization", token_a);

        if (house_delivery_task_id != null) {
            map_a.put("house_delivery_task_id", house_delivery_task_id); //任务id
        }
        // "0" marks the task as saved but not finished.
        map_a.put("finish", "0"); // 是否完成 1是完成 0未完成
        if (user_pic != null && user_pic.size() > 0) {
            map_a.put("addFiles", pic_id);
        }
        map_a.put("executor_comment", executor_comment);  // 备注

        ObjectMapper mapper_a = new ObjectMapper();

        try {
            String jsonText_a = mapper_a.writeValueAsString(map_a);
            params_a.setBodyEntity(new StringEntity(jsonText_a, "UTF-8"));
            params_a.setHeader("Accept", "application/json");
            params_a.setHeader("Content-Type", "application/json");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        http_a.send(HttpRequest.HttpMethod.POST, ConstantUtils.executeHouseDeliveryTask, params_a, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "网络连接错误");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (Integer.parseInt(str) == 200) {
                        ToastUtils.shortgmsg(context, msg);

                        finish();

                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Finishes the task when no assist pictures came in: the remark is required, the form map and
     * file list are rebuilt, and picked photos send everything through havePhotoSend. Without
     * photos a POST with the same values as query parameters is sent; an empty remark shows a
     * toast and sends nothing.
     */
    private void finishLoadData() {

        String string_value_aa = et_remarks_content.getText().toString();
        if (string_value_aa != null && !string_value_aa.equals("")) {

            executor_comment = et_remarks_content.getText().toString();

            // This local token shadows the field and is read fresh from preferences for the
            // query-parameter request.
            String token = SpUtils.getInstance(getApplicationContext()).get("token", null);

            // Keep_map is shared with upLoadData, so these puts overwrite values left by an
            // earlier save.
            if (house_delivery_task_id != null) {
                Keep_map.put("house_delivery_task_id", house_delivery_task_id); //任务id
            }
            Keep_map.put("finish", "1"); // 是否完成 1是完成 0未完成
            Keep_map.put("executor_comment", executor_comment);  // 备注

            // 重新提交时不重复添加图片
            result_value.clear();
            // Slots are checked in order 1 to 4, so filled slots 1 and 3 give two files in that
            // order.
            if (picturePath1 != null && !picturePath1.equals("")) {
                result_value.add(new File(picturePath1));
            }
            if (picturePath2 != null && !picturePath2.equals("")) {
                result_value.add(new File(picturePath2));
            }
            if (picturePath3 != null && !picturePath3.equals("")) {
                result_value.add(new File(picturePath3));
            }
            if (picturePath4 != null && !picturePath4.equals("")) {
                result_value.add(new File(picturePath4));
            }

            // Any picked photo moves the whole submission to the multipart request, which carries
            // Keep_map as its fields.
            if (result_value.size() > 0) {
                havePhotoSend();
            } else {

                // Without photos the values go as query parameters on a POST, not in a body.
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();

                params.addHeader("Authorization", token);

                params.addQueryStringParameter("house_delivery_task_id", house_delivery_task_id); //任务id

                params.addQueryStringParameter("finish", "1"); // 是否完成 1是完成 0未完成

                params.addQueryStringParameter("executor_comment", executor_comment);  // 备注

                httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.executeHouseDeliveryTask, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(getApplicationContext(), "网络连接不成功能", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;

                        Log.i("New_upload", result);

                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String str = jsonObject.getString("errcode");
                            // Success shows a fixed message and closes the screen.
                            if (Integer.parseInt(str) == 200) {

                                Toast.makeText(getApplicationContext(), "任务执行成功", Toast.LENGTH_SHORT).show();

                                finish();
                            } else {
                                // On failure the toast shows the errcode value itself, not the
                                // server's msg.
                                Toast.makeText(getApplicationContext(), str,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        } else {
            ToastUtils.shortgmsg(context, "必须填写备注");
        }
    }

    /**
     * Save counterpart of finishLoadData with finish "0", using the token field from fetchIntent
     * for the query-parameter request.
     */
    private void upLoadData() {
        String string_value_aa = et_remarks_content.getText().toString();

        // Logs the raw remark before it is checked.
        Log.i("FFF_new_task", string_value_aa);

        if (string_value_aa != null && !string_value_aa.equals("")) {
            executor_comment = et_remarks_content.getText().toString();

            if (house_delivery_task_id != null) {
                Keep_map.put("house_delivery_task_id", house_delivery_task_id); //任务id
            }
            Keep_map.put("finish", "0"); // 是否完成 1是完成 0未完成
            Keep_map.put("executor_comment", executor_comment);  // 备注

            // 重新提交时不重复添加图片
            result_value.clear();
            // Slots are gathered in order 1 to 4, as in finishLoadData.
            if (picturePath1 != null && !picturePath1.equals("")) {
                result_value.add(new File(picturePath1));
            }
            if (picturePath2 != null && !picturePath2.equals("")) {
                result_value.add(new File(picturePath2));
            }
            if (picturePath3 != null && !picturePath3.equals("")) {
                result_value.add(new File(picturePath3));
            }
            if (picturePath4 != null && !picturePath4.equals("")) {
                result_value.add(new File(picturePath4));
            }


            // Picked photos switch the save to the multipart request.
            if (result_value.size() > 0) {
                havePhotoSend();
            } else {
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();

                // Uses the token field read in fetchIntent rather than re-reading the preference.
                params.addHeader("Authorization", token);

                params.addQueryStringParameter("house_delivery_task_id", house_delivery_task_id); //任务id

                params.addQueryStringParameter("finish", "0"); // 是否完成 1是完成 0未完成

                params.addQueryStringParameter("executor_comment", executor_comment);  // 备注

                httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.executeHouseDeliveryTask, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(getApplicationContext(), "网络连接不成功能", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.i("New_upload", result);

                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String str = jsonObject.getString("errcode");
                            if (Integer.parseInt(str) == 200) {
                                // Success also toasts the errcode text before the activity closes.
                                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();

                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            ToastUtils.shortgmsg(context, "必须填写备注");
        }
    }

    /**
     * Sends the picked photo files and the Keep_map fields to the execute endpoint as one
     * multipart request built by MultipartRequest, with the files under the part name addFiles.
     * The error and success listeners both stop the queue; an errcode of "200" closes the activity
     * and any other value shows the server's msg.
     */
    private void havePhotoSend() {
        // A new request queue is created for each upload and stopped by whichever listener runs,
        // so it serves exactly this one request.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        // 发送的路径

        MultipartRequest request = new MultipartRequest(ConstantUtils.executeHouseDeliveryTask,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Stopping first means the queue's threads end even though a failure toast
                        // follows.
                        mQueue.stop();
                        Toast.makeText(context, "请检查网络连接是否异常", 2000)
                                .show();
                    }
                }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The queue is stopped as soon as a response arrives, before it is parsed.
                mQueue.stop();

                // response参数的日志
                UtilLog.e("tag", "返回的结果" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");

                    // errcode is compared as a string here; a body that is not JSON or lacks the
                    // keys falls into the catch and shows the failure toast.
                    if ("200".equals(str)) {
                        Toast.makeText(context, "上传成功", 2000).show();
                        finish();
                    } else {
                        Toast.makeText(context, msg, 2000).show();
                    }
                } catch (Exception e) {
                    // Any exception while reading the response, not only a JSON one, ends here.
                    Toast.makeText(context, "上传失败", 2000).show();
                }
            }
        }, "addFiles", result_value, Keep_map
        ) {
            // The token is supplied per request through getHeaders, read from the field when
            // Volley asks for headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", NewTaskActivity.this.token);
                return headers;
            }
        };
        mQueue.add(request);
    }

    /**
     * Shows a centered prompt with save and complete buttons that call upLoadData and
     * finishLoadData directly, so this path never uses the JSON requests for assist pictures. Each
     * button closes the prompt after starting its request, and the window dim is undone on
     * dismiss.
     */
    private void showPopwindow(Context context) {
        // 引入窗口配置文件
        View view = View.inflate(context,
                R.layout.popuwindow_prompt_layout, null);
        TextView tv_popuwindow_preservation = (TextView) view.findViewById(R.id.tv_popuwindow_preservation);
        TextView tv_popuwindow_complete = (TextView) view.findViewById(R.id.tv_popuwindow_complete);


        // The prompt wraps its content in both directions, unlike the full-width photo dialog.
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        final PopupWindow popWindow = new PopupWindow(view, width, height);
        //设置 弹出窗体的动画效果
        popWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);

        // The save button starts the save and closes the prompt at once, without waiting for the
        // server's answer.
        tv_popuwindow_preservation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadData();

                popWindow.dismiss();
            }
        });

        // The complete button behaves the same with finishLoadData, so an empty remark shows its
        // toast while the prompt closes.
        tv_popuwindow_complete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishLoadData();

                popWindow.dismiss();
            }
        });

        // Same 0x30 alpha background as the photo dialog.
        final int alpha = 0x30000000;//透明度

        // 预设颜色
        ColorDrawable dw = new ColorDrawable(alpha);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);

        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window to 0.7 while the prompt shows; onDismiss restores it to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }


}
