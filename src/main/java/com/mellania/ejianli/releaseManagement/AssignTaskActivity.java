/*
 * Runs a form screen for creating a task with a name, a description, an expected finish time,
 * assignees, optional photos and an optional linked drawing mark, and posts it as one multipart
 * request. Values come in from the launching intent (fetchIntent, then getPdfData), from later
 * intents through onNewIntent, and from child screens through onActivityResult. Fields such as
 * userId, photos, extra_mark_id and pdfmark collect that state, and upload reads them when the
 * user submits. onCreate binds the views before initData and getPdfData write to them. onResume
 * writes the labels again each time the screen comes back.
 */
package com.mellania.ejianli.releaseManagement;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.ExtraTaskItems;
import com.mellania.ejianli.bean.GetExtraTask;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.DesignFileListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Clicks on the main views are handled by onClick through the BaseActivity listener. The popup
 * list, the time picker and the PDF thumbnail have their own anonymous listeners.
 */
public class AssignTaskActivity extends BaseActivity {

    private ImageView iv_add_people;
    /**
     * Request code for AddWorkComActivity. Its result sets userId and the assignee label in
     * onActivityResult.
     */
    private static final int ADD_PEOPLE = 1;
    private EditText edt_task_content;
    private TextView tv_assigned_name;
    private Button btn_submit;
    private EditText et_choose_task;
    /**
     * Created in bindView with the separately inflated pwView. btn_add dismisses it only when the
     * extra name field is not empty.
     */
    private PopupWindow pw_choose_task;
    private View pwView;
    private ListView lv_extra_task;
    private EditText edt_extra_name;
    private Button btn_add;
    /**
     * Holds the description of the last tapped popup item. It is copied into edt_task_content only
     * when btn_add is pressed.
     */
    private String content;
    /**
     * Backs the popup list. A row click indexes this list by position, so the list order must
     * match the displayed rows.
     */
    private List<ExtraTaskItems.MsgEntity.ItemsEntity> items = new ArrayList<>();

