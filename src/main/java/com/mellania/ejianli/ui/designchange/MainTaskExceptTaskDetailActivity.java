/*
 * Shows one assigned main-task record for the current user and lets them act on it. onCreate reads
 * the record id, token and user id, then getData fetches the record, parseData fills the views and
 * addFiles builds one row per attached file. The files list from the response is shared state. Row
 * checkboxes flip each file's checked value in place, and copyFiles later reads those values and
 * compares them with the id lists captured at load time, sending only the changes. executeTask
 * submits the opinion text with a finish flag and, on success, calls getData again so the whole
 * screen is rebuilt.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetBqqMainTaskUser;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTaskExceptTaskDetailActivity extends BaseActivity {

    /**
     * Record id from the launching intent. It is used in the GET path and in every PUT body.
     */
    private String bqq_main_task_user_id;
    /**
     * Sent as the Authorization header on every request; read from SpUtils and null if nothing was
     * stored.
     */
    private String token;
    /**
     * Current user's id, compared with the assigner and executor ids to decide which controls
     * appear.
     */
    private String local_user_id;
    /**
     * Record from the last successful load; null until getData succeeds. Its files list is changed
     * in place by the row checkboxes.
     */
    private GetBqqMainTaskUser.MtUser mtUser;
    /**
     * Ids of files as they were checked ("1") or unchecked ("0") when loaded or last submitted. copyFiles compares
     * the current state against these lists.
     */
    private List<String> oldCopyFileIds = new ArrayList<>();
    private List<String> oldCopyNoFileIds = new ArrayList<>();
    /**
     * Scratch lists rebuilt by copyFiles on each submit. After filtering they hold only ids whose
     * state changed since the baseline, and on success they are merged into the old lists.
     */
    private List<String> newCopyFileIds = new ArrayList<>();
    private List<String> newCopyNoFileIds = new ArrayList<>();
    /**
     * Copy-selection mode flag, 0 off and 1 on; toggled by iv_start_copy and read when rows are
     * inflated. A reload does not reset it, so rows rebuilt after executeTask keep the current
     * mode.
     */
    private int start_copy = 0;

    private RelativeLayout rl_head;
    private ImageView iv_back;
    private LinearLayout ll_content;
    private TextView tv_assign_time_desc;
    private TextView tv_except_time;
    private TextView tv_status;
    private TextView tv_title;
    private TextView tv_assign_name;
    private TextView tv_task_desc;
    private ImageButton ib_communicate;
    private TextView tv_complete;
    private EditText edt_audit_opinion;
    private ImageView iv_start_copy;
    private TextView tv_copy_num;
    private LinearLayout ll_file;
    private TextView tv_finish_time_desc;
    private TextView tv_finish_time;
    private TextView tv_executer_desc;
    private TextView tv_executer_name;
    private TextView tv_executer_title;
    private LinearLayout ll_upload;
    private TextView tv_upload;
    private TextView tv_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up views. fetchIntent must run before
        // getData because the request URL and header come from the values it reads.
        setViewLoad(R.layout.activity_main_task_except_task_detail, R.id.rl_head, R.id.ll_content);
        fetchIntent();
        bindViews();
        binListener();
        getData();
    }

    private void getData() {
        // Puts the screen in its loading state through BaseActivity; each callback path below
        // replaces it with the success, no-network or no-data state.
        loadStart();
        // The record id is appended as a path segment, e.g. base + "/" + "42" for id "42".
        String url = ConstantUtils.getBqqMainTaskUser + "/" + bqq_main_task_user_id;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Called before parsing, so the loading state ends even when the reply cannot be
                // parsed.
                loadSuccess();

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws JSONException if either key is missing; the catch below
                    // only logs it.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        // The msg field carries the record itself as a JSON string, which
                        // JsonUtils converts into the bean.
                        GetBqqMainTaskUser gbmtu = JsonUtils.ToGson(msg, GetBqqMainTaskUser.class);
                        // If the reply has no mtUser, the views stay empty and mtUser keeps its
                        // previous value.
                        if (gbmtu.mtUser != null) {
                            mtUser = gbmtu.mtUser;
                            parseData();
                        }
                    } else {
                        // Any errcode other than "200" shows the no-data state; msg is not
                        // displayed here.
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Precondition: mtUser is non-null and has assigner and is_finish set, since their fields are
     * read without checks.
     */
    protected void parseData() {
        if (mtUser.except_time != null) {
            // Keeps only the first 11 characters of the formatted time, so parseTimeBar must
            // return at least 11 characters.
            tv_except_time.setText(TimeTools.parseTimeBar(mtUser.except_time).substring(0, 11));
        }
        tv_title.setText(mtUser.task_name);
        tv_assign_name.setText(mtUser.assigner.user_name);
        tv_task_desc.setText(mtUser.content);
        // The opinion box is prefilled with the saved assign_desc, and executeTask sends whatever
        // the box then holds.
        edt_audit_opinion.setText(mtUser.assign_desc);
        // Also resets the old checked and unchecked id lists, so each load sets a new baseline for
        // copyFiles.
        addFiles(mtUser.files);

        // 指派人可开启文件拷贝
        if (local_user_id.equals(mtUser.assigner.user_id)) {
            iv_start_copy.setVisibility(View.VISIBLE);
            // The send control stays hidden until copy mode is switched on in onClick.
            tv_copy_num.setVisibility(View.INVISIBLE);
        } else {
            iv_start_copy.setVisibility(View.INVISIBLE);
            tv_copy_num.setVisibility(View.INVISIBLE);
        }

        // 接受任务，并且任务未完成时可上传文件
        if (local_user_id.equals(mtUser.executor_id) && mtUser.is_finish.equals("0")) {
            ll_upload.setVisibility(View.VISIBLE);
            edt_audit_opinion.setEnabled(true);
        } else {
            ll_upload.setVisibility(View.GONE);
            edt_audit_opinion.setEnabled(false);
        }

        // Maps is_finish "0", "1" and "2" to green in-progress, blue completed and red rejected
        // labels; any other value hides the label.
        if (mtUser.is_finish.equals("0")) {
            tv_complete.setVisibility(View.VISIBLE);
            tv_complete.setTextColor(getResources().getColor(R.color.font_green));
            tv_complete.setText("进行中");
        } else if (mtUser.is_finish.equals("1")) {
            tv_complete.setVisibility(View.VISIBLE);
            tv_complete.setTextColor(getResources().getColor(R.color.font_blue));
            tv_complete.setText("已完成");
        } else if (mtUser.is_finish.equals("2")) {
            tv_complete.setVisibility(View.VISIBLE);
            tv_complete.setTextColor(getResources().getColor(R.color.font_red));
            tv_complete.setText("被驳回");
        } else {
            tv_complete.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Builds one row per file into ll_file. The click listeners keep this list, and because
     * parseData passes mtUser.files, toggling a checkbox changes the same objects copyFiles reads.
     */
    private void addFiles(final List<GetBqqMainTaskUser.MtUser.File> files) {

        // Clears old rows so a reload after executeTask does not duplicate them. The old id lists
        // are cleared too, so they hold only the state of this load.
        ll_file.removeAllViews();
        oldCopyFileIds.clear();
        oldCopyNoFileIds.clear();

        for (int i = 0; i < files.size(); i++) {
            // Copied into a final local so the anonymous listeners can capture the position.
            final int index = i;

            String checked = files.get(index).checked;
            // Only "0" and "1" go into a baseline list; any other value is left out of both.
            if (checked.equals("0")) {
                oldCopyNoFileIds.add(files.get(index).bqq_main_task_mime_id);
            } else if (checked.equals("1")) {
                oldCopyFileIds.add(files.get(index).bqq_main_task_mime_id);
            }

            View view = View.inflate(context, R.layout.item_copy_photos, null);
            final ImageView iv_file_type = (ImageView) view.findViewById(R.id.iv_task_content);
            ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
            final ImageView iv_is_checked = (ImageView) view.findViewById(R.id.iv_ischecked);
            TextView tv_upload_user = (TextView) view.findViewById(R.id.tv_upload_user);

            // The upload mark is hidden on every row of this screen.
            iv_mark.setVisibility(View.INVISIBLE);

            // Type codes pick an icon; a code not listed here leaves the layout's default image.
            if (files.get(i).type.equals("1")) { // 图片
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_jpg));
            } else if (files.get(i).type.equals("2")) {  // 音频
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_wav));
            } else if (files.get(i).type.equals("3")) {  // 音频
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_mp3));
            } else if (files.get(i).type.equals("4")) {  // word
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_doc));
            } else if (files.get(i).type.equals("5")) {  // pdf
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_pdf));
            } else if (files.get(i).type.equals("6")) {  // cad
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_cad));
            } else if (files.get(i).type.equals("9")) {  // xls
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_xls));
            } else if (files.get(i).type.equals("0")) {  // html
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_html));
            }

            // Visibility is set when the row is inflated. Toggling start_copy later updates
            // existing rows in onClick.
            if (start_copy == 1) { // 开启选择
                iv_is_checked.setVisibility(View.VISIBLE);
            } else {
                iv_is_checked.setVisibility(View.GONE);
            }

            iv_file_type.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the file URL with ACTION_VIEW. If no app handles the URI, a toast
                    // says so.
                    String url = files.get(index).mime;
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri path = Uri.parse(url);
                    intent.setData(path);
                    Util.openSanfangIntent(context, intent);
                }

            });

            // Any value other than "0" shows as selected, which matches the toggle below.
            if (checked.equals("0")) {
                iv_is_checked.setSelected(false);
            } else {
                iv_is_checked.setSelected(true);
            }

            iv_is_checked.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the model value as well as the view: "0" becomes "1", and any other
                    // value becomes "0". Nothing is sent until copyFiles runs.
                    if (files.get(index).checked.equals("0")) {
                        iv_is_checked.setSelected(true);
                        files.get(index).checked = "1";
                    } else {
                        iv_is_checked.setSelected(false);
                        files.get(index).checked = "0";
                    }
                }
            });

            // Rows are added in list order, so child i of ll_file matches files.get(i).
            ll_file.addView(view);

        }

    }

    /**
     * Clicks on these views go to this activity's onClick; the row listeners set in addFiles are
     * separate.
     */
    private void binListener() {
        ib_communicate.setOnClickListener(this);
        iv_start_copy.setOnClickListener(this);
        tv_copy_num.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_start_copy:

                // Each tap toggles copy mode and swaps which of the two header controls is
                // visible, so the send control shows only while the checkboxes do.
                if (start_copy == 0) {
                    start_copy = 1;
                    iv_start_copy.setVisibility(View.INVISIBLE);
                    tv_copy_num.setVisibility(View.VISIBLE);
                } else {
                    start_copy = 0;
                    iv_start_copy.setVisibility(View.VISIBLE);
                    tv_copy_num.setVisibility(View.INVISIBLE);
                }
                // Updates rows already on screen; rows built later read start_copy in addFiles.
                for (int i = 0; i < ll_file.getChildCount(); i++) {
                    ll_file.getChildAt(i).findViewById(R.id.iv_ischecked)
                            .setVisibility(start_copy == 1 ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.ib_communicate:

                // Messages the other party: the assigner writes to the executor, and anyone else
                // writes to the assigner. This reads mtUser, so it needs a finished load.
                if (local_user_id.equals(mtUser.assigner.user_id)) {
                    SendMessageUtil.sendTaskTitle(context, mtUser.task_name, mtUser.executor_id);
                } else {
                    SendMessageUtil.sendTaskTitle(context, mtUser.task_name, mtUser.assigner.user_id);
                }

                break;
            case R.id.tv_copy_num:
                copyFiles();
                break;
            case R.id.tv_upload:
                // "0" submits the opinion and keeps the task open; "1" submits it as finished. The
                // value goes into the is_finish body field.
                executeTask("0");
                break;
            case R.id.tv_finish:
                executeTask("1");
                break;
            default:
                break;
        }
    }

    /**
     * Sends the trimmed opinion with the finish flag via PUT. On success getData reloads the
     * record, which rebuilds the file rows and refreshes the status and upload controls.
     */
    private void executeTask(String type) {
        String url = ConstantUtils.executeBqqMainTaskUser;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("bqq_main_task_user_id", bqq_main_task_user_id);
        // The check uses the trimmed text, so whitespace-only input is rejected.
        if (!edt_audit_opinion.getText().toString().trim().isEmpty()) {
            params.addBodyParameter("content", edt_audit_opinion.getText().toString().trim());
            params.addBodyParameter("is_finish", type);

            HttpUtils httpUtils = new HttpUtils();
            // Modal progress dialog, dismissed in both callbacks.
            final Dialog dialog = Util.createProgressDialog(context, "正在上传");
            dialog.show();
            httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String msg) {
                    dialog.dismiss();
                    ToastUtils.imgmsg(context, "上传失败", false);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialog.dismiss();
                    loadSuccess();
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        // A server error shows the server's msg text, while a network failure
                        // shows a fixed failure toast.
                        if (errcode.equals("200")) {
                            ToastUtils.imgmsg(context, "上传成功", true);
                            // Reload so the status label and upload controls reflect the new
                            // is_finish state.
                            getData();
                        } else {
                            ToastUtils.imgmsg(context, msg, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            ToastUtils.shortgmsg(context, "意见不能为空");
        }

    }

    /**
     * Example: baseline checked [A, B] and unchecked [C]. The user unchecks B and checks C, giving
     * new checked [A, C] and new unchecked [B]. Removing the baseline entries leaves checkMimes
     * [C] and uncheckMimes [B].
     */
    private void copyFiles() {

        // Rebuilt from the model each time, since row clicks change only mtUser.files.
        newCopyFileIds.clear();
        newCopyNoFileIds.clear();
        for (int i = 0; i < mtUser.files.size(); i++) {
            String checked = mtUser.files.get(i).checked;
            if (checked.equals("0")) {
                newCopyNoFileIds.add(mtUser.files.get(i).bqq_main_task_mime_id);
            } else if (checked.equals("1")) {
                newCopyFileIds.add(mtUser.files.get(i).bqq_main_task_mime_id);
            }
        }

        // 只提交选中状态有变化的文件
        for (int i = 0; i < oldCopyFileIds.size(); i++) {
            if (newCopyFileIds.contains(oldCopyFileIds.get(i))) {
                // remove(Object) drops the first matching id, so an id present in both baseline
                // and current list is left out of the request.
                newCopyFileIds.remove(oldCopyFileIds.get(i));
            }
        }
        for (int i = 0; i < oldCopyNoFileIds.size(); i++) {
            if (newCopyNoFileIds.contains(oldCopyNoFileIds.get(i))) {
                newCopyNoFileIds.remove(oldCopyNoFileIds.get(i));
            }
        }

        String url = ConstantUtils.checkBqqMainTaskMimes;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Serialized by Jackson into a JSON body with the record id and the two id arrays.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bqq_main_task_user_id", bqq_main_task_user_id);
        map.put("checkMimes", newCopyFileIds);
        map.put("uncheckMimes", newCopyNoFileIds);
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String str = objectMapper.writeValueAsString(map);
            // Sent as a UTF-8 string entity with JSON Accept and Content-Type headers.
            params.setBodyEntity(new StringEntity(str.toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在上传");
        dialog.show();
        // On success the baseline lists take the submitted state, so a later submit is compared
        // against it.
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                // A network failure only logs and closes the dialog. The baseline stays as it was,
                // so the same changes are sent again on the next tap.
                Log.i("checkBqqTaskMimesF", exception.toString());
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("checkBqqTaskMimesS", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    if (errcode.equals("200")) {
                        ToastUtils.imgmsg(context, "拷贝成功", true);
                        // Continuing the example: checked goes to [A] then [A, C], and unchecked
                        // goes to [] then [B], matching the state just sent.
                        oldCopyFileIds.removeAll(newCopyNoFileIds);
                        oldCopyNoFileIds.removeAll(newCopyFileIds);
                        oldCopyFileIds.addAll(newCopyFileIds);
                        oldCopyNoFileIds.addAll(newCopyNoFileIds);
                    } else {
                        ToastUtils.imgmsg(context, "拷贝失败", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void fetchIntent() {
        // Both stored values below default to null when absent.
        bqq_main_task_user_id = getIntent().getStringExtra("bqq_main_task_user_id");
        token = SpUtils.getInstance(context).get("token", null);
        local_user_id = SpUtils.getInstance(context).get("user_id", null);
    }

    private void bindViews() {
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_assign_time_desc = (TextView) findViewById(R.id.tv_assign_time_desc);
        tv_except_time = (TextView) findViewById(R.id.tv_except_time);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_assign_name = (TextView) findViewById(R.id.tv_assign_name);
        tv_task_desc = (TextView) findViewById(R.id.tv_task_desc);
        ib_communicate = (ImageButton) findViewById(R.id.ib_communicate);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        edt_audit_opinion = (EditText) findViewById(R.id.edt_audit_opinion);
        iv_start_copy = (ImageView) findViewById(R.id.iv_start_copy);
        tv_copy_num = (TextView) findViewById(R.id.tv_copy_num);
        ll_file = (LinearLayout) findViewById(R.id.ll_file);
        tv_finish_time_desc = (TextView) findViewById(R.id.tv_finish_time_desc);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
        tv_executer_desc = (TextView) findViewById(R.id.tv_executer_desc);
        tv_executer_name = (TextView) findViewById(R.id.tv_executer_name);
        tv_executer_title = (TextView) findViewById(R.id.tv_executer_title);
        ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
        tv_upload = (TextView) findViewById(R.id.tv_upload);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
    }

}
