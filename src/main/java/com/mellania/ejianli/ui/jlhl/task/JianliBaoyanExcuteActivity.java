/*
 * Shows one project task's inspection submission, loaded by task id, and lets the user accept it,
 * reject it with a reason, or upload a signed copy of one of its inspection files. onCreate binds
 * the views and calls getData. getData fetches the task over xUtils HTTP and stores it in
 * myTaskUploadResult, and initPage then rebuilds every section from that object. The accept and
 * reject buttons and the signing upload all read myTaskUploadResult, so they depend on a load
 * having succeeded first. Signed files come back through onActivityResult and are posted with a
 * Volley multipart request, after which getData reloads the page.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.MyTaskUploadResult;
import com.mellania.ejianli.bean.TaskUploadFile;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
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
import com.mellania.ejianli.view.AddTemplateView;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.MyCheckBox;
import com.mellania.ejianli.view.MyListView;
import com.google.gson.Gson;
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
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class JianliBaoyanExcuteActivity extends BaseActivity {

    /**
     * Request code handed to fv_baoyanziliao for every user type except 404. onActivityResult
     * matches it to upload the signed file that comes back; codes 1, 3 and 4 are distinct, so only
     * one result branch can match.
     */
    private static final int TO_PDF_SIGN = 4;
    private final int TO_PICK_PHOTO = 1;
    private final int TO_MARK_PIC = 3;
    /**
     * Task id taken from the launching intent; it builds the GET URL and the module_fk_id extra.
     * Accepting and rejecting use the id inside the loaded result instead.
     */
    private String project_task_id;
    private TextView tv_code_name;
    private TextView tv_baoyanren_name;
    private TextView tv_baoyao_time;
    private EditText edt_note;
    private LinearLayout ll_task_name;
    private TextView tv_task_name;
    private LinearLayout ll_pic_parent;
    private HorizontalScrollView hsv_pic;
    private LinearLayout ll_pic_list;
    private ImageView iv_add_picture;
    private BitmapUtils bitmapUtils;
    /**
     * Stays null until the first successful getData and is replaced on each reload; listeners read
     * it when they fire, not when they are set.
     */
    private MyTaskUploadResult myTaskUploadResult;
    private FujianView fv_baoyanziliao;
    private Button bt_reject;
    private Button bt_excute;
    private String userId;
    private LinearLayout ll_moban_parent_list_baoyan;
    private MyListView lv_add_moban_baoyan;
    private LinearLayout ll_moban_list_baoyan;
    /**
     * The same list object is handed to MobanAdapter, so initPage clears and refills it in place
     * rather than assigning a new list, and then notifies the adapter.
     */
    private List<MyTaskUploadResult.InspectFile> mobanList = new ArrayList<>();
    private MobanAdapter mobanAdapter;
    private AddTemplateView atfv_guidang;
    private LinearLayout ll_reject_parent;
    private TextView tv_reject_reson;
    private TextView tv_reject_name;
    private TextView tv_reject_time;
    private ScrollView sv;
    private LinearLayout ll_guanlian_floor_parent;
    private MyCheckBox mcb_guanlian_floor;
    private TextView tv_set_guanlian_floor;
    /**
     * Created lazily on the first signing upload, reused for later uploads, and stopped in
     * onDestroy.
     */
    private RequestQueue signQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before bindViews looks up views, the intent id
        // must be read before getData builds its URL, and bindViews creates the adapter that
        // initPage later notifies.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.jianli_baoyan_excute);
        fetchIntent();
        bindViews();
        initDatas();
        bindListeners();
        getData();
    }

    private void fetchIntent() {
        project_task_id = getIntent().getStringExtra("project_task_id");
    }

    private void bindViews() {
        bt_reject = (Button) findViewById(R.id.bt_reject);
        bt_excute = (Button) findViewById(R.id.bt_excute);
        ll_task_name = (LinearLayout) findViewById(R.id.ll_task_name);
        tv_task_name = (TextView) findViewById(R.id.tv_task_name);
        tv_code_name = (TextView) findViewById(R.id.tv_code_name);
        tv_baoyanren_name = (TextView) findViewById(R.id.tv_baoyanren_name);
        tv_baoyao_time = (TextView) findViewById(R.id.tv_baoyao_time);
        edt_note = (EditText) findViewById(R.id.edt_note);
        ll_pic_parent = (LinearLayout) findViewById(R.id.ll_pic_parent);
        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
        iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
        fv_baoyanziliao = (FujianView) findViewById(R.id.fv_baoyanziliao);
        ll_moban_parent_list_baoyan = (LinearLayout) findViewById(R.id.ll_moban_parent_list_baoyan);
        ll_moban_list_baoyan = (LinearLayout) findViewById(R.id.ll_moban_list_baoyan);
        lv_add_moban_baoyan = (MyListView) findViewById(R.id.lv_add_moban_baoyan);
        ll_reject_parent = (LinearLayout) findViewById(R.id.ll_reject_parent);
        tv_reject_reson = (TextView) findViewById(R.id.tv_reject_reson);
        tv_reject_name = (TextView) findViewById(R.id.tv_reject_name);
        tv_reject_time = (TextView) findViewById(R.id.tv_reject_time);
        // Attached while mobanList is still empty; rows appear only after initPage fills the list.
        mobanAdapter = new MobanAdapter(context, mobanList);
        lv_add_moban_baoyan.setAdapter(mobanAdapter);
        atfv_guidang = (AddTemplateView) findViewById(R.id.atfv_guidang);
        sv = (ScrollView) findViewById(R.id.sv);
        ll_guanlian_floor_parent = (LinearLayout) findViewById(R.id.ll_guanlian_floor_parent);
        mcb_guanlian_floor = (MyCheckBox) findViewById(R.id.mcb_guanlian_floor);
        tv_set_guanlian_floor = (TextView) findViewById(R.id.tv_set_guanlian_floor);
    }

    private void initDatas() {
        // Used only for remote pictures in addPictureImageView, with the thumbnail drawable shown
        // while loading and on failure.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
    }

    /**
     * Picture paths kept in the same order as the children of ll_pic_list. addPictureImageView
     * appends to both, deletion removes the same index from both, and the whole list is handed to
     * the file viewer.
     */
    private ArrayList<String> picList = new ArrayList<String>();

    private void bindListeners() {
        // Accepting sends the project_task_id from the loaded result, not the one read from the
        // intent.
        bt_excute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //接单
                assignTask(myTaskUploadResult.project_task_id);
            }
        });

        iv_add_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker();
            }
        });

        bt_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });
    }

    //接单
    private void assignTask(final String project_task_id) {
        // The progress dialog is dismissed in both the failure and the success callbacks.
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        RequestParams params = new RequestParams();
        // The stored token, null if absent, is sent unchanged as the Authorization header.
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        String project_id = SpUtils.getInstance(context).getString("project_id", "");
        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("project_task_id", project_task_id);

        Gson gson = new Gson();
        try {
            // The body is a JSON object with one string field; for task id "88" Gson produces
            // {"project_task_id":"88"}, sent as UTF-8.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String url = ConstantUtils.assignSelfTask;
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        try {
                            // Success means errcode equals the string "200". msg is itself JSON
                            // text and is parsed a second time; any parse error or missing key is
                            // only printed, and the screen stays as it was.
                            JSONObject json = new JSONObject(responseInfo.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", responseInfo.result);
                            if (str.equals("200")) {
                                ToastUtils.shortgmsg(context, "分配成功");
                                JSONObject object = new JSONObject(msg);
                                //{"msg":{"user_task_id":1107}}
                                String user_task_id = object.getString("user_task_id");
                                // The new user_task_id is read with getString, so a numeric value
                                // such as 1107 arrives as "1107" and is passed on with pageType 0.
                                Intent intent = new Intent(context, ShigongbaoyanExecuteTaskActivity.class);
                                intent.putExtra("pageType", 0);
                                intent.putExtra("userTaskId", user_task_id);
                                startActivity(intent);

                                // The launching intent is returned as the result with the task id
                                // added, so the caller can tell which task was taken. finish
                                // follows startActivity, so pressing back from the new screen
                                // skips this one.
                                Intent data = getIntent();
                                data.putExtra("project_task_id", project_task_id);
                                setResult(RESULT_OK, data);
                                finish();
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The dialog is shown first and only then given the base_dialog_edit layout, because
     * AlertDialog installs its own content when first shown and would replace anything set
     * earlier.
     */
    public void showEditDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        EditText et = new EditText(context);
        alertDialog.setView(et);
        Util.showDialog(alertDialog, context);
        alertDialog.setCanceledOnTouchOutside(false); // 点击外部不消失
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes(); // 获取对话框当前的参数值

        // Width is the screen width minus 60dp; for example, a 1080px screen at density 3 gives
        // 1080 - 180 = 900px.
        params.width = screenWidth - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(params)
        ;
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.base_dialog_edit);

        TextView tv_title_base_dialog_edit = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
        tv_title_base_dialog_edit.setText("驳回");
        final EditText et_base_dialog_edit = (EditText) window.findViewById(R.id.et_base_dialog_edit);

        TextView tv_left_bt_base_dialog_edit = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
        TextView tv_right_bt_base_dialog_edit = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);
        tv_left_bt_base_dialog_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        tv_right_bt_base_dialog_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming makes input made only of spaces count as empty; in that case a toast
                // appears and the dialog stays open.
                String reason = et_base_dialog_edit.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(reason)) {
                    ToastUtils.shortgmsg(context, "驳回原因不能为空");
                } else {
                    alertDialog.dismiss();
                    requstReject(reason);
                }
            }
        });
    }

    //请求驳回传输。
    private void requstReject(String reason) {
        // Sends a PUT whose JSON body holds project_task_id and inspection_reject_cause.
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("project_task_id", myTaskUploadResult.project_task_id + "");
        hasMap.put("inspection_reject_cause", reason);
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String url = ConstantUtils.rejectInspectTask;
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        // The loading state is cleared before parsing. A non-200 reply then
                        // switches the page to the no-network state, while success returns
                        // RESULT_OK with no data and closes the screen.
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", responseInfo.result);
                            if (str.equals("200")) {
                                ToastUtils.shortgmsg(context, "驳回成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                                loadNonet();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private void getData() {
        // Shows the loading state. A network failure, a non-200 errcode or malformed JSON each
        // ends in loadNonet, which offers the reload that leads back here.
        loadStart();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, Object> hasMap = new HashMap<String, Object>();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        // The task id is appended as a path segment, so id "52" gives getTaskResult + "/52";
        // inspect_alone=1 is added as a query parameter.
        String url = ConstantUtils.getTaskResult + "/" + project_task_id;
        params.addQueryStringParameter("inspect_alone","1");//监理需要获取报验资料
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        UtilLog.e("tag", "上传的获取接口返回的数据失败" + arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("tag", responseInfo.result.toString());
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", responseInfo.result);
                            if (str.equals("200")) {
                                loadSuccess();
                                JSONObject jsonMsg = new JSONObject(msg);
                                // The task object sits under the "task" key of the re-parsed msg.
                                // initPage runs only after this assignment, so every section reads
                                // fresh data.
                                myTaskUploadResult = JsonUtils.ToGson(jsonMsg.getString("task"), MyTaskUploadResult.class);
                                initPage();
                            } else {
                                loadNonet();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });
    }

    /**
     * Rebuilds every section from myTaskUploadResult. Pictures, picList and mobanList are cleared
     * before refilling, so a reload does not duplicate entries.
     */
    private void initPage() {
        // The archive-form section is shown read-only (its add button hidden) only when bj_mimes
        // has entries; otherwise it is hidden.
        if (Util.isListNotNull(myTaskUploadResult.bj_mimes)) {//建委归档附件
            //设置文字标题
            atfv_guidang.setText("建委归档表:");
            atfv_guidang.setAddVisible(View.GONE);
            atfv_guidang.setVisibility(View.VISIBLE);
            //组装数据
            List<DefineFile> fileList = new ArrayList<DefineFile>();
            String template_name;
            for (MyTaskUploadResult.JianweiTemplate currentTemplate : myTaskUploadResult.bj_mimes) {
                if (!StringUtil.isNullOrEmpty(currentTemplate.standard_id)) {
                    // The display name joins mime_name and standard_id with a space when
                    // standard_id is present; for example, "Form A" and "GB-1" become "Form A
                    // GB-1".
                    template_name = currentTemplate.mime_name + " " + currentTemplate.standard_id;
                } else {
                    template_name = currentTemplate.mime_name;
                }
                DefineFile defineFile = new DefineFile();
                defineFile.name = template_name;
                defineFile.fileId = currentTemplate.bj_template_id;
                defineFile.isCanSelect = false;
                defineFile.iconResId = R.drawable.jianwei_guidang_icon;
                fileList.add(defineFile);
            }
            //设置数据
            atfv_guidang.setData(this, fileList);
            atfv_guidang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MyTaskUploadResult.JianweiTemplate template = myTaskUploadResult.bj_mimes.get(position);
                    String template_name;
                    if (!StringUtil.isNullOrEmpty(template.standard_id)) {
                        template_name = template.mime_name + " " + template.standard_id;
                    } else {
                        template_name = template.mime_name;
                    }
                    // Opens in detail mode with template_detail_api when the form has no
                    // special_modify_url or its report_status is not 0. Otherwise it opens in add
                    // mode with special_modify_url and the project, module and task ids.
                    if (StringUtil.isNullOrEmpty(template.special_modify_url) || template.report_status != 0) {//跳到详情
                        Intent intent = new Intent(context, JianweiWebViewActivity.class);
                        intent.putExtra("isAdd", false);
                        intent.putExtra("bj_mime_id", template.bj_mime_id);
                        intent.putExtra("template_name", template_name);
                        intent.putExtra("url", myTaskUploadResult.template_detail_api);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, JianweiWebViewActivity.class);
                        intent.putExtra("isAdd", true);//新增页
                        intent.putExtra("bj_template_id", template.bj_template_id);
                        intent.putExtra("template_name", template_name);
                        intent.putExtra("url", template.special_modify_url);
                        intent.putExtra("bj_mime_id", template.bj_mime_id);
                        String project_id = SpUtils.getInstance(context).getString("projectid", "");
                        intent.putExtra("project_id", project_id);
                        intent.putExtra("module_code", template.module_code);
                        // module_fk_id carries the task id from the launching intent.
                        intent.putExtra("module_fk_id", project_task_id);
                        startActivity(intent);
                    }
                }
            });
        } else {
            atfv_guidang.setVisibility(View.GONE);
        }
        userId = SpUtils.getInstance(context).getString("user_id", "");
        // user_type_id is stored as a string and parsed here; it selects the button and signing
        // mode below.
        int userTypeId = Util.parseInt(SpUtils.getInstance(context).getString("user_type_id", ""));
        //设置报验提交时间
        if (!StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_time)) {
            tv_baoyao_time.setVisibility(View.VISIBLE);
            tv_baoyao_time.setText("报验时间:" + TimeTools.parseTimeYMDHM(myTaskUploadResult.inspection_time));
        } else {
            tv_baoyao_time.setVisibility(View.GONE);
        }

        //报验资料
        List<DefineFile> baoyanFileList = new ArrayList<>();
        if (Util.isListNotNull(myTaskUploadResult.inspectFiles)) {
            DefineFile define;
            for (MyTaskUploadResult.InspectFile inspectFile : myTaskUploadResult.inspectFiles) {
                if (inspectFile.type != 15) {//type 15 为模板,单独列出
                    define = new DefineFile();
                    define.mime = inspectFile.mime;
                    define.name = inspectFile.name;
                    baoyanFileList.add(define);
                }
            }
            // The file view is shown only when at least one non-template file exists.
            if (Util.isListNotNull(baoyanFileList)) {
                fv_baoyanziliao.setVisibility(View.VISIBLE);
            } else {
                fv_baoyanziliao.setVisibility(View.GONE);
            }
        } else {
            fv_baoyanziliao.setVisibility(View.GONE);
        }
        fv_baoyanziliao.setText("报验资料：");
        // User type 404 gets no accept button and no signing request code. Every other type sees
        // the button and gets TO_PDF_SIGN, so a signed file returns through onActivityResult.
        if (404 == userTypeId) {//施工人员
            bt_excute.setVisibility(View.GONE);
            fv_baoyanziliao.setData(this, baoyanFileList, false, false, 0);
        } else {//监理人员
            bt_excute.setVisibility(View.VISIBLE);
            fv_baoyanziliao.setData(this, baoyanFileList, false, true, TO_PDF_SIGN);
        }


        tv_task_name.setText(myTaskUploadResult.task_name);
        // The task name fills both the field and the screen title.
        setBaseTitle(myTaskUploadResult.task_name);
        tv_code_name.setText(myTaskUploadResult.code_name);
        tv_baoyanren_name.setText(myTaskUploadResult.inspection_user_name);
        //图片接口
        boolean isExsitPic = false;
        picList.clear();
        ll_pic_list.removeAllViews();
        if (myTaskUploadResult.files != null) {
            for (TaskUploadFile taskUploadFile : myTaskUploadResult.files) {
                if (taskUploadFile.type == 1) {
                    addPictureImageView(taskUploadFile.mime);
                    isExsitPic = true;
                }

            }
        }
        if (isExsitPic) {
            ll_pic_parent.setVisibility(View.VISIBLE);
        } else {
            ll_pic_parent.setVisibility(View.GONE);
        }
        // The submitter's note is shown read-only, with a null note shown as empty text.
        edt_note.setText(myTaskUploadResult.inspection_comment == null ? "" : myTaskUploadResult.inspection_comment);
        edt_note.setEnabled(false);
        //文件模板
        boolean isExsitMoban = false;
        mobanList.clear();
        if (myTaskUploadResult.inspectFiles != null && myTaskUploadResult.inspectFiles.size() > 0) {
            for (int i = 0; i < myTaskUploadResult.inspectFiles.size(); i++) {
                if (myTaskUploadResult.inspectFiles.get(i).type == 15) {//type 15 为模板
                    mobanList.add(myTaskUploadResult.inspectFiles.get(i));
                    isExsitMoban = true;
                }
            }
        }
        // With no templates only the outer container is hidden; the inner list keeps whatever
        // visibility it had.
        if (isExsitMoban) {
            ll_moban_parent_list_baoyan.setVisibility(View.VISIBLE);
            ll_moban_list_baoyan.setVisibility(View.VISIBLE);
            mobanAdapter.notifyDataSetChanged();
        } else {
            ll_moban_parent_list_baoyan.setVisibility(View.GONE);
        }

        // The rejection block appears only when a rejecting user's name is present, and it shows
        // that user's cause and formatted time.
        if (!StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_reject_user_name)) {
            ll_reject_parent.setVisibility(View.VISIBLE);
            tv_reject_reson.setText(myTaskUploadResult.inspection_reject_cause);
            tv_reject_name.setText(myTaskUploadResult.inspection_reject_user_name);
            tv_reject_time.setText(TimeTools.parseTimeYMDHM(myTaskUploadResult.inspection_reject_time));
        } else {
            ll_reject_parent.setVisibility(View.GONE);
        }
        //滚动条滚动到顶部
        handler.post(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        //设置关联跟楼层
        setLinkFloor();
    }



    /**
     * 设置关联跟楼层
     */
    private void setLinkFloor() {
        // Linked tasks are shown as a checkbox forced on and disabled, so it cannot be changed
        // here. The "详情" link opens the list in uneditable mode with the linked tasks passed as a
        // Serializable extra.
        if (Util.isListNotNull(myTaskUploadResult.linkTasks)) {
            ll_guanlian_floor_parent.setVisibility(View.VISIBLE);
            tv_set_guanlian_floor.setVisibility(View.VISIBLE);
            mcb_guanlian_floor.setStateOn(true);
            mcb_guanlian_floor.setCanUse(false);
            //设置点击跳转到关联楼层详情
            tv_set_guanlian_floor.setText("详情");
            tv_set_guanlian_floor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LinkFloorListActivity.class);
                    intent.putExtra("pageType", UtilVar.LINK_FLOOR_LIST_PAGE_TYPE_UNEDITABLE);
                    intent.putExtra("selectLinkList", (Serializable) myTaskUploadResult.linkTasks);
                    startActivity(intent);
                }
            });
        } else {
            ll_guanlian_floor_parent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the multi-select picker result; its paths arrive under "picker_result".
        if (TO_PICK_PHOTO == requestCode && resultCode == RESULT_OK && data != null) {
            ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
            if (Util.isListNotNull(selectPicPathList)) {
                // A single picture triggers a prompt. "否" adds it as is, while "是" opens
                // BasePicMarkActivity with TO_MARK_PIC. Several pictures are added without
                // marking.
                if (selectPicPathList.size() == 1) {//如果是一张图片进行标记,否则不进行标记
                    final String path = selectPicPathList.get(0);//路径
                    Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                    for (String path : selectPicPathList) {
                        addPictureImageView(path);
                    }
                }
            }
        } else if (TO_MARK_PIC == requestCode && resultCode == RESULT_OK && data != null) {
            // The marked image comes back as a list, and only its first path is displayed.
            List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
            //显示
            addPictureImageView(picPathList.get(0));
        }

        // This is a separate if rather than part of the chain above; the request codes differ, so
        // it never overlaps with the picture branches.
        if (requestCode == TO_PDF_SIGN && resultCode == RESULT_OK) {
            // The signing screen returns the local path of the signed file and its file id, which
            // is sent as task_mime_id.
            final String path = data.getStringExtra("path");
            String fileId = data.getStringExtra("fileId");
            final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
            dialog.show();
            final String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
            // MultipartRequest takes parallel lists: part names in fileValueList and file lists in
            // allFileList. Index 0 pairs the part "file" with the single signed file.
            List<File> flieList = new ArrayList<File>();
            flieList.add(new File(path));
            final List<String> fileValueList = new ArrayList<String>();
            fileValueList.add("file");
            final List<List<File>> allFileList = new ArrayList<List<File>>();
            allFileList.add(flieList);

            // Form fields sent alongside the file: the loaded task's id and the signed file's id.
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("project_task_id", myTaskUploadResult.project_task_id);
            params.put("task_mime_id", fileId);
            if (signQueue == null) {
                signQueue = Volley.newRequestQueue(context);
            }
            // All signing uploads share the one queue held in signQueue.
            RequestQueue mQueue = signQueue;
            MultipartRequest request = new MultipartRequest(
                    ConstantUtils.taskSign,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(
                                VolleyError error) {
                            dialog.dismiss();
                            UtilLog.e("tag",
                                    error.toString());
                            ToastUtils.shortgmsg(context, getString(R.string.net_error));
                        }
                    }, new Response.Listener() {
                @Override
                public void onResponse(Object msg) {
                    dialog.dismiss();
                    UtilLog.e("tag", "返回的结果"
                            + msg);
                    try {
                        JSONObject json = new JSONObject(msg
                                .toString());
                        String str = json
                                .getString("errcode");
                        String errmsg = json
                                .getString("msg");
                        // On "200" the whole page is reloaded so the signed state appears; any
                        // other code shows the server message.
                        if ("200".equals(str)) {
                            ToastUtils.shortgmsg(context, "上传成功");
                            getData();//刷新数据
                        } else {
                            ToastUtils.shortgmsg(context, errmsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, fileValueList, allFileList, params) {
                // The token goes in the Volley request's own headers, since this request does not
                // use the xUtils RequestParams that carry it elsewhere.
                @Override
                public Map<String, String> getHeaders()
                        throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", token);
                    return headers;
                }
            };
            mQueue.add(request);
        }
    }

    /**
     * Opens the picker in multi-select mode; results return with TO_PICK_PHOTO.
     */
    private void showImagePicker() {
        // 多选
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so queued signing requests are not processed
        // after the screen is gone.
        if (signQueue != null) {
            signQueue.stop();
        }
    }


    /**
     * Created during instance setup on the main thread, so posted runnables run on the UI thread
     * after pending layout work.
     */
    private Handler handler = new Handler();

    /**
     * Appends one thumbnail to ll_pic_list and its path to picList, and wires click-to-view and
     * long-press deletion.
     */
    private void addPictureImageView(final String picPath) {
        picList.add(picPath);
        final View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
        ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
        tv_des.setVisibility(View.GONE);
        iv_select.setVisibility(View.GONE);
        // Thumbnails are separated by a 10dp right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Util.dip2px(context, 10);
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        });

        iv_isupload.setVisibility(View.GONE);
//		需要将标记位置传过去
        view.setTag(ll_pic_list.getChildCount() - 1);
        iv_select.setTag(ll_pic_list.getChildCount() - 1);// 把当前的位置设置过去，便于点删除后的位置变换
        if (picPath.startsWith("http")) {// 本网络图片
            bitmapUtils.display(iv, picPath);
            iv_isupload.setVisibility(View.VISIBLE);
        } else { // 本地图片
            ImageLoader.getInstance().displayImage("file://" + picPath, iv);
            iv_isupload.setVisibility(View.GONE);
        }
        ll_pic_list.addView(view, params);

        // Posted after addView so the horizontal scroll can reach the newly added thumbnail once
        // it has been measured.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        });

//设置标记为当前图片位置，便于点击图片时不会乱。
        view.setTag(picList.size() - 1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the viewer with the full picList starting at index 0, not at the
                // clicked picture.
                Util.openFileListActivity(context, 0, picList, null);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context).setTitle("是否删除？").setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Remote pictures cannot be deleted. For a local picture, the child and
                        // the picList entry at the tag index are removed, then every remaining
                        // child is retagged 0..n-1. For example, with tags 0, 1, 2, deleting 1
                        // leaves tags 0 and 1, so later deletions still hit the right index.
                        if (picPath.startsWith("http")) {
                            ToastUtils.shortgmsg(context, "网络图片不能删除");
                        } else {
                            int index = (Integer) view.getTag();
                            ll_pic_list.removeViewAt(index);
                            picList.remove(index);
                            //当移除图片后,需要修改每个图片的对应删除下标
                            for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
                                ll_pic_list.getChildAt(i).setTag(i);
                            }
                        }
                    }
                }).show();
                return true;
            }
        });
    }

    /**
     * Renders the type 15 template files from mobanList, each as an HTML-marked row that opens in
     * a web view.
     */
    class MobanAdapter extends BaseListAdapter {
        private BitmapUtils bitmapUtils = null;

        public MobanAdapter(Context mContext, List mList) {
            super(mContext, mList);
            // This adapter has its own BitmapUtils, with the html drawable as the loading and
            // failure placeholder.
            bitmapUtils = new BitmapUtils(mContext);
            bitmapUtils.configDefaultLoadingImage(R.drawable.html);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.html);

        }

        /**
         * Caches a row's three child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            private TextView tv_moban_name;
            private ImageView iv_moban;
            private ImageView iv_html_sign;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is offered; otherwise its cached
            // holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_moban, null);
                viewHolder.tv_moban_name = ((TextView) convertView.findViewById(R.id.tv_moban_name));
                viewHolder.iv_moban = ((ImageView) convertView.findViewById(R.id.iv_moban));
                viewHolder.iv_html_sign = ((ImageView) convertView.findViewById(R.id.iv_html_sign));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Reads the outer mobanList by position, which is the list given to the base adapter.
            viewHolder.tv_moban_name.setText(mobanList.get(position).name);
            viewHolder.iv_html_sign.setVisibility(View.VISIBLE);//固定为html文件
            final MyTaskUploadResult.InspectFile file = mobanList.get(position);
            // The listener is reset on every bind so a recycled row opens its current file. The
            // mime value is used as the URL, and "模板" is the title when the name is empty.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BaseShowWebViewActivity.class);
                    if (StringUtil.isNullOrEmpty(file.name)) {
                        intent.putExtra("title", "模板");
                    } else {
                        intent.putExtra("title", file.name);
                    }
                    intent.putExtra("url", file.mime);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

}