    /**
     * Hidden in initData and shown or hidden again on each tap of tv_choose_expend_time. Its
     * callback writes the chosen time into that label.
     */
    private TimePickerView tpv_assign_task;
    private TextView tv_choose_expend_time;
    private ImageView iv_add_pic;
    private HorizontalScrollView hsv_pic;
    private LinearLayout ll_pic;
    private TextView tv_choose_floor;
    /**
     * Request code whose result replaces project_group_id and the floor label text.
     */
    private static final int ADD_PROJECT = 5;
    private String project_name;
    private String project_group_id;
    /**
     * Comma-joined ids of the chosen assignees, sent as leader_id. It stays null until
     * AddWorkComActivity returns at least one user, and upload stops while it is null.
     */
    private String userId;
    /**
     * Each path becomes a File in upload. A long-press delete on a thumbnail removes the path
     * again.
     */
    private List<String> photos=new ArrayList<>();// 获取到拍照路径、选择相册图片路徑的集合
    private static final int TO_PICK_PHOTO = 3;// 启动拍照标记
    /**
     * Sent to the server only when non-null. It can come from the intent or from a DIMENSION_TYPE
     * result.
     */
    private String extra_mark_id;
    private String code_name;
    private TextView tv_node_name;
    private MyListView mlv_task_list;
    private LinearLayout ll_node_name;
    /**
     * Mark passed in the intent. It is drawn as an icon on the thumbnail and copied into the PDF
     * viewer intent when the thumbnail is tapped.
     */
    private GetMarks.Mark pdfmark;
    /**
     * Request code for a result that carries code_name, project_name and extra_mark_id.
     */
    private static final int DIMENSION_TYPE = 6;
    private String pdf_name;
    private String url_path;
    private LinearLayout ll_pdf;
    private ImageView iv_pdf;
    private RelativeLayout rl_suolue;
    private String file_type;
    private String file_id;
    /**
     * Read from preferences with default "2". Only the value "2" keeps the "挂接图纸" right-hand title
     * text; "1" and any other value clear it.
     */
    private String biaozhu_or_guajie;
    /**
     * Request code for BasePicMarkActivity. It returns the marked copy of a single picked photo.
     */
    private static final int TO_MARK_PIC = 7;
    /**
     * The mark icon currently shown on rl_suolue. It is kept so that drawing a new mark first
     * removes the old one.
     */
    private ImageView iv_mark_icon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. fetchIntent only reads extras and preferences, bindView must run
        // before bindListener and initData because both use the views, and initData calls
        // getPdfData, which writes to them.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_assign_task);
        UtilLog.e("tag","onCreate-----");
        setBaseTitle("新建任务");
        setRight1Text("挂接图纸");
        fetchIntent();
        bindView();
        bindListener();
        initData();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("tag","onNewINtent执行了");
        // Without setIntent, getIntent in getPdfData would still return the first intent and the
        // new extras would be ignored.
        setIntent(intent);
        getPdfData();
    }

    /**
     * Reads the current intent again and updates the drawing and node labels. project_name is
     * overwritten only when the extra is present, so an earlier value survives an intent without
     * it. Every other field, including pdfmark, is replaced and may become null.
     */
    private void getPdfData() {
        Intent intent=getIntent();
        code_name = intent.getStringExtra("code_name");
        if(intent.getStringExtra("project_name")!=null){
            project_name=intent.getStringExtra("project_name");
        }
        extra_mark_id = intent.getStringExtra("extra_mark_id");
        pdf_name = intent.getStringExtra("pdf_name");
        url_path = intent.getStringExtra("url_path");
        file_type=intent.getStringExtra("file_type");
        file_id=intent.getStringExtra("file_id");
        pdfmark = (GetMarks.Mark) intent.getSerializableExtra("mark");
        // pdf_name is written first. A non-null project_name below overwrites the same label.
        tv_choose_floor.setText(pdf_name);
        // This only ever shows the PDF row. A later intent without pdf_name does not hide it.
        if(pdf_name!=null){
            ll_pdf.setVisibility(View.VISIBLE);
        }
        if (code_name != null) {
            tv_node_name.setText(code_name);
            ll_node_name.setVisibility(View.VISIBLE);
        } else {
            ll_node_name.setVisibility(View.GONE);
        }
        // This check runs after the code_name one, so it decides the final visibility of
        // ll_node_name. For example, code_name "A" with project_name null ends GONE.
        if (project_name!= null) {
            tv_choose_floor.setText(project_name);
            ll_node_name.setVisibility(View.VISIBLE);
        } else {
            ll_node_name.setVisibility(View.GONE);
        }
        // tuzhibiaozhu runs only for a non-null mark here, so its branch that hides ll_pdf is not
        // reached from this call.
        if (pdfmark != null) {
            //添加图标
            UtilLog.e("tag", JsonUtils.toJSonStr(pdfmark));
            tuzhibiaozhu(pdfmark);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!StringUtil.isNullOrEmpty(project_name)){
            tv_choose_floor.setText(project_name);
        }
        if(!StringUtil.isNullOrEmpty(code_name)){
            tv_node_name.setText(code_name);
        }
        UtilLog.e("tag","onResume"+project_name+"--"+code_name);
        if (code_name != null) {
            tv_node_name.setText(code_name);
            ll_node_name.setVisibility(View.VISIBLE);
        } else {
            ll_node_name.setVisibility(View.GONE);
        }
        if (project_name!= null) {
            tv_choose_floor.setText(project_name);
            ll_node_name.setVisibility(View.VISIBLE);
        } else {
            ll_node_name.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Keeps the first 17 characters of the current time, the same cut the picker callback
        // makes. upload later appends ":00" to this text before converting it.
        tv_choose_expend_time.setText(TimeTools.getCurTime().substring(0, 17));
        tpv_assign_task.setVisibility(View.GONE);
        if (!StringUtil.isNullOrEmpty(project_name)){
            tv_choose_floor.setText(project_name);
        }
        if(!StringUtil.isNullOrEmpty(code_name)){
            tv_node_name.setText(code_name);
        }
        // Runs last, so the labels and fields it sets win over the two checks above.
        getPdfData();
    }

    private void fetchIntent() {
        Intent intent=getIntent();
        // Defaults to null. An ADD_PROJECT result can replace it, and upload sends it as
        // project_group_id.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", null);
        code_name = intent.getStringExtra("code_name");
        project_name = intent.getStringExtra("project_name");
        extra_mark_id = intent.getStringExtra("extra_mark_id");
        biaozhu_or_guajie=SpUtils.getInstance(context).get("biaozhu_or_guajie","2");
        if(biaozhu_or_guajie.equals("1")){
            setRight1Text("");
        }else if(biaozhu_or_guajie.equals("2")){
            setRight1Text("挂接图纸");
        }else{
            setRight1Text("");
        }
        // The cast needs the extra to be a GetMarks.Mark. When the extra is missing, pdfmark is
        // null and no mark is drawn.
        pdfmark = (GetMarks.Mark) intent.getSerializableExtra("mark");
        file_type=intent.getStringExtra("file_type");
        file_id=intent.getStringExtra("file_id");
        UtilLog.e("tag","file_id:"+file_id+"--file_type:"+file_type);
    }

    private void bindListener() {
        iv_add_people.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        iv_add_pic.setOnClickListener(this);
        tv_choose_floor.setOnClickListener(this);
        // Tapping a row fills the extra name field and remembers that row's description for
        // btn_add.
        lv_extra_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                edt_extra_name.setText(items.get(position).getItem_name());
                content = items.get(position).getItem_desc();
            }
        });
        tpv_assign_task.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Cuts the picker string to 17 characters so it matches the format initData writes
                // and upload expects.
                String substring = time.substring(0, 17);
                tv_choose_expend_time.setText(substring);
            }
        });
        tv_choose_expend_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tpv_assign_task.getVisibility() == View.VISIBLE) {
                    tpv_assign_task.setVisibility(View.GONE);
                } else {
                    tpv_assign_task.setVisibility(View.VISIBLE);
                }
            }
        });
        // Does nothing until url_path is set. The stored GetMarks.Mark is copied field by field
        // into a GetExtraTask.Task.Mark, created through outer instances because Task and Mark are
        // inner classes. A mark_type that is not numeric throws NumberFormatException in parseInt.
        iv_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url_path != null) {
                    Intent intent = new Intent(context, WorkCommunicatePDFActivity.class);
                    if (pdfmark != null) {
                        GetExtraTask getExtraTask=new GetExtraTask();
                        GetExtraTask.Task task=getExtraTask.new Task();
                        GetExtraTask.Task.Mark mark = task.new Mark();
                        mark.color = pdfmark.color;
                        mark.page = pdfmark.page;
                        mark.comment = pdfmark.comment;
                        mark.file_id = pdfmark.file_id;
                        mark.loc_x = pdfmark.loc_x;
                        mark.loc_y = pdfmark.loc_y;
                        mark.mime_mark_id = pdfmark.mime_mark_id;
                        mark.mark_type = Integer.parseInt(pdfmark.mark_type);
                        intent.putExtra("task_mark", mark);
                    }
                    intent.putExtra("pdf_name", pdf_name);
                    intent.putExtra("url_path", url_path);
                    if (pdfmark != null) {
                        intent.putExtra("module_id", pdfmark.module_id);
                        intent.putExtra("module_type", pdfmark.module_type);
                    }
                    if(file_type!=null){
                        intent.putExtra("file_type",file_type);
                    }
                    intent.putExtra("file_id",file_id);
                    // Opens the viewer read-only and not in attach mode, unlike the right-button
                    // path that sets assign_guajie to true.
                    intent.putExtra("assign_guajie",false);
                    intent.putExtra("is_only_look",true);
                    startActivity(intent);
                }
            }
        });
    }

    private void bindView() {
        et_choose_task = (EditText) findViewById(R.id.et_choose_task);
        edt_task_content = (EditText) findViewById(R.id.edt_task_content);
        iv_add_people = (ImageView) findViewById(R.id.iv_add_people);
         // The popup layout is inflated on its own, so its list, field and button must be looked
         // up on pwView and not on the activity.
         pwView = View.inflate(getApplicationContext(),R.layout.extra_list_head,null);
        lv_extra_task = (ListView) pwView.findViewById(R.id.lv_extra_task);
        edt_extra_name = (EditText) pwView.findViewById(R.id.edt_extra_name);
        btn_add = (Button) pwView.findViewById(R.id.btn_add);
        pw_choose_task=new PopupWindow(getApplicationContext());
        tv_assigned_name = (TextView) findViewById(R.id.tv_assigned_name);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tpv_assign_task = (TimePickerView) findViewById(R.id.tpv_assign_task);
        tv_choose_expend_time = (TextView) findViewById(R.id.tv_choose_expend_time);
        iv_add_pic = (ImageView) findViewById(R.id.iv_add_pic);
        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        tv_choose_floor = (TextView) findViewById(R.id.tv_choose_floor);
        tv_node_name = (TextView) findViewById(R.id.tv_node_name);
        mlv_task_list = (MyListView) findViewById(R.id.mlv_task_list);
        ll_node_name = (LinearLayout) findViewById(R.id.ll_node_name);
        ll_pdf = (LinearLayout) findViewById(R.id.ll_pdf);
        iv_pdf = (ImageView) findViewById(R.id.iv_pdf);
        rl_suolue= (RelativeLayout) findViewById(R.id.rl_suolue);
    }

    /**
     * super.onClick runs first so that BaseActivity can handle its own views. Then the id picks
     * the action here.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_pic:
                takePhoto();
                break;
            case R.id.btn_submit:
                upload();
                break;
            case R.id.iv_add_people:
                Intent intent = new Intent(AssignTaskActivity.this, AddWorkComActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                startActivityForResult(intent, ADD_PEOPLE);
                break;
            case R.id.btn_add:
                // An empty extra name keeps the popup open. The description is copied only if a
                // list row was tapped before.
                if(!edt_extra_name.getText().toString().isEmpty()) {
                    pw_choose_task.dismiss();
                    if(content!=null) {
                        edt_task_content.setText(content);
                    }
                }
                break;
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        String userId = SpUtils.getInstance(context).getString("user_id", "");
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        if(!StringUtil.isNullOrEmpty(userId)&&!StringUtil.isNullOrEmpty(project_group_id)){
            SpUtils.getInstance(context).getString(userId+project_group_id+"code_drawprojectid",null);
            SpUtils.getInstance(context).getString(userId+project_group_id+"code_drawproject_name",null);
        }
        Intent intent=new Intent(context,DesignFileListActivity.class);
        intent.putExtra("assign_guajie",true);
        intent.putExtra("module_type","1");
        startActivity(intent);
    }

    /**
     * Checks the task name, description, finish time and assignees in that order, showing a toast
     * and returning at the first failure. Only after all checks pass is the progress dialog shown
     * and the request queued.
     */
    private void upload() {
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        HashMap<String, String> map = new HashMap<>();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        map.put("project_group_id", project_group_id);
        if (StringUtil.isNullOrEmpty(et_choose_task.getText().toString())) {
            ToastUtils.shortgmsg(getApplicationContext(), "输入任务名称");
            return;
        } else {
            map.put("task_name", et_choose_task.getText().toString());
        }
        if (StringUtil.isNullOrEmpty(edt_task_content.getText().toString())) {
            ToastUtils.shortgmsg(context, "输入任务描述");
            return;
        } else {
            map.put("task_desc", edt_task_content.getText().toString());
        }
        // The label plus ":00" is converted by TimeTools.createTime and compared as an int with
        // the converted current time. Both results must parse as int. When the conversion gives
        // null, the current time is sent as the expected finish time.
        String time = TimeTools.createTime(tv_choose_expend_time.getText().toString() + ":00");
        String curTime = TimeTools.getCurTime();
        if (time != null) {
            if (Integer.parseInt(time)
                    < Integer.parseInt(TimeTools.createTime(curTime))) {
                ToastUtils.shortgmsg(getApplicationContext(), "日期必须大于今天");
                return;
            } else {
                map.put("expect_finish_time", time);
            }
        } else {
            time = TimeTools.createTime(curTime);
            map.put("expect_finish_time", time);
        }
        if (userId == null) {
            ToastUtils.shortgmsg(context, "用户不能为空");
            return;
        } else {
            map.put("leader_id",userId);
        }
        // Files are built from the paths as they are, so every path still in photos is sent under
        // the "imgs" part.
        final ArrayList<File> list = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            list.add(new File(photos.get(i)));
        }
        if (extra_mark_id != null) {
            map.put("extra_mark_id", extra_mark_id);
        }
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("tag",list.toString());
        dialog.show();
        // A new queue is made for each upload and stopped in both callbacks after its single
        // request finishes.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.addExtraTaskWithImgs, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                // Each outcome dismisses the dialog and calls loadSuccess before showing any
                // message, so the progress indicator is always cleared.
                loadSuccess();
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
            }
        }, new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                UtilLog.e("tag", "返回的结果" + response);
                mQueue.stop();
                loadSuccess();
                dialog.dismiss();
                try {
                    // A success needs errcode to be the string "200". A body that is not JSON or
                    // lacks errcode or msg ends in the catch, which shows a failure message.
                    JSONObject json = new JSONObject(response.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, "上传成功");
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    ToastUtils.shortgmsg(context, "上传失败");
                }
            }
        }, "imgs", list, map) {
            // Sends the stored token as the Authorization header. It is read from preferences with
            // a null default.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }

        };
        // 10000 ms timeout, 0 retries and backoff 1.0, so the request is sent once and fails after
        // ten seconds without a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        mQueue.add(request);
    }


    // 选择图片
    private void takePhoto() {
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }




    /**
     * The request codes are checked with separate ifs. Only the photo-pick and photo-mark branches
     * are joined by else-if.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DIMENSION_TYPE && resultCode == RESULT_OK) {
            code_name = data.getStringExtra("code_name");
            project_name = data.getStringExtra("project_name");
            extra_mark_id = data.getStringExtra("extra_mark_id");
            if (code_name != null) {
                tv_node_name.setText(code_name);
                ll_node_name.setVisibility(View.VISIBLE);
            } else {
                ll_node_name.setVisibility(View.GONE);
            }
            if (project_name != null) {
                tv_choose_floor.setText(project_name);
                ll_node_name.setVisibility(View.VISIBLE);
            } else {
                ll_node_name.setVisibility(View.GONE);
            }
        }
        // Rebuilds both strings from scratch, because index 0 resets them. Users A (id 1) and B
        // (id 2) give the label "A,B" and userId "1,2".
        if (requestCode == ADD_PEOPLE && resultCode==RESULT_OK) {
            List<ReturnUser> users;
            users = new ArrayList<ReturnUser>();
            users= (List<ReturnUser>) data.getSerializableExtra("users");
            String names = "";
            // A null or empty list leaves the previous assignees and label unchanged.
            if (users != null && users.size() > 0) {
                for (int i = 0; i < users.size(); i++) {
                    if(i==0) {
                        names = users.get(0).user_name;
                        userId = users.get(0).user_id;
                    }else{
                        names = names+","+users.get(i).user_name;
                        userId = userId+","+users.get(i).user_id;
                    }
                }
                tv_assigned_name.setVisibility(View.VISIBLE);
                tv_assigned_name.setText(names);
            }
        }
        if (requestCode == ADD_PROJECT && resultCode == RESULT_OK) {
            // This updates the group id sent by upload. The name goes only to the label; the local
            // variable shadows the field.
            project_group_id = data.getStringExtra("project_id");
            String project_name = data.getStringExtra("project_name");
            tv_choose_floor.setText(project_name);
        }
        // 拍照获取照片
        if (resultCode == RESULT_OK && requestCode == TO_PICK_PHOTO) {
            // 获取到了返回的结果
            if (data != null) {
                ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                if (Util.isListNotNull(selectPicPathList)) {
                    // Asks about marking only when exactly one photo is picked. The first listener
                    // adds the path as it is. The second opens BasePicMarkActivity, and the path
                    // is added only when TO_MARK_PIC returns.
                    if (selectPicPathList.size() == 1) {
                        final String path = selectPicPathList.get(0);
                        Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        photos.add(path);
                                        addPictureImageView(path);
                                    }
                                },
                                new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, BasePicMarkActivity.class);
                                        intent.putExtra("path", path);
                                        startActivityForResult(intent, TO_MARK_PIC);
                                    }
                                });
                    } else {
                        // Several picked photos are added directly without the marking step.
                        for (String path : selectPicPathList) {
                            photos.add(path);
                            addPictureImageView(path);
                        }
                    }
                }
            }
        } else if (TO_MARK_PIC == requestCode && RESULT_OK == resultCode) {
            if (data != null) {
                // Only the first path of the returned list is used, so the list must hold at least
                // one entry.
                List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                String path = picPathList.get(0);
                photos.add(path);
                addPictureImageView(path);
            }

        }
    }

    /**
     * Adds a 60×60 dp thumbnail with a 10 dp right margin to ll_pic. A tap opens the full image. A
     * long press asks before removing both the view and its path, and remove(Object) drops only
     * the first equal path.
     */
    private void addPictureImageView(final String picturePath) {
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        View view=LayoutInflater.from(this).inflate(R.layout.item_task_upload,null);
        ImageView iv=(ImageView)view.findViewById(R.id.iv_task_content);
        ImageView iv_mark=(ImageView)view.findViewById(R.id.iv_is_upload_sign);
        // 指定宽高
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);

        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
        bitmapUtils.display(iv, picturePath);
        // INVISIBLE rather than GONE keeps the upload badge's space in the item layout.
        iv_mark.setVisibility(View.INVISIBLE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", picturePath);
                startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the first listener deletes. The second closes the dialog with no change.
                Util.showDialog(context, "是否删除？", "确定", "取消", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_pic.removeView(view);
                        photos.remove(picturePath);
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                return true;
            }
        });
        ll_pic.addView(view,params);
    }


    /**
     * Scales the mark position from the page size (wide × length) to an 80 × 100 dp thumbnail.
     * With wide 960, length 1200 and dip2px giving 240 and 300, both scales are 4, so loc 400,600
     * becomes 100,150.
     */
    private void tuzhibiaozhu(GetMarks.Mark pdfmark) {
        if (pdfmark != null) {
            //添加图标
            float scalX = pdfmark.wide / Util.dip2px(context, 80);
            float scalY = pdfmark.length / Util.dip2px(context, 100);
            int loc_x = (int) (pdfmark.loc_x / scalX);
            int loc_y = (int) (pdfmark.loc_y / scalY);
            UtilLog.e("tag", pdfmark.wide+"--"+pdfmark.length+"--"+pdfmark.loc_x+"--"+pdfmark.loc_y+"--"+loc_x+"--"+loc_y);
            int type = Integer.parseInt(pdfmark.mark_type);
            ImageView iv = new ImageView(context);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(20, 20);
            // The icon is 20 × 20 px, so a 10 px offset on each side centers it on the scaled
            // point.
            params.setMargins(loc_x - 10, loc_y - 10, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iv.setLayoutParams(params);
            iv.setBackground(selectedDrawable(type));
            // Removing the previous icon keeps a single mark on the thumbnail after repeated
            // intents.
            if (iv_mark_icon != null) {
                rl_suolue.removeView(iv_mark_icon);
            }
            rl_suolue.addView(iv, params);
            iv_mark_icon = iv;
        } else {
            ll_pdf.setVisibility(View.GONE);
        }
    }

    /**
     * Maps mark_type to its red marker drawable. 11, 12 and any unlisted type fall back to the
     * same circle as type 1.
     */
    public Drawable selectedDrawable(int type) {
        return type==2?getResources().getDrawable(R.drawable.pdf_red_sanjiao)
                :type==1?getResources().getDrawable(R.drawable.pdf_red_yuan)
                :type==0?getResources().getDrawable(R.drawable.pdf_red_location)
                :type==3?getResources().getDrawable(R.drawable.pdf_red_zhengfangxing)
                :type==4?getResources().getDrawable(R.drawable.pdf_red_xingxing)
                :type==5?getResources().getDrawable(R.drawable.pdf_red_duigou)
                :type==6?getResources().getDrawable(R.drawable.pdf_red_cha)
                :type==7?getResources().getDrawable(R.drawable.pdf_red_camera)
                :type==8?getResources().getDrawable(R.drawable.pdf_red_sensor)
                :type==9?getResources().getDrawable(R.drawable.pdf_red_power_box)
                :type==10?getResources().getDrawable(R.drawable.pdf_red_indicator)
                :type==13?getResources().getDrawable(R.drawable.pdf_red_photo)
                :getResources().getDrawable(R.drawable.pdf_red_yuan);
    }


}
