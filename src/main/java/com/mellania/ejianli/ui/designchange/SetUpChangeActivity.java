/*
 * Lets the user create a new task or edit an existing one, choosing its kind, specialty, reason,
 * projects, expected time, approver and pictures, then sends it to the server. onCreate reads the
 * intent extras and stored preferences, binds views and listeners, then either loads the task
 * named by bqq_main_task_id and fills the form (edit mode) or fills defaults (create mode). Child
 * activities for floors, specialty, reason, approver, photo picking and marking return through
 * onActivityResult, which stores their answers in fields shared with the submit methods. On
 * submit, a non-null mainTask routes to changeNewTask, otherwise addNewTask; each validates the
 * fields and posts a Volley multipart request with the new local images in paths, and the update
 * also sends delImgs for server images the user deleted.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.ChangeDetailInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SetUpChangeActivity extends BaseActivity {

    private ImageView iv_back_setup_change;
    private TextView tv_cancle_setup_change;
    private TextView tv_change_setup_change;
    private TextView tv_negotiate_setup_change;
    private TextView tv_visa_setup_change;
    /**
     * Task kind sent to the server as "1", "2" or "3", each tied to one of the three tab views;
     * onClick, initData and parseData change it together with the tab selection so exactly one tab
     * shows as selected for the value they set.
     */
    private String type = "1";
    private RadioGroup rg_major_setup_change;
    private EditText edt_change_name_setup_change;
    private TextView tv_eapandtime_setup;
    private TimePickerView tpv_expandtime_setup;
    private EditText edt_change_desc_setup_change;
    /**
     * Toggled between "0" and "1" by the switch image; only addNewTask sends it, while
     * changeNewTask sends the loaded task's critical value instead.
     */
    private String critical = "0";
    private ImageView iv_switch_setup_change;
    private Button btn_submit_setup_change;
    private RelativeLayout rl_design_table;
    private EditText edt_change_floor_setup_change;
    /**
     * Chosen project ids; when empty, submits send all_projects "1" and no list. The floor picker
     * result replaces the whole list, while parseData appends to it.
     */
    private ArrayList<Integer> projectIds = new ArrayList<>();
    private ArrayList<String> projectNames = new ArrayList<>();
    private LinearLayout ll_setup;
    /**
     * Specialty code from the radio group, ChooseMajorActivity or the loaded task; while null,
     * both submit methods stop with a toast.
     */
    private String specialty;
    private String reason;
    private String project_group_id;
    private String unit_kind;
    private String unit_id;
    /**
     * A non-null id from the intent puts the screen in edit mode: onCreate calls getData instead
     * of initData.
     */
    private String bqq_main_task_id;
    /**
     * Set only after getData succeeds with a task in the response; its presence makes the submit
     * button update instead of create.
     */
    private ChangeDetailInfo.MainTaskEntity mainTask;
    /**
     * Request codes for startActivityForResult; the floor picker uses the literal 1, so these must
     * stay distinct from 1 and from each other.
     */
    private static final int CHOOSEMAJOR = 2;
    private static final int REASON = 3;
    private ChangeDetailInfo changeDetailInfo;
    /**
     * Expected time in the form produced by TimeTools.createTime, kept apart from the displayed
     * text; a null value blocks submission.
     */
    private String except_time;
    private static final int PEOPLE = 4;
    private ImageView iv_upload_file;
    private TextView tv_maojor;
    private TextView tv_reason;
    private TextView tv_app_name;
    private TextView tv_app_change;
    private String approver_id;
    private String approver_name;
    private String token;
    private String unit_type;
    private String specialty_name;
    private ImageView iv_take_photo;
    /**
     * Local file paths of newly picked or marked pictures, uploaded as files on submit; server
     * pictures shown from URLs are never added here.
     */
    private List<String> paths;
    /**
     * Server ids of existing pictures removed by long press in edit mode, sent by changeNewTask as
     * the list's toString, for example "[12, 15]".
     */
    private ArrayList<Integer> delImgs = new ArrayList<>();
    private static final int TO_PICK_PHOTO = 5;
    private static final int TO_MARK_PIC = 6;
    private LinearLayout ll_photo_list;
    /**
     * Tracks whether the time picker is shown; it starts false to match initData hiding the
     * picker, and each tap on the time text flips it.
     */
    private boolean is_showt_ime = false;
    /**
     * Toggled between "0" and "1" by iv_upload_file; only the create path sends it, and it also
     * decides the changeStatus extra returned to the caller.
     */
    private String need_file = "0";
    /**
     * Unit of the chosen approver, from the intent or the approver picker; addNewTask requires it
     * to equal local_unit_id.
     */
    private String approver_unit_id;
    private String local_unit_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout through the base class, passing the header and content view ids
        // alongside it.
        setViewLoad(R.layout.activity_set_up_change, R.id.rl_head_setup_chage, R.id.sv_content_setup_change);

        // Created before anything can add pictures, since onActivityResult and addPicToList append
        // to it.
        paths = new ArrayList<>();
        // Extras and stored values must be read first because getData needs the token and id, and
        // initData reads unit_kind and unit_type; views must be bound before either fills them.
        fetchIntent();
        bindViews();
        bindListener();

        if (bqq_main_task_id != null) {
            getData();
        } else {
            initData();
        }

    }

    /**
     * Loads one task by id with a GET carrying the token header; on a successful envelope it
     * parses the payload into ChangeDetailInfo and fills the form through parseData.
     */
    private void getData() {
        String url = ConstantUtils.getBqqMainTask + "/" + bqq_main_task_id;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        //设置当前请求的缓存时间
        httpUtils.configCurrentHttpCacheExpiry(1000);
        //设置默认的缓存时间
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Switches the base screen into its loading state until onSuccess or onFailure
                // switches it back.
                loadStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                ToastUtils.shortgmsg(context, "没有数据,请检查网络");
                Log.i("getBqqMainTaskF", s.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getBqqMainTaskS", responseInfo.result);
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The response is an envelope whose errcode "200" marks success and whose msg
                    // holds the task JSON as a string, parsed again by JsonUtils.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        changeDetailInfo = JsonUtils.ToGson(msg, ChangeDetailInfo.class);
                        // If the response has no mainTask, the form stays empty and mainTask stays
                        // null, so a later submit takes the create path.
                        if (changeDetailInfo.mainTask != null) {
                            mainTask = changeDetailInfo.mainTask;
                            parseData();
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "没有数据,请检查网络");
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the form stays unfilled and no toast is
                    // shown.
                    e.printStackTrace();
                }
            }
        });
    }

    private void parseData() {

        // projects is a comma-separated id list; for example "3,7" splits into ["3","7"] and
        // appends 3 and 7 to projectIds.
        String[] str = mainTask.projects.split(",");
        for (int i = 0; i < str.length; i++) {
            projectIds.add(Integer.parseInt(str[i]));
        }
        Log.i("floor", projectIds.toString());
        // 设置类型
        if (mainTask.type.equals("1")) {
            type = "1";
            tv_change_setup_change.setSelected(true);
            tv_negotiate_setup_change.setSelected(false);
            tv_visa_setup_change.setSelected(false);
        } else if (mainTask.type.equals("2")) {
            type = "2";
            tv_change_setup_change.setSelected(false);
            tv_negotiate_setup_change.setSelected(true);
            tv_visa_setup_change.setSelected(false);
        } else if (mainTask.type.equals("3")) {
            type = "3";
            tv_change_setup_change.setSelected(false);
            tv_negotiate_setup_change.setSelected(false);
            tv_visa_setup_change.setSelected(true);
        }
        // The specialty label joins the number and name of both specialty levels into one string
        // with no separator.
        tv_maojor.setText(mainTask.specialty1_num + mainTask.specialty1_name
                + mainTask.specialty2_num + mainTask.specialty2_name);
        tv_reason.setText(mainTask.cause);
        edt_change_floor_setup_change.setText(mainTask.project_names);


        edt_change_name_setup_change.setText(mainTask.name);
        // The expected time is shown in the display form produced by TimeTools.parseTime.
        tv_eapandtime_setup.setText(TimeTools.parseTime(mainTask.except_time));
        edt_change_desc_setup_change.setText(mainTask.desc);
        if (mainTask.approver != null) {
            tv_app_name.setText(mainTask.approver.user_name);
        }
        // The ll_setup section is hidden in edit mode.
        ll_setup.setVisibility(View.GONE);

        btn_submit_setup_change.setText("确认修改");
        // Copying the loaded values into the same fields the pickers set lets the submit checks
        // pass without the user choosing them again.
        specialty = mainTask.specialty;
        reason = mainTask.cause;
        approver_id = mainTask.approver_id;
        // Rebuilds except_time by converting the stored time to display form and back with
        // createTime, giving it the same form the picker listener produces.
        if (mainTask.except_time != null) {
            except_time = TimeTools.createTime(TimeTools.parseTime(mainTask.except_time));
        }
        Log.i("except_time", except_time + "--" + mainTask.except_time);
        // Existing pictures are listed by their URLs; because they start with "http", addPicToList
        // shows them as remote with the mark visible, and they are not put in paths, so they are
        // not uploaded again.
        if (changeDetailInfo.mainTask.imgs != null && changeDetailInfo.mainTask.imgs.size() > 0) {

            ll_photo_list.removeAllViews();
            for (int i = 0; i < changeDetailInfo.mainTask.imgs.size(); i++) {
                addPicToList(mainTask.imgs.get(i).mime);
            }
        }

    }

    /**
     * Token, unit type and the local unit id come from stored preferences; everything else,
     * including an optional preset approver, comes from the launching intent.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        unit_kind = intent.getStringExtra("unit_kind");
        unit_id = intent.getStringExtra("unit_id");
        bqq_main_task_id = intent.getStringExtra("bqq_main_task_id");
        token = SpUtils.getInstance(context).get("token", null);
        unit_type = SpUtils.getInstance(context).get("unit_type", null);
        approver_id = intent.getStringExtra("approver_user_id");
        approver_name = intent.getStringExtra("approver_name");
        local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
        approver_unit_id = intent.getStringExtra("approver_unit_id");
    }

    private void initData() {
        // The label shows the first 17 characters of the current time string, so getCurTime must
        // return at least 17 characters, while except_time is built from the full string.
        String curTime = TimeTools.getCurTime();
        tv_eapandtime_setup.setText(curTime.substring(0, 17));
        except_time = TimeTools.createTime(TimeTools.getCurTime());
        iv_switch_setup_change.setImageResource(R.drawable.close1);
        rl_design_table.setVisibility(View.GONE);
        tpv_expandtime_setup.setVisibility(View.GONE);

        // 按单位类别设置默认类型
        if (unit_kind.equals("1") || unit_kind.equals("6")) {
            type = "1";
            tv_change_setup_change.setSelected(true);
            tv_negotiate_setup_change.setSelected(false);
            tv_visa_setup_change.setSelected(false);
        } else if (unit_kind.equals("2")) {
            type = "2";
            tv_change_setup_change.setSelected(false);
            tv_negotiate_setup_change.setSelected(true);
            tv_visa_setup_change.setSelected(false);
        }
        // unit_type "6" hides tabs "2" and "3"; "2" or "3" hide tab "1". Other values show all
        // three.
        if (unit_type.equals("6")) {
            tv_negotiate_setup_change.setVisibility(View.GONE);
            tv_visa_setup_change.setVisibility(View.GONE);
        } else if (unit_type.equals("2") || unit_type.equals("3")) {
            tv_change_setup_change.setVisibility(View.GONE);
        }
        // 显示审批人
        if (approver_name != null) {
            tv_app_name.setText(approver_name);
        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch acts on the views registered in
        // bindListener.
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_back_setup_change:
                finish();
                break;
            case R.id.tv_cancle_setup_change:
                finish();
                break;
            case R.id.tv_change_setup_change:
                type = "1";
                tv_change_setup_change.setSelected(true);
                tv_negotiate_setup_change.setSelected(false);
                tv_visa_setup_change.setSelected(false);
                break;
            case R.id.tv_negotiate_setup_change:
                type = "2";
                tv_change_setup_change.setSelected(false);
                tv_negotiate_setup_change.setSelected(true);
                tv_visa_setup_change.setSelected(false);
                break;
            case R.id.tv_visa_setup_change:
                type = "3";
                tv_change_setup_change.setSelected(false);
                tv_negotiate_setup_change.setSelected(false);
                tv_visa_setup_change.setSelected(true);
                break;
            case R.id.edt_change_floor_setup_change:
                // Opens the floor picker with request code 1; its result replaces projectIds and
                // the floor text.
                intent = new Intent(this, ChooseFloorsActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("unit_id", unit_id);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_switch_setup_change:
                // Toggles the critical flag and its image between "0" and "1".
                if (critical.equals("1")) {
                    critical = "0";
                    iv_switch_setup_change.setImageResource(R.drawable.close1);
                } else if (critical.equals("0")) {
                    critical = "1";
                    iv_switch_setup_change.setImageResource(R.drawable.open1);
                }
                break;
            case R.id.btn_submit_setup_change:
                // Chooses update or create by whether a task was loaded, not by whether an id was
                // passed, so a failed load still creates.
                if (mainTask != null) {
                    changeNewTask();
                } else {
                    addNewTask();
                }
                break;
            case R.id.tv_eapandtime_setup:

                // Shows or hides the inline time picker and records the new state.
                if (is_showt_ime) {
                    tpv_expandtime_setup.setVisibility(View.GONE);
                } else {
                    tpv_expandtime_setup.setVisibility(View.VISIBLE);
                }
                is_showt_ime = !is_showt_ime;

                break;
            case R.id.iv_upload_file:
                // Toggles need_file and its image the same way critical is toggled.
                if (need_file.equals("1")) {
                    need_file = "0";
                    iv_upload_file.setImageResource(R.drawable.close1);
                } else if (need_file.equals("0")) {
                    need_file = "1";
                    iv_upload_file.setImageResource(R.drawable.open1);
                }
                break;
            case R.id.tv_maojor:
                intent = new Intent(context, ChooseMajorActivity.class);
                // Asks the specialty picker for level "2"; the result sets specialty and its
                // label.
                intent.putExtra("level", "2");
                startActivityForResult(intent, CHOOSEMAJOR);
                break;
            case R.id.tv_reason:
                intent = new Intent(context, ReasonActivity.class);
                // The reason list is requested for the current type, so changing the type after
                // choosing a reason keeps the earlier reason.
                intent.putExtra("type", type);
                startActivityForResult(intent, REASON);
                break;
            case R.id.tv_app_change:
                intent = new Intent(context, ChooseGroupUserListActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                // The approver picker gets a level plus either unitKind or unitType depending on
                // unit_kind; any other unit_kind sends only the group id and local_unit_id.
                if (unit_kind.equals("1")) {
                    intent.putExtra("level", "1");
                    intent.putExtra("unitKind", unit_kind);
                } else if (unit_kind.equals("2")) {
                    intent.putExtra("unitKind", unit_kind);
                    intent.putExtra("level", "2");
                } else if (unit_kind.equals("6")) {
                    intent.putExtra("level", "1");
                    intent.putExtra("unitType", "6");
                }
                intent.putExtra("local_unit_id", local_unit_id);
                startActivityForResult(intent, PEOPLE);
                break;
            case R.id.iv_take_photo:
                showImagePicker();
                break;

            default:
                break;
        }
    }

    /**
     * 变更任务
     */
    private void changeNewTask() {
        // Builds the update form; each check stops with a toast, in the order specialty, expected
        // time, description, name, approver, cause, so only the first missing item is reported and
        // nothing is sent.
        Map<String, String> param = new HashMap<>();
        param.put("bqq_main_task_id", bqq_main_task_id);
        // projectIds goes as its list toString, for example "[3, 7]"; an empty list sends
        // all_projects "1" instead.
        if (projectIds != null && projectIds.size() > 0) {
            param.put("all_projects", "0");
            param.put("projectIds", projectIds.toString());
        } else {
            param.put("all_projects", "1");
        }
        param.put("type", type);
        Log.i("specialty", String.valueOf(specialty));
        if (specialty != null) {
            param.put("specialty", specialty);
        } else {
            ToastUtils.shortgmsg(context, "专业不能为空");
            return;
        }
        // The critical flag comes from the loaded task, so the switch on screen does not change it
        // on update.
        if (mainTask.critical != null) {
            param.put("critical", mainTask.critical);
        }
        if (except_time != null) {
            param.put("except_time", except_time);
            Log.i("except_time", except_time);
        } else {
            ToastUtils.shortgmsg(context, "预计完成时间不能为空");
            return;
        }
        if (!StringUtil.isNullOrEmpty(edt_change_desc_setup_change.getText().toString().trim())) {
            param.put("desc", edt_change_desc_setup_change.getText().toString().trim());
        } else {
            ToastUtils.shortgmsg(context, "描述不能为空");
            return;
        }
        if (!StringUtil.isNullOrEmpty(edt_change_name_setup_change.getText().toString().trim())) {
            param.put("name", edt_change_name_setup_change.getText().toString().trim());
        } else {
            ToastUtils.shortgmsg(context, "名称不能为空");
            return;
        }
        if (approver_id != null) {
            param.put("approver_id", approver_id);
        } else {
            ToastUtils.shortgmsg(context, "审批人不能为空");
            return;
        }
        if (reason != null) {
            param.put("cause", reason);
        } else {
            ToastUtils.shortgmsg(context, "原因不能为空");
            return;
        }
        // Only the new local pictures are uploaded; removed server pictures travel as ids in
        // delImgs, which is sent as "[]" when nothing was removed.
        ArrayList<File> files = new ArrayList<>();

        for (int i = 0; i < paths.size(); i++) {
            files.add(new File(paths.get(i)));
        }
        param.put("delImgs", delImgs.toString());

        final Dialog dialog = Util.createProgressDialog(context, "正在上传");
        dialog.show();
        // A fresh queue is made per submit and stopped in both listeners once the response
        // arrives, so its threads end with this request.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        // Multipart upload to the update endpoint with the files under the part name "addImgs" and
        // the form fields from param.
        MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.updateBqqMainTaskWithImgs,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                        dialog.dismiss();
                        mQueue.stop();
                    }
                }, new Response.Listener() {
            @Override
            public void onResponse(Object arg0) {
                UtilLog.e("tag", "返回的结果" + arg0);
                dialog.dismiss();
                mQueue.stop();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.toString());
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    // On success the screen finishes without setResult, so the caller receives
                    // RESULT_CANCELED.
                    if ("200".equals(errcode)) {
                        ToastUtils.imgmsg(context, "上传成功", true);
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, "上传失败", false);
                    }
                } catch (Exception e) {
                }

            }
        }, "addImgs", files, param) {
            // Volley headers are supplied by overriding getHeaders; the token goes in
            // Authorization.
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);

                return headers;
            }
        };

        mQueue.add(multipartRequest);

    }

    /**
     * Builds the create form; each missing value stops with a toast in the order group id, type,
     * specialty, cause, name, expected time, description, critical, approver, and nothing is sent.
     */
    private void addNewTask() {
        HashMap<String, String> param = new HashMap<>();
        if (project_group_id != null) {
            param.put("project_group_id", project_group_id);
        } else {
            ToastUtils.shortgmsg(context, "小区ID为空");
            return;
        }
        if (projectIds != null && projectIds.size() > 0) {
            param.put("all_projects", "0");
            param.put("projectIds", projectIds.toString());
        } else {
            param.put("all_projects", "1");
        }

        if (type != null) {
            param.put("type", type);
        } else {
            ToastUtils.shortgmsg(context, "请选择新建类型");
            return;
        }
        if (specialty != null) {
            param.put("specialty", specialty);
        } else {
            ToastUtils.shortgmsg(context, "请选择专业");
            return;
        }
        if (reason != null) {
            param.put("cause", reason);
        } else {
            ToastUtils.shortgmsg(context, "原因不能为空");
            return;
        }
        // The raw text is checked for emptiness, and the trimmed text is what gets sent.
        if (!edt_change_name_setup_change.getText().toString().isEmpty()) {
            param.put("name", edt_change_name_setup_change.getText().toString().trim());
        } else {
            ToastUtils.shortgmsg(context, "名称不能为空");
            return;
        }
        if (except_time != null) {
            param.put("except_time", except_time);
        } else {
            ToastUtils.shortgmsg(context, "预计时间不能为空");
            return;
        }
        if (!edt_change_desc_setup_change.getText().toString().isEmpty()) {
            param.put("desc", edt_change_desc_setup_change.getText().toString().trim());
        } else {
            ToastUtils.shortgmsg(context, "描述不能为空");
            return;
        }
        if (critical != null) {
            param.put("critical", critical);
        } else {
            ToastUtils.shortgmsg(context, "请选择是否紧急");
            return;
        }
        if (approver_id == null) {
            ToastUtils.shortgmsg(context, "审批人不能为空");
            return;
        }
        // The approver must belong to the same unit as the current user; for example approver unit
        // "12" with local unit "12" passes, and only then are approver_id and need_file added.
        if (approver_unit_id.equals(local_unit_id)) {
            param.put("approver_id", approver_id);
            param.put("need_file", need_file);
        } else {
            ToastUtils.shortgmsg(context, "审批人和分配人必须是相同公司");
            return;
        }

        // Every path in paths becomes a file part; pictures removed by long press were already
        // dropped from paths.
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            files.add(new File(paths.get(i)));
        }
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        dialog.show();

        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.addBqqMainTask,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Returns the base screen from its loading state before dismissing the
                        // dialog and stopping the queue.
                        loadSuccess();
                        dialog.dismiss();
                        mQueue.stop();
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                    }
                }, new Response.Listener() {
            @Override
            public void onResponse(Object arg0) {
                UtilLog.e("tag", "返回的结果" + arg0.toString());
                mQueue.stop();
                loadSuccess();
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.toString());
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    // On success the caller gets RESULT_OK with changeType and a changeStatus of
                    // "2" when need_file is "0" or "1" when it is "1".
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, "上传成功");
                        Intent intent = getIntent();
                        intent.putExtra("changeType", type);
                        if (need_file.equals("0")) {
                            intent.putExtra("changeStatus", "2");
                        } else if (need_file.equals("1")) {
                            intent.putExtra("changeStatus", "1");
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // On failure the server's msg text is shown and the screen stays open so
                        // the user can resend.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                }
            }
        }, "imgs", files, param) {
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        // A 10000 ms timeout with zero retries and backoff 1.0 means a slow upload is not sent a
        // second time.
        multipartRequest.setRetryPolicy(new
                DefaultRetryPolicy(10000, 0, 1.0f));
        mQueue.add(multipartRequest);
    }

    /**
     * 选择图片
     */
    private void showImagePicker() {
        // The picker result arrives in onActivityResult under TO_PICK_PHOTO as a list of local
        // paths.
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }


    /**
     * Updates the task as a JSON body sent with PUT, without pictures; unlike changeNewTask,
     * projectIds is put in as the list itself, so Jackson writes it as a JSON array.
     */
    private void changeTask() {
        String url = ConstantUtils.updateBqqMainTask;
        RequestParams entity = new RequestParams();
        entity.addHeader("Authorization", token);
        Map<String, Object> param = new HashMap<>();
        param.put("bqq_main_task_id", bqq_main_task_id);
        if (projectIds != null && projectIds.size() > 0) {
            param.put("all_projects", "0");
            param.put("projectIds", projectIds);
        } else {
            param.put("all_projects", "1");
        }
        param.put("type", type);
        Log.i("specialty", specialty);
        if (specialty != null) {
            param.put("specialty", specialty);
        } else {
            ToastUtils.shortgmsg(context, "专业不能为空");
        }
        if (mainTask.critical != null) {
            param.put("critical", mainTask.critical);
        }
        if (except_time != null) {
            param.put("except_time", except_time);
            Log.i("except_time", except_time);
        } else {
            ToastUtils.shortgmsg(context, "预计完成时间不能为空");
            return;
        }
        if (!StringUtil.isNullOrEmpty(edt_change_desc_setup_change.getText().toString().trim())) {
            param.put("desc", edt_change_desc_setup_change.getText().toString().trim());
        } else {
            ToastUtils.shortgmsg(context, "描述不能为空");
            return;
        }
        if (!StringUtil.isNullOrEmpty(edt_change_name_setup_change.getText().toString().trim())) {
            param.put("name", edt_change_name_setup_change.getText().toString().trim());
        } else {
            ToastUtils.shortgmsg(context, "名称不能为空");
            return;
        }
        if (approver_id != null) {
            param.put("approver_id", approver_id);
        } else {
            ToastUtils.shortgmsg(context, "审批人不能为空");
            return;
        }
        if (reason != null) {
            param.put("cause", reason);
        } else {
            ToastUtils.shortgmsg(context, "原因不能为空");
            return;
        }
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Jackson turns the map into JSON text, sent as a UTF-8 body with JSON Accept and
            // Content-Type headers.
            String jsonText = objectMapper.writeValueAsString(param);
            entity.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
            entity.setHeader("Accept", "application/json");
            entity.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, entity, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.imgmsg(context, "上传失败", false);
                Log.i("arg1F", s.toString());
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.i("arg1S", responseInfo.result.toString());
                loadSuccess();

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    // Success shows a toast and finishes; any other errcode keeps the screen open
                    // with a failure toast.
                    if (errcode.equals("200")) {
                        ToastUtils.imgmsg(context, "上传成功", true);
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, "上传失败", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Creates the task with a POST whose values go as query string parameters, without pictures,
     * using the same checks and order as addNewTask.
     */
    private void addBqqMainTask() {
        String url = ConstantUtils.addBqqMainTask;

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        if (project_group_id != null) {
            params.addQueryStringParameter("project_group_id", project_group_id);
        } else {
            ToastUtils.shortgmsg(context, "小区ID为空");
            return;
        }
        if (projectIds != null && projectIds.size() > 0) {
            params.addQueryStringParameter("all_projects", "0");
            params.addQueryStringParameter("projectIds", projectIds.toString());
        } else {
            params.addQueryStringParameter("all_projects", "1");
        }
        if (type != null) {
            params.addQueryStringParameter("type", type);
        } else {
            ToastUtils.shortgmsg(context, "请选择新建类型");
            return;
        }
        if (specialty != null) {
            params.addQueryStringParameter("specialty", specialty);
        } else {
            ToastUtils.shortgmsg(context, "请选择专业");
            return;
        }
        if (reason != null) {
            params.addQueryStringParameter("cause", reason);
        } else {
            ToastUtils.shortgmsg(context, "原因不能为空");
            return;
        }
        if (!edt_change_name_setup_change.getText().toString().isEmpty()) {
            params.addQueryStringParameter("name", edt_change_name_setup_change.getText().toString().trim());
        } else {
            ToastUtils.shortgmsg(context, "名称不能为空");
            return;
        }
        if (except_time != null) {
            params.addQueryStringParameter("except_time", except_time);
        } else {
            ToastUtils.shortgmsg(context, "预计时间不能为空");
            return;
        }
        if (!edt_change_desc_setup_change.getText().toString().isEmpty()) {
            params.addQueryStringParameter("desc", edt_change_desc_setup_change.getText().toString().trim());
        } else {
            ToastUtils.shortgmsg(context, "描述不能为空");
            return;
        }
        if (critical != null) {
            params.addQueryStringParameter("critical", critical);
        } else {
            ToastUtils.shortgmsg(context, "请选择是否紧急");
            return;
        }
        if (approver_id == null) {
            ToastUtils.shortgmsg(context, "审批人不能为空");
            return;
        }
        // Same unit rule as addNewTask: approver and need_file are only added when the approver's
        // unit equals the local unit.
        if (approver_unit_id.equals(local_unit_id)) {
            params.addQueryStringParameter("approver_id", approver_id);
            params.addQueryStringParameter("need_file", need_file);
        } else {
            ToastUtils.shortgmsg(context, "审批人和分配人必须是相同公司");
            return;
        }

        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "上传失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // The dialog is dismissed only after the JSON parses, so a malformed response
                    // leaves it showing.
                    dialog.dismiss();
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "上传成功");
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
     * Every clickable view routes to onClick; the radio group and time picker get their own
     * listeners because they report a value rather than a click.
     */
    private void bindListener() {
        iv_back_setup_change.setOnClickListener(this);
        tv_cancle_setup_change.setOnClickListener(this);
        tv_change_setup_change.setOnClickListener(this);
        tv_negotiate_setup_change.setOnClickListener(this);
        tv_visa_setup_change.setOnClickListener(this);
        edt_change_floor_setup_change.setOnClickListener(this);
        iv_switch_setup_change.setOnClickListener(this);
        rl_design_table.setOnClickListener(this);
        btn_submit_setup_change.setOnClickListener(this);
        tv_eapandtime_setup.setOnClickListener(this);
        iv_upload_file.setOnClickListener(this);
        tv_maojor.setOnClickListener(this);
        tv_reason.setOnClickListener(this);
        tv_app_change.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);

        rg_major_setup_change.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a specialty code: all "0", building "1", decorate
                // "2", electrical "3", plumbing "4".
                switch (checkedId) {
                    case R.id.rb_all_setup_change:
                        specialty = 0 + "";
                        break;
                    case R.id.rb_building_setup_change:
                        specialty = 1 + "";
                        break;
                    case R.id.rb_decorate_setup_change:
                        specialty = 2 + "";
                        break;
                    case R.id.rb_electrical_setup_change:
                        specialty = 3 + "";
                        break;
                    case R.id.rb_plumbing_setup_change:
                        specialty = 4 + "";
                        break;
                }
            }
        });

        tpv_expandtime_setup.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // The label gets the first 17 characters of the picked time, while except_time
                // keeps the full value converted by createTime.
                tv_eapandtime_setup.setText(time.substring(0, 17));
                except_time = TimeTools.createTime(time);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch needs RESULT_OK, so a cancelled child leaves the earlier choice in place.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Both lists are replaced, not merged; names are joined with no separator, for example
            // ["A","B"] shows as "AB".
            projectIds = data.getIntegerArrayListExtra("projectIds");
            projectNames = data.getStringArrayListExtra("projectNames");
            StringBuilder strName = new StringBuilder("");
            for (int i = 0; i < projectNames.size(); i++) {
                strName.append(projectNames.get(i));
            }
            edt_change_floor_setup_change.setText(strName.toString());
        } else if (resultCode == RESULT_OK && requestCode == CHOOSEMAJOR) {
            specialty = data.getStringExtra("specialty");
            specialty_name = data.getStringExtra("specialty_name");
            tv_maojor.setText(specialty_name);
        } else if (resultCode == RESULT_OK && requestCode == REASON) {
            reason = data.getStringExtra("reason");
            tv_reason.setText(reason);
        } else if (resultCode == RESULT_OK && requestCode == PEOPLE) {
            // The approver's name, id and unit all come from the picker, so the unit check in
            // addNewTask uses the newly chosen person.
            tv_app_name.setText(data.getStringExtra("to_user_name"));
            approver_id = data.getStringExtra("to_user_id");
            approver_unit_id = data.getStringExtra("to_user_unit_id");

        } else if (resultCode == RESULT_OK && requestCode == TO_PICK_PHOTO) {
            // 新增的选择图片
            if (data != null) {
                ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                if (Util.isListNotNull(selectPicPathList)) {
                    // With one picture the user is asked whether to mark it: the first listener
                    // adds it unmarked, the second opens the marking screen, whose result comes
                    // back as TO_MARK_PIC.
                    if (selectPicPathList.size() == 1) {
                        final String path = selectPicPathList.get(0);
                        Util.showDialog(context, "是否标记图片?", "否", "是",
                                new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        paths.add(path);
                                        addPicToList(path);

                                    }
                                }, new DialogButtonOnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context, BasePicMarkActivity.class);
                                        intent.putExtra("path", path);
                                        startActivityForResult(intent, TO_MARK_PIC);
                                    }
                                });
                    } else {
                        // Several pictures are added straight away without asking about marking.
                        for (String path : selectPicPathList) {
                            paths.add(path);
                            addPicToList(path);
                        }
                    }
                }
            }
        } else if (TO_MARK_PIC == requestCode && resultCode == RESULT_OK && data != null) {
            // The marking screen returns a list of paths; its first entry is taken as the marked
            // picture.
            List<String> picMarkPathList = (List<String>) data.getSerializableExtra("picPathList");
            String markPath = picMarkPathList.get(0);

            paths.add(markPath);
            addPicToList(markPath);
        }
    }

    /**
     * Adds one thumbnail to ll_photo_list: 60 dp square with a 10 dp right margin, a click shows
     * it large, and a long press asks to delete it.
     */
    private void addPicToList(final String picturePath) {
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        // 加载图片条目视图
        final View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view
                .findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view
                .findViewById(R.id.iv_is_upload_sign);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 60),
                Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if (picturePath.startsWith("http")) {
            BitmapUtils utils = new BitmapUtils(getApplicationContext());
            utils.configDefaultLoadFailedImage(R.drawable.notpivture);
            utils.display(iv, picturePath);
            iv_mark.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.getInstance().displayImage("file://" + picturePath,
                    iv);
            iv_mark.setVisibility(View.INVISIBLE);
        }

        view.setTag(ll_photo_list.getChildCount() - 1);

        //添加图片点击放大的事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        ShowBigImage.class);
                // ShowBigImage receives the same string, whether a URL or a local path.
                intent.putExtra("url", picturePath);
                startActivity(intent);
            }
        });

        //添加长按事件
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Util.showDialog(context, "确认删除", "是", "否", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The thumbnail is removed first; then a server picture's id is recorded
                        // in delImgs, or a local path is dropped from paths so it is not uploaded.
                        ll_photo_list.removeView(view);
                        if (picturePath.startsWith("http")) {
                            // Matches the URL against the loaded task's pictures and records the
                            // first match's id, parsed as an integer.
                            for (int i = 0; i < mainTask.imgs.size(); i++) {
                                if (mainTask.imgs.get(i).mime.equals(picturePath)) {
                                    delImgs.add(Integer.parseInt(mainTask.imgs.get(i).bqq_main_task_mime_id));
                                    return;
                                }
                            }
                        } else {
                            paths.remove(picturePath);
                            // 更新其他图片的id.  重新设置view的tag.
                            for (int i = 0; i < ll_photo_list.getChildCount() - 1; i++) {
                                View childAt = ll_photo_list.getChildAt(i);
                                childAt.setTag(i);
                            }
                        }

                    }
                }, new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

                // Returning true consumes the long press, so the click handler does not also open
                // the large view.
                return true;
            }
        });

        // The view is appended at the end of the row using the size and margin built above.
        ll_photo_list.addView(view, params);
    }

    /**
     * Must run before bindListener and before getData or initData, since all of them use these
     * view fields.
     */
    private void bindViews() {
        iv_back_setup_change = (ImageView) findViewById(R.id.iv_back_setup_change);
        tv_cancle_setup_change = (TextView) findViewById(R.id.tv_cancle_setup_change);
        tv_change_setup_change = (TextView) findViewById(R.id.tv_change_setup_change);
        tv_negotiate_setup_change = (TextView) findViewById(R.id.tv_negotiate_setup_change);
        tv_visa_setup_change = (TextView) findViewById(R.id.tv_visa_setup_change);
        rg_major_setup_change = (RadioGroup) findViewById(R.id.rg_major_setup_change);
        edt_change_name_setup_change = (EditText) findViewById(R.id.edt_change_name_setup_change);
        tv_eapandtime_setup = (TextView) findViewById(R.id.tv_eapandtime_setup);
        tpv_expandtime_setup = (TimePickerView) findViewById(R.id.tpv_expandtime_setup);
        edt_change_desc_setup_change = (EditText) findViewById(R.id.edt_change_desc_setup_change);
        iv_switch_setup_change = (ImageView) findViewById(R.id.iv_switch_setup_change);
        btn_submit_setup_change = (Button) findViewById(R.id.btn_submit_setup_change);
        rl_design_table = (RelativeLayout) findViewById(R.id.rl_design_table);
        edt_change_floor_setup_change = (EditText) findViewById(R.id.edt_change_floor_setup_change);
        iv_upload_file = (ImageView) findViewById(R.id.iv_upload_file);
        tv_maojor = (TextView) findViewById(R.id.tv_maojor);
        tv_reason = (TextView) findViewById(R.id.tv_reason);

        //审批人相关
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        tv_app_change = (TextView) findViewById(R.id.tv_app_change);
        ll_setup = (LinearLayout) findViewById(R.id.ll_setup);

        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
    }
}
